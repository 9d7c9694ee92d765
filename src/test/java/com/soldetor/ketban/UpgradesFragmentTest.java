/*
 * Opens the upgrades screen against the stub backend in different account states and checks which
 * containers and payment buttons show. A non-VIP man sees every button, each of which starts its
 * own screen or a browser for ATM. A VIP sees his end date, a woman sees the women container, and
 * outside Vietnam with a low balance only the Google button remains. The last two tests disable
 * ads from MainActivity's menu, whose item appears only after upgrades opens there. They check the
 * stub's and App's balance, the banner and the stored admob setting.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.soldetor.ketban.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpgradesFragmentTest extends StubTest {

    /** Waits until the upgrade info has filled the screen: one of its containers shows. */
    private static void waitForUpgradeInfo(Activity activity) {
        // Which container shows depends on the account, so polling stops as soon as any of the
        // three is visible.
        assertTrue(idleUntil(() -> visibility(activity, R.id.womanIsVipContainer) == View.VISIBLE
                || visibility(activity, R.id.youAreVipContainer) == View.VISIBLE
                || visibility(activity, R.id.upgradeButtonContainer) == View.VISIBLE));
    }

    private static UpgradeActivity openUpgrades() {
        UpgradeActivity activity = Robolectric.setupActivity(UpgradeActivity.class);
        waitForUpgradeInfo(activity);
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void nonVipSeesEveryPayButtonAndEachOpensItsScreen() {
        UpgradeActivity activity = openUpgrades();

        assertEquals(View.VISIBLE, visibility(activity, R.id.upgradeButtonContainer));
        assertEquals(View.GONE, visibility(activity, R.id.youAreVipContainer));
        assertEquals(View.GONE, visibility(activity, R.id.womanIsVipContainer));
        // Each row pairs a button with the activity it should start. getNextStartedActivity takes
        // the intent off the queue, so each check sees only its own button's start.
        Object[][] buttons = {{R.id.payUsingGoogle, UpgradeUsingGoogleActivity.class},
                {R.id.payUsingMobileCard, UpgradeUsingMobileCard.class}, {R.id.payUsingSMS, UpgradeUsingSMS.class},
                {R.id.payUsingPhoneNumber, UpgradeUsing1payOTP.class},
                {R.id.payUsingBalance, UpgradeUsingBalanceActivity.class}};
        for (Object[] button : buttons) {
            assertEquals(View.VISIBLE, visibility(activity, (Integer) button[0]));
            activity.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.payUsingATM).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The ATM page opens in a browser, with account 1's id and access token in the query and
        // further parameters after the "&".
        assertTrue(browser.getDataString().contains("upgradeVip.ATMonline.inc.php?accountId=1&accessToken="
                + stub.account(1).accessToken + "&"));
    }

    @Test
    public void vipSeesTheEndDateAndButtonsOnlyToast() {
        // The stub makes account 1 VIP for 30 days from today, and signing in again stores vip=1
        // and reloads App.
        stub.makeVip(1, 30);
        signIn(stub, stub.url(), 1, 1);
        UpgradeActivity activity = openUpgrades();

        assertEquals(View.VISIBLE, visibility(activity, R.id.youAreVipContainer));
        assertEquals(View.GONE, visibility(activity, R.id.upgradeButtonContainer));
        // The text is the active-till label, a space, and the stub's gold_days, which is the end
        // date as LocalDate prints it (yyyy-MM-dd).
        assertEquals(activity.getString(R.string.upgrade_vip_your_vip_membership_is_active_till) + " "
                + stub.account(1).vipTill, ((TextView) activity.findViewById(R.id.textVipDaysLeft)).getText().toString());
        activity.findViewById(R.id.payUsingMobileCard).performClick();
        // For a VIP the button starts nothing and only toasts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.upgrade_vip_you_are_a_vip_member), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void womanSeesTheWomenContainer() {
        // Account 2 is a woman in the stub, so upgrade info answers isWoman=1.
        signIn(stub, stub.url(), 2, 0);
        UpgradeActivity activity = openUpgrades();

        assertEquals(View.VISIBLE, visibility(activity, R.id.womanIsVipContainer));
        assertEquals(View.GONE, visibility(activity, R.id.upgradeButtonContainer));
    }

    @Test
    public void outsideVietnamWithAShortBalanceOnlyGoogleShows() {
        // isVietnamIP becomes 0, and a balance of 100 is below the 1000 that canPayWithBalance
        // needs, so only the Google button is left.
        stub.setVietnamIp(false);
        stub.account(1).balance = 100;
        UpgradeActivity activity = openUpgrades();

        assertEquals(View.VISIBLE, visibility(activity, R.id.payUsingGoogle));
        for (int id : new int[]{R.id.payUsingMobileCard, R.id.payUsingPhoneNumber, R.id.payUsingSMS,
                R.id.payUsingATM, R.id.payUsingBalance}) {
            assertEquals(View.GONE, visibility(activity, id));
        }
    }

    @Test
    public void maintenanceOpensTheMaintenanceDialog() {
        stub.setMaintenance(true);
        UpgradeActivity activity = openUpgrades();

        // The maintenance dialog is looked up by its tag in the platform fragment manager.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("alert_dialog_site_mainternance"));
    }

    private static Menu menu(MainActivity activity) {
        // Running the looper first lets the toolbar menu be built or updated before it is read.
        idleUntil(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Opens the upgrades screen from the menu, which offered no "Disable ads" on the rate-photos screen. */
    private MainActivity upgradesInMain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The item is hidden on the rate-photos screen. The upgrades content then opens inside the
        // same MainActivity, so the same toolbar menu is read again afterwards.
        assertFalse(menu(activity).findItem(R.id.action_disable_ads).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_upgrades);
        waitForUpgradeInfo(activity);
        return activity;
    }

    private static void chooseDisableAds(MainActivity activity) {
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.action_disable_ads).isVisible());
        // performIdentifierAction fires the item as a tap on it would.
        menu.performIdentifierAction(R.id.action_disable_ads, 0);
    }

    @Test
    public void disablingAdsTakes200OffTheBalanceAndHidesTheBanner() {
        MainActivity activity = upgradesInMain();
        chooseDisableAds(activity);

        // Account 1 starts with 1200, so a charge of 200 leaves 1000 in both the stub and App and
        // turns its ads off. The admob setting is stored as 0, so a freshly started MainActivity
        // hides the banner as well.
        assertTrue(idleUntil(() -> activity.findViewById(R.id.adBanner).getVisibility() == View.GONE));
        assertFalse(menu(activity).findItem(R.id.action_disable_ads).isVisible());
        assertEquals(1000, stub.account(1).balance);
        assertFalse(stub.account(1).ads);
        assertEquals(1000, App.getInstance().getBalance());
        assertEquals(0, activity.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE).getInt("admob", -1));
        assertEquals(activity.getString(R.string.msg_success_disable_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adBanner).getVisibility());
    }

    @Test
    public void aShortBalanceChangesNothing() {
        // Account 2 holds 100, below the 200 charge, so the stub answers an error and changes
        // nothing.
        signIn(stub, stub.url(), 2, 0);
        MainActivity activity = upgradesInMain();
        chooseDisableAds(activity);

        // Waiting for the dialog to close ensures the reply was handled before the unchanged
        // balance, ads flag and banner are checked.
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNotNull(stub.lastParams("account.disableAds.inc.php"));
        assertEquals(100, stub.account(2).balance);
        assertTrue(stub.account(2).ads);
        assertEquals(100, App.getInstance().getBalance());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adBanner).getVisibility());
    }
}
