/*
 * Tests the search settings dialog that MainActivity opens from its menu. show() opens the dialog
 * and keeps the activity and the AlertDialog in fields; open() also waits until the stored
 * settings have filled the form, and each test calls one of the two first. The dialog fetches the
 * stored settings and reloads states and cities when the country or state changes. When OK is
 * pressed it checks the form, posts it to search.SettingsSave.inc.php and reports each outcome in
 * a toast. The tests cover defaults, the one-choice orientation boxes, the VIP-only advanced
 * options, refused server calls, and replies that arrive after Cancel.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.soldetor.ketban.MoreClass.City;
import com.soldetor.ketban.MoreClass.Country;
import com.soldetor.ketban.MoreClass.State;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.dialogs.SearchSettingsDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchSettingsDialogTest extends StubTest {

    private static final String SAVE = "search.SettingsSave.inc.php";

    /**
     * Set by show(); null until a test opens the dialog.
     */
    private MainActivity main;
    private AlertDialog dialog;

    private void open() {
        show();
        // open() treats an ageTo list of 83 entries as the sign that the form has been filled from
        // the server.
        assertTrue(idleUntil(() -> spinner(R.id.ageTo).getCount() == 83));
    }

    private void show() {
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_search_settings);
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading the dialog out of it.
        idleUntil(() -> main.getFragmentManager().findFragmentByTag("alert_dialog_search_settings") != null);
        dialog = (AlertDialog) ((SearchSettingsDialog) main.getFragmentManager()
                .findFragmentByTag("alert_dialog_search_settings")).getDialog();
    }

    private Spinner spinner(int id) {
        return dialog.findViewById(id);
    }

    private void select(int id, int position) {
        select(spinner(id), position);
    }

    /**
     * Presses OK on a form the dialog must refuse: the toast names the problem and the dialog
     * stays open.
     */
    private void pressOkAndExpect(int message) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aValidFormIsSavedAndMainActivityIsTold() {
        open();
        assertTrue(((CheckBox) dialog.findViewById(R.id.genderFemaleCheckBox)).isChecked());
        // These defaults come from the stub's stored settings: female, ages 18 to 35, country 1,
        // state 11, city 111 and radius 50.
        assertEquals(18, spinner(R.id.ageFrom).getSelectedItem());
        assertEquals(35, spinner(R.id.ageTo).getSelectedItem());
        assertEquals(1, ((Country) spinner(R.id.spnCountry).getSelectedItem()).countryId);
        assertEquals(11, ((State) spinner(R.id.spnState).getSelectedItem()).stateId);
        assertEquals(111, ((City) spinner(R.id.spnCity).getSelectedItem()).cityId);
        assertEquals(50, spinner(R.id.spnSearchRadius).getSelectedItem());
        for (int id : new int[]{R.id.spnSearchIamHereFor, R.id.spnSearchStatus, R.id.spnSearchKids}) {
            assertEquals(main.getString(R.string.not_matter), spinner(id).getSelectedItem().toString());
        }

        dialog.findViewById(R.id.genderMaleCheckBox).performClick();
        // Age positions count from 18, so position 22 is 40.
        select(R.id.ageTo, 40 - 18);
        // Radius position 3 is saved as "100".
        select(R.id.spnSearchRadius, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(idleUntil(() -> !dialog.isShowing()));
        assertEquals(main.getString(R.string.msg_settings_saved), ShadowToast.getTextOfLatestToast());
        Map<String, String> search = stub.account(1).search;
        // The male box is stored as orientation "1"; the other saved values are the changed age
        // and radius plus the untouched city.
        assertEquals("1", search.get("p_orientation"));
        assertEquals("40", search.get("p_age_to"));
        assertEquals("100", search.get("radius"));
        assertEquals("111", search.get("city_id"));
    }

    @Test
    public void theOrientationBoxesActAsOneChoice() {
        open();
        CheckBox gay = dialog.findViewById(R.id.genderGayCheckBox);
        gay.performClick();
        // A second click on a checked box leaves it checked, and checking it cleared the other
        // three, so the four boxes act as radio buttons.
        gay.performClick();

        assertTrue(gay.isChecked());
        for (int id : new int[]{R.id.genderMaleCheckBox, R.id.genderFemaleCheckBox, R.id.genderLesCheckBox}) {
            assertFalse(((CheckBox) dialog.findViewById(id)).isChecked());
        }
    }

    @Test
    public void theAdvancedButtonShowsTheUpgradePanelToANonVip() {
        open();
        View advanced = dialog.findViewById(R.id.buttonAdvancedSearchSetting);
        // For a user who is not VIP, the advanced button shows the upgrade panel instead of the
        // options.
        advanced.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.advanceSearchUpgradeToCVipContainer).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.advanceSearchSettingOptionContainer).getVisibility());

        dialog.findViewById(R.id.buttonAdvancedSearchUpgradeToVIP).performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second press hides the panel again.
        advanced.performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.advanceSearchUpgradeToCVipContainer).getVisibility());
    }

    @Test
    public void aVipWithAStoredOptionSeesTheOptionsAndTogglesThem() {
        stub.account(1).search.put("p_status", "2");
        // Signs in again so that the dialog sees a VIP whose stored status is "2".
        signIn(stub, stub.url(), 1, 1);
        open();
        View options = dialog.findViewById(R.id.advanceSearchSettingOptionContainer);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Stored status "2" selects the "Divorced" entry.
        assertEquals("Divorced", spinner(R.id.spnSearchStatus).getSelectedItem().toString());

        dialog.findViewById(R.id.buttonAdvancedSearchSetting).performClick();
        assertEquals(View.GONE, options.getVisibility());
        dialog.findViewById(R.id.buttonAdvancedSearchSetting).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.advanceSearchUpgradeToCVipContainer).getVisibility());
    }

    @Test
    public void geoChangesReloadAndPlaceholdersOrWrongAgesAreRefused() {
        open();
        // Opening with stored settings sends no geo request; only a change of country or state
        // does.
        assertNull(stub.lastParams("geoInfo.inc.php"));
        touch(spinner(R.id.spnCountry));
        select(R.id.spnCountry, 1);
        // The new country's states load: a first entry that is not a state, then state 21.
        assertTrue(idleUntil(() -> spinner(R.id.spnState).getCount() == 2
                && ((State) spinner(R.id.spnState).getItemAtPosition(1)).stateId == 21));
        // Leaving that first entry selected is refused.
        pressOkAndExpect(R.string.error_state_not_selected);

        select(R.id.spnState, 1);
        assertTrue(idleUntil(() -> spinner(R.id.spnCity).getCount() == 2
                && ((City) spinner(R.id.spnCity).getItemAtPosition(1)).cityId == 211));
        pressOkAndExpect(R.string.error_city_not_selected);

        select(R.id.spnCity, 1);
        // Ages 40 to 30 are refused because the lower bound is larger.
        select(R.id.ageFrom, 40 - 18);
        select(R.id.ageTo, 30 - 18);
        pressOkAndExpect(R.string.error_agefrom_must_be_smaller_than_ageto);
        // None of the refused forms reached the save endpoint.
        assertNull(stub.lastParams("search.SettingsSave.inc.php"));
    }

    @Test
    public void backDoesNotCloseTheDialogButCancelDoes() {
        open();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and up events of the back key are sent, so the dialog gets a full press,
        // and it stays shown.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(stub.lastParams("search.SettingsSave.inc.php"));
    }

    @Test
    public void aRefusedFetchIsToldOnceAndLeavesNothingToSave() {
        stub.setRefusal(403);
        show();
        String failed = main.getString(R.string.error_data_loading);
        assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        // A refused fetch is not retried, and with no settings loaded no gender box is checked, so
        // OK is refused for that.
        assertEquals(1, stub.requests("search.SettingsGet.inc.php"));
        pressOkAndExpect(R.string.error_search_gender_not_selected);
    }

    @Test
    public void anOptionListTheServerLeftOutIsSavedAsNotMatter() {
        stub.account(1).search.remove("p_status");
        open();
        // Without a p_status value, the status spinner gets no adapter.
        assertNull(spinner(R.id.spnSearchStatus).getAdapter());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> !dialog.isShowing()));
        // The missing list is sent as "0".
        assertEquals("0", stub.lastParams(SAVE).get("p_status"));
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheDialogAndTellsMainNothing() {
        open();
        // The session ended on the server: it answers the save with its error flag.
        main.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE).edit().putString("accessToken", "ended").commit();
        App.getInstance().reload();
        dialog.findViewById(R.id.genderMaleCheckBox).performClick();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = main.getString(R.string.error_data_loading);
        assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        // The refused save leaves the stored orientation at "2", the value from before the male
        // box was clicked.
        assertEquals("2", stub.account(1).search.get("p_orientation"));
    }

    @Test
    public void cancelWhileSavingClosesAndTheStoredSaveIsStillTold() {
        open();
        Fragment settings = main.getFragmentManager().findFragmentByTag("alert_dialog_search_settings");
        // The stub answers nothing while the test holds it, so the dialog is gone first.
        synchronized (stub) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Cancel removes the fragment while the save is still unanswered.
            assertTrue(idleUntil(() -> !settings.isAdded()));
        }

        String saved = main.getString(R.string.msg_settings_saved);
        assertTrue(idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
        // Once released, the stub answers the single save, and its success toast still appears
        // although the dialog is gone.
        assertEquals(1, stub.requests(SAVE));
    }

    @Test
    public void geoAnswersAndFailuresAfterCancelAreDropped() throws InterruptedException {
        // Runs twice: once with the geo reply answered and once with it failing with 500.
        for (int refusal : new int[]{0, 500}) {
            // Refusal is reset so the dialog itself opens, then set just before the geo request.
            stub.setRefusal(0);
            open();
            Spinner country = spinner(R.id.spnCountry);
            stub.setRefusal(refusal);
            int sent = stub.requests("geoInfo.inc.php");
            Fragment settings = main.getFragmentManager().findFragmentByTag("alert_dialog_search_settings");
            // The stub answers nothing while the test holds it, so the dialog is gone first.
            synchronized (stub) {
                touch(country);
                // The listener is called directly with position 1, so that a single geo request
                // starts, as counted below.
                country.getOnItemSelectedListener().onItemSelected(country, null, 1, 1);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                assertTrue(idleUntil(() -> !settings.isAdded()));
            }
            // The wait confirms that the single geo request reached the stub after the dialog was
            // gone.
            assertTrue(idleUntil(() -> stub.requests("geoInfo.inc.php") == sent + 1));
            // No assertion follows, so a round passes unless handling the late reply or failure
            // fails the test.
            settle();
        }
    }
}
