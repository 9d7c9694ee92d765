/*
 * Drives the account settings form under Robolectric against the stub of StubTest: filling from
 * stored settings, length checks while typing, saving, a field the server rejects, a refused
 * download, geo spinner reloads and recreation. openFromMain reaches the screen the way a user
 * does, through the main menu, and waits until the full name has arrived, while open builds the
 * activity directly and waits until the state spinner has items. completeOptions and type fill the
 * form, and each test then checks the views, the toasts, the stored preferences and what the stub
 * received or counted.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldetor.ketban.MoreClass.City;
import com.soldetor.ketban.MoreClass.Country;
import com.soldetor.ketban.MoreClass.ProfileSelectOption;
import com.soldetor.ketban.MoreClass.State;
import com.soldetor.ketban.app.App;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountSettingsFragmentTest extends StubTest {

    /**
     * The save endpoint's path; lastParams of it is null when the form sent no save.
     */
    private static final String SAVE = "profile.saveSettings.inc.php";

    /**
     * Spinners whose items are ProfileSelectOption, where id 0 means nothing is chosen, as
     * selectedOption and completeOptions read them.
     */
    private static final int[] OPTION_SPINNERS = {R.id.spnprofileLookingFor, R.id.spnprofileEducation,
            R.id.spnprofileEmployment, R.id.spnprofileIncome, R.id.spnprofileStatus, R.id.spnprofileKids,
            R.id.spnprofileWantKids, R.id.spnprofileLivingWith, R.id.spnprofileHomeType, R.id.spnprofileSexuality,
            R.id.spnpprofileHeight, R.id.spnprofileWeight, R.id.spnprofileBodyType, R.id.spnprofileEyeColor,
            R.id.spnprofileHairColor, R.id.spnprofileReligion, R.id.spnprofileChineseSign, R.id.spnprofileSmoking,
            R.id.spnprofileDrinking, R.id.spnprofilePet, R.id.spnprofilePartnerSexuality,
            R.id.spnprofilePartnerAgeFrom, R.id.spnprofilePartnerAgeTo, R.id.spnprofilePartnerHeightFrom,
            R.id.spnprofilePartnerHeightTo, R.id.spnprofilePartnerEducation, R.id.spnprofilePartnerIncome,
            R.id.spnprofilePartnerIfMarried, R.id.spnprofilePartnerIfHasKids, R.id.spnprofilePartnerIfWantKids,
            R.id.spnprofilePartnerIfSameReligion};

    /**
     * Clicking the menu item and building from the next started intent gives the screen the same
     * intent the main menu sends.
     */
    private AccountSettingsActivity openFromMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_account_settings);
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = activity.findViewById(R.id.profileFullnameText);
        // The name fills only after the settings download, so every test starts from a loaded
        // form.
        assertTrue(idleUntil(() -> name.getText().length() > 0));
        return activity;
    }

    private static ActivityController<AccountSettingsActivity> open() {
        // Skips the main menu; the state spinner having items is taken as the form being loaded.
        ActivityController<AccountSettingsActivity> controller = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        Spinner state = controller.get().findViewById(R.id.spnState);
        assertTrue(idleUntil(() -> state.getCount() > 0));
        return controller;
    }

    private static int selectedOption(Activity activity, int spinnerId) {
        // getSelectedItem is cast and read at once, so a spinner with nothing selected throws a
        // NullPointerException here.
        return ((ProfileSelectOption) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem()).id;
    }

    /** Chooses the first real option of every option spinner that has none chosen. */
    private static void completeOptions(Activity activity) {
        for (int id : OPTION_SPINNERS) {
            // Position 1 is taken as the first real option: income, opened on its placeholder,
            // gets position 1, which the save test expects as income "1".
            if (selectedOption(activity, id) == 0) {
                ((Spinner) activity.findViewById(id)).setSelection(1);
            }
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aCompleteFormIsSavedAndClosesTheScreen() {
        AccountSettingsActivity activity = openFromMain();
        completeOptions(activity);
        type(activity, R.id.profileAboutMeText, "I like hiking.");

        // The save view, not the menu item; the screen finishes only once the reply has come back.
        activity.findViewById(R.id.profileSettingSave).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.msg_settings_saved), ShadowToast.getTextOfLatestToast());
        Map<String, String> profile = stub.account(1).profile;
        assertEquals("I like hiking.", profile.get("about_me"));
        // Country, state and city are the stored ones, untouched here: 1, 11 and 111, as the next
        // test checks.
        assertEquals("111", profile.get("city_id"));
        assertEquals("3", profile.get("education"));
        assertEquals("1", profile.get("income"));
        SharedPreferences settings = activity.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE);
        // The key is the one App.setFullname writes, and isProfileCompleted the one
        // setIsProfileCompleted writes.
        assertEquals("Minh", settings.getString("fullname", null));
        assertEquals(1, settings.getInt("isProfileCompleted", 0));
    }

    @Test
    public void theFormFillsFromTheStoredSettings() {
        AccountSettingsActivity activity = openFromMain();

        assertEquals("Engineer", ((EditText) activity.findViewById(R.id.textprofileOccupation)).getText().toString());
        assertEquals("Ha Noi", ((EditText) activity.findViewById(R.id.textprofileHomeTown)).getText().toString());
        // The banner shows on load because the stored profile lacks fields.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profileMissingInfoContainer).getVisibility());
        // On load the label is followed directly by the server's keys, with no count; after a
        // failed save the text is the label, the count in brackets and localized names instead.
        assertTrue(((TextView) activity.findViewById(R.id.missingInfo)).getText().toString()
                .startsWith(activity.getString(R.string.profile_missing_info) + "about_and_interested, employment_status"));
        assertEquals(1, ((Country) ((Spinner) activity.findViewById(R.id.spnCountry)).getSelectedItem()).countryId);
        assertEquals(11, ((State) ((Spinner) activity.findViewById(R.id.spnState)).getSelectedItem()).stateId);
        assertEquals(111, ((City) ((Spinner) activity.findViewById(R.id.spnCity)).getSelectedItem()).cityId);
        assertEquals(3, selectedOption(activity, R.id.spnprofileEducation));
        assertEquals(175, selectedOption(activity, R.id.spnpprofileHeight));
        Spinner income = activity.findViewById(R.id.spnprofileIncome);
        // Income has no stored value, so the placeholder stays selected; four items are the
        // placeholder and three options.
        assertEquals(activity.getString(R.string.select), income.getSelectedItem().toString());
        assertEquals(4, income.getCount());
        // Filling the form from stored settings sends no geo request.
        assertNull(stub.lastParams("geoInfo.inc.php"));
    }

    @Test
    public void touchedGeoSpinnersReloadStatesAndCities() {
        AccountSettingsActivity activity = openFromMain();
        Spinner country = activity.findViewById(R.id.spnCountry);
        Spinner state = activity.findViewById(R.id.spnState);
        Spinner city = activity.findViewById(R.id.spnCity);

        // The geo spinners reload only after a touch, so a selection made by code alone, as when
        // the form fills, asks for nothing.
        touch(country);
        select(country, 1);
        // The second country's states: two items, position 1 being state 21; selecting it then
        // loads city 211 the same way.
        assertTrue(idleUntil(() -> state.getCount() == 2 && ((State) state.getItemAtPosition(1)).stateId == 21));
        select(state, 1);
        assertTrue(idleUntil(() -> city.getCount() == 2 && ((City) city.getItemAtPosition(1)).cityId == 211));
    }

    @Test
    public void editingTextFieldsSetsAndClearsTheirErrorsByLength() {
        AccountSettingsActivity activity = openFromMain();
        EditText name = activity.findViewById(R.id.profileFullnameText);
        EditText homeTown = activity.findViewById(R.id.textprofileHomeTown);
        EditText occupation = activity.findViewById(R.id.textprofileOccupation);

        // Two characters are too few for a name, and eight clear the error.
        name.setText("Mi");
        assertEquals(activity.getString(R.string.error_small_fullname), name.getError().toString());
        name.setText("Minh Anh");
        assertNull(name.getError());
        homeTown.setText("");
        assertEquals(activity.getString(R.string.error_field_empty), homeTown.getError().toString());
        // new char[51] holds 51 null characters, each replaced by x, and 51 already exceeds the
        // occupation length.
        occupation.setText(new String(new char[51]).replace('\0', 'x'));
        assertEquals(activity.getString(R.string.error_big_occupation), occupation.getError().toString());
    }

    @Test
    public void missingFieldsShowTheBannerScrollUpAndSendNothing() {
        AccountSettingsActivity activity = openFromMain();
        ScrollView scroll = activity.findViewById(R.id.scrollView2);
        // Scrolled down first, so the test can see the failed save bring the form back to the top.
        scroll.scrollTo(0, 300);
        // A one-letter home town fails its check; the options are left incomplete too.
        type(activity, R.id.textprofileHomeTown, "H");

        activity.findViewById(R.id.profileSettingSave).performClick();
        // The scroll may be animated, and no frame is drawn here: the clock passes its end, then
        // the view takes its place as a draw would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());
        String missing = ((TextView) activity.findViewById(R.id.missingInfo)).getText().toString();
        // The form is loaded, so 27 fields fail: home town comes first and employment status
        // second in the localized list.
        assertTrue(missing, missing.startsWith(activity.getString(R.string.profile_missing_info) + " (27) "
                + activity.getString(R.string.profile_home_town) + ", "
                + activity.getString(R.string.profile_employment_status) + ", "));
        assertNull(stub.lastParams(SAVE));
    }

    @Test
    public void aFieldTheServerRejectsShowsItsMessage() {
        AccountSettingsActivity activity = openFromMain();
        completeOptions(activity);

        // The menu's save item works like the button; only about_me is left empty, and the server
        // refuses it.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        EditText about = activity.findViewById(R.id.profileAboutMeText);
        assertTrue(idleUntil(() -> about.getError() != null));
        // The server's message is put on the field as its error, and the screen stays open.
        assertEquals("Write about yourself or about whom you look for.", about.getError().toString());
        assertTrue(!activity.isFinishing());
        // Refused, the stored about_me stays empty.
        assertEquals("", stub.account(1).profile.get("about_me"));
    }

    @Test
    public void aRefusedDownloadIsToldOnceAndSaveCountsTheEmptyForm() {
        // Every request is refused with 403, the settings download included.
        stub.setRefusal(403);
        AccountSettingsActivity activity = Robolectric.setupActivity(AccountSettingsActivity.class);
        String failed = activity.getString(R.string.error_data_loading);
        assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        // The failure is shown once and the download is not retried.
        assertEquals(1, stub.requests("profile.SettingsGet.inc.php"));

        activity.findViewById(R.id.profileSettingSave).performClick();
        String missing = ((TextView) activity.findViewById(R.id.missingInfo)).getText().toString();
        // With nothing loaded, 37 fields count as missing, ten more than the loaded form with its
        // one-letter home town.
        assertTrue(missing, missing.startsWith(activity.getString(R.string.profile_missing_info) + " (37) "));
        assertNull(stub.lastParams(SAVE));
    }

    @Test
    public void aSaveRunningWhenRecreatedShowsItsWaitOnTheNewScreen() {
        ActivityController<AccountSettingsActivity> controller = open();
        completeOptions(controller.get());
        type(controller.get(), R.id.profileAboutMeText, "I like hiking.");
        AccountSettingsActivity recreated;
        Dialog wait;
        // The stub answers nothing while the test holds it, so the save still runs on recreation.
        synchronized (stub) {
            controller.get().findViewById(R.id.profileSettingSave).performClick();
            // The save is still pending while the activity is rebuilt, and the new activity must
            // show the wait dialog again.
            recreated = controller.recreate().get();
            wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // The dialog's context wraps the new activity, not the destroyed one.
            assertSame(recreated, ((ContextWrapper) wait.getContext()).getBaseContext());
        }
        // Once the stub answers, the reply reaches the new screen, which finishes and dismisses
        // the dialog.
        assertTrue(idleUntil(recreated::isFinishing));
        assertFalse(wait.isShowing());
    }

    @Test
    public void aTouchedGeoSpinnerStartsNoReloadWhenTheRecreatedFormRefills() throws InterruptedException {
        ActivityController<AccountSettingsActivity> controller = open();
        // Marks the country spinner as touched before the activity is rebuilt.
        touch(controller.get().findViewById(R.id.spnCountry));

        Spinner state = controller.recreate().get().findViewById(R.id.spnState);
        assertTrue(idleUntil(() -> state.getCount() > 0));
        // Even after settle, no geo request was sent: the touch did not carry over to the refill.
        settle();
        assertNull(stub.lastParams("geoInfo.inc.php"));
        // The stored state 11 is still selected after the refill.
        assertEquals(11, ((State) state.getSelectedItem()).stateId);
    }

    @Test
    public void geoAnswersAndFailuresAfterTheScreenClosedAreDropped() throws InterruptedException {
        // One pass with refusal 0 and one with 500, so both a reply and an error arrive after the
        // screen is gone.
        for (int refusal : new int[]{0, 500}) {
            // Reset first so the form itself loads; the refusal is set afterwards for the geo
            // request only.
            stub.setRefusal(0);
            ActivityController<AccountSettingsActivity> controller = open();
            Spinner country = controller.get().findViewById(R.id.spnCountry);
            stub.setRefusal(refusal);
            int sent = stub.requests("geoInfo.inc.php");
            touch(country);
            // Calls the listener directly, as a user's choice of position 1 would, to start the
            // reload.
            country.getOnItemSelectedListener().onItemSelected(country, null, 1, 1);

            // The activity is destroyed before the geo request is answered.
            controller.pause().stop().destroy();
            // Waits until the stub has counted that one request; the pass succeeds when its late
            // reply or error causes no crash.
            assertTrue(idleUntil(() -> stub.requests("geoInfo.inc.php") == sent + 1));
            settle();
        }
    }
}
