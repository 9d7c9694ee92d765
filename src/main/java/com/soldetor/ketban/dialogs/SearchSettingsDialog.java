/*
 * Shows a modal dialog for editing saved search preferences: the orientation to look for, an age
 * range, country, state and city, a radius, and three option lists that only VIP accounts can
 * expand. onCreateDialog builds the form and, at its end, calls getSearchSetting, whose reply
 * fills every widget through the fetch_json_to_* helpers. Once the user has touched a geo spinner,
 * changing the country or the state asks the server for the next level's list. OK runs
 * checkSearchForm, which copies the widgets into the search_* fields, and then saveSearchSetting
 * posts those fields. Only a successful reply notifies the host through AlertPositiveListener and
 * dismisses the dialog.
 */
package com.soldetor.ketban.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.soldetor.ketban.MoreClass.City;
import com.soldetor.ketban.MoreClass.Country;
import com.soldetor.ketban.MoreClass.ProfileSelectOption;
import com.soldetor.ketban.MoreClass.State;
import com.soldetor.ketban.R;
import com.soldetor.ketban.UpgradeActivity;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.util.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Constants only to bring its constants into scope unqualified; the dialog's state
 * lives in the widget and search_* fields below.
 */
public class SearchSettingsDialog extends DialogFragment implements Constants {
    //The callback interface for close dialog
    AlertPositiveListener alertPositiveListener;

    /**
     * Contract for the host activity: onAttach casts the activity to it, and the save callback
     * calls it once the server has stored the settings.
     */
    public interface AlertPositiveListener {
        /**
         * Receives the orientation code chosen in checkSearchForm, the searchOnline field and the
         * two validated ages, in that order.
         */
        void onCloseSettingsDialog(int gender, int Online, int AgeFrom, int AgeTo);
    }

    /**
     * The four orientation boxes behave as a single choice: each click listener clears all four
     * and then checks its own. The loader and the validator map codes 1, 2, 4 and 8 to the male,
     * female, gay and lesbian boxes.
     */
    CheckBox genderFemaleCheckBox;
    CheckBox genderMaleCheckBox;
    CheckBox genderLesCheckBox;
    CheckBox genderGayCheckBox;
    /**
     * Hidden in onCreateDialog along with its label, but getOnline and setOnline still read and
     * write its checked state.
     */
    CheckBox onlineCheckBox;
    TextView textLastActive;
    /**
     * These spinners are what setAgeFrom and getAgeFrom use; the age spinners filled from the
     * server and checked on OK are spinerAgeFrom and spinerAgeTo.
     */
    Spinner ageFrom, ageTo;
    /**
     * Modal spinner dialog built in initpDialog and shown and hidden around the geo reloads.
     */
    private ProgressDialog pDialog;

    //search field
    Spinner spinerAgeFrom, spinerAgeTo;
    /**
     * Holds Integer items from the fixed list in fetch_json_to_radius_spinner; checkSearchForm
     * casts the selected item back to Integer.
     */
    Spinner spinerRadius;
    /**
     * Hold Country, State and City objects in that order of dependency; an item whose id is 0 is
     * the "select" placeholder and fails validation.
     */
    Spinner spinerCountry, spinerState, spinerCity;
    /**
     * Each holds ProfileSelectOption items whose index 0 is the id 0 "not matter" entry added by
     * fetch_json_to_a_spinners.
     */
    Spinner spinerIamHereFor, spinerStatus, spinerFamily;
    Button btnAdvancedSearch, buttonAdvancedSearchUpgradeToVIP;
    /**
     * The options container is shown only to VIP accounts; non-VIP accounts see the upgrade
     * container instead when they press the advanced button.
     */
    LinearLayout AdvanceSearchSettingOptionContainer;
    LinearLayout advanceSearchUpgradeToCVipContainer;
    ScrollView scrvSearchSetting;

    //search info field
    private int search_p_orientation;
    /**
     * Written by checkSearchForm one by one as each check passes, and read when the save request
     * builds its parameters, so validation must run before saveSearchSetting. A check that fails
     * part way leaves the earlier fields updated and the later ones unchanged.
     */
    private int search_AgeFrom;
    private int search_AgeTo;
    private int search_country_id;
    private int search_state_id;
    private int search_city_id;
    private int search_Radius;
    private int search_pIamHereFor;
    private int search_P_status;
    private int search_p_family;
    private int searchOnline;

    /**
     * True while the geo spinners are filled in code. Their item-selected callbacks skip loading
     * dependent lists until a touch on any geo spinner sets this to false; it is never set back to
     * true.
     */
    private boolean blAutoLoadGeo = true;

    // Override the Fragment.onAttach() method to instantiate the AlertPositiveListener
    public void onAttach(Activity activity) {
        // The superclass call comes first; the cast below throws at attach time if the host does
        // not implement the interface, rather than failing later on save.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the AlertPositiveListener so we can send events to the host
            alertPositiveListener = (AlertPositiveListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builder for the AlertDialog; the buttons, key handling and the show hook are all
        // attached before create.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getText(R.string.label_search_settings_dialog_title));

        // Inflated with a null parent because the builder, through setView, owns the layout.
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_search_settings, null);
        b.setView(linearLayout);
        // The progress dialog has to exist before any geo listener can call showpDialog, so it is
        // built before those listeners are registered.
        initpDialog();
        //UI display
        genderMaleCheckBox = linearLayout.findViewById(R.id.genderMaleCheckBox);
        genderFemaleCheckBox = linearLayout.findViewById(R.id.genderFemaleCheckBox);
        genderGayCheckBox = linearLayout.findViewById(R.id.genderGayCheckBox);
        genderLesCheckBox = linearLayout.findViewById(R.id.genderLesCheckBox);
        onlineCheckBox = linearLayout.findViewById(R.id.onlineCheckBox);
        textLastActive = linearLayout.findViewById(R.id.textLastActive);
        // The online option and its label are hidden, so the value getOnline would report depends
        // only on the box's initial checked state.
        onlineCheckBox.setVisibility(View.GONE);
        textLastActive.setVisibility(View.GONE);
        spinerAgeFrom = linearLayout.findViewById(R.id.ageFrom);
        spinerAgeTo = linearLayout.findViewById(R.id.ageTo);
        scrvSearchSetting = linearLayout.findViewById(R.id.scrollViewSearchSetting);

        //advance Option
        AdvanceSearchSettingOptionContainer = linearLayout.findViewById(R.id.advanceSearchSettingOptionContainer);
        advanceSearchUpgradeToCVipContainer = linearLayout.findViewById(R.id.advanceSearchUpgradeToCVipContainer);
        // Both panels start hidden; fetch_json_to_a_spinners may reveal the options panel later,
        // when a VIP account has a stored advanced choice.
        AdvanceSearchSettingOptionContainer.setVisibility(View.GONE);
        advanceSearchUpgradeToCVipContainer.setVisibility(View.GONE);
        btnAdvancedSearch = linearLayout.findViewById(R.id.buttonAdvancedSearchSetting);
        btnAdvancedSearch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                // Any VIP value other than 1 counts as non-VIP. The options panel is forced hidden
                // and the upgrade panel toggles; for VIP the options panel toggles and the upgrade
                // panel is forced hidden, so at most one of the two is ever visible.
                if (App.getInstance().getVip() != 1) {
                    //Upgrade to VIP
                    AdvanceSearchSettingOptionContainer.setVisibility(View.GONE);
                    if (advanceSearchUpgradeToCVipContainer.getVisibility() == View.GONE) {
                        advanceSearchUpgradeToCVipContainer.setVisibility(View.VISIBLE);
                    } else {
                        advanceSearchUpgradeToCVipContainer.setVisibility(View.GONE);
                    }
                } else {
                    //Toggle VIP Option
                    if (AdvanceSearchSettingOptionContainer.getVisibility() == View.GONE) {
                        AdvanceSearchSettingOptionContainer.setVisibility(View.VISIBLE);
                    } else {
                        AdvanceSearchSettingOptionContainer.setVisibility(View.GONE);
                    }
                    advanceSearchUpgradeToCVipContainer.setVisibility(View.GONE);
                }
                //Scroll to the bottom
                scrvSearchSetting.fullScroll(ScrollView.FOCUS_DOWN);

            }
        });
        buttonAdvancedSearchUpgradeToVIP = linearLayout.findViewById(R.id.buttonAdvancedSearchUpgradeToVIP);
        buttonAdvancedSearchUpgradeToVIP.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Opens the upgrade screen on top of the host; the settings dialog stays open
                // behind it.
                Intent i = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(i);
            }
        });
        spinerCountry = linearLayout.findViewById(R.id.spnCountry);
        spinerState = linearLayout.findViewById(R.id.spnState);
        spinerCity = linearLayout.findViewById(R.id.spnCity);
        spinerRadius = linearLayout.findViewById(R.id.spnSearchRadius);
        spinerIamHereFor = linearLayout.findViewById(R.id.spnSearchIamHereFor);
        spinerStatus = linearLayout.findViewById(R.id.spnSearchStatus);
        spinerFamily = linearLayout.findViewById(R.id.spnSearchKids);
        // Clearing all four boxes before checking this one keeps exactly one orientation checked,
        // even when the user clicks an already checked box. The three listeners below follow the
        // same pattern.
        genderMaleCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                uncheck_all_gender_checkbox();
                genderMaleCheckBox.setChecked(true);
            }
        });

        genderFemaleCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                uncheck_all_gender_checkbox();
                genderFemaleCheckBox.setChecked(true);
            }
        });
        genderGayCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                uncheck_all_gender_checkbox();
                genderGayCheckBox.setChecked(true);
            }
        });
        genderLesCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                uncheck_all_gender_checkbox();
                genderLesCheckBox.setChecked(true);
            }
        });

        spinerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // While the form is being filled in code the flag is still true, so setting the
                // adapter or the saved selection does not start a state reload.
                if (!blAutoLoadGeo) {
                    // The cast relies on the adapter built in fetch_json_to_geo_spinners holding
                    // Country objects.
                    Country country = (Country) parent.getItemAtPosition(position);
                    showpDialog();
                    // loadStateInfo returns as soon as its request is queued; the new state list
                    // is applied later in that request's listener.
                    loadStateInfo(country.countryId);
                    hidepDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spinerCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch marks later selections as user-made. Returning false lets the spinner
                // still handle the touch and open its drop-down.
                blAutoLoadGeo = false;
                return false;
            }
        });

        spinerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same guard as for the country: a state chosen after a touch asks for that
                // state's cities.
                if (!blAutoLoadGeo) {
                    // The cast relies on the state adapters holding State objects, which both
                    // fetch_json_to_geo_spinners and fetch_json_to_state_spinners build.
                    State state = (State) parent.getItemAtPosition(position);
                    showpDialog();
                    loadCityInfo(state.stateId);
                    hidepDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        spinerState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blAutoLoadGeo = false;
                return false;
            }
        });

        // A city choice triggers no further load; it is read only when OK is pressed.
        spinerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        spinerCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the city spinner also clears the flag, so any later country or state
                // change reloads its dependent list.
                blAutoLoadGeo = false;
                return false;
            }
        });
        // Add action buttons
        b.setPositiveButton(getText(R.string.action_ok), positiveListener);
        // Both buttons get empty listeners so the builder creates them; the handlers that decide
        // on dismissal are attached in onShow.
        b.setNegativeButton(getText(R.string.action_cancel), negativeListener);

        // Consume every key event, so the back key does not close the dialog
        b.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning true for every key also swallows the back key, so the dialog is left
                // only through the two buttons or a successful save.
                return true;
            }
        });
        // The dialog is created first because getButton only returns the buttons once the dialog
        // is shown, which is why they are rewired in onShow.
        final AlertDialog d = b.create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Replacing the button's own click listener skips AlertDialog's automatic dismiss.
                // A failed check or an unsuccessful save therefore leaves the dialog open with the
                // user's input intact.
                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed only after the settings were saved
                        if (checkSearchForm()) {
                            saveSearchSetting();
                        }
                    }
                });

                Button p = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                p.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog directly, without calling the host listener and
                        // without sending anything to the server.
                        d.dismiss();
                    }
                });
            }
        });

        // Together with setCancelable(false) and the key listener, this leaves the buttons as the
        // only way out.
        d.setCanceledOnTouchOutside(false); // to prevent dismiss the dialog
        // when touched.
        d.setCancelable(false); // to set the dialog so that it doesn't
        // dismissed if touched the screen or back
        // button.
        getSearchSetting();
        // The settings request queued just above fills the form asynchronously, so the dialog can
        // appear with empty spinners until the reply arrives.
        return d;
    }


    /**
     * Does nothing; the positive button's real click handler is installed in onShow.
     */
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Does nothing; the negative button's real click handler is also installed in onShow.
     */
    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Reads only the male and female boxes and returns -1 when both or neither are checked, 0 for
     * male alone and 1 for female alone. For example, male unchecked and female checked gives 1;
     * the gay and lesbian boxes do not affect the result.
     */
    public int getGender() {
        int gender = -1;
        if (genderFemaleCheckBox.isChecked() && genderMaleCheckBox.isChecked()) {
            gender = -1;
        } else if (genderMaleCheckBox.isChecked()) {
            gender = 0;
        } else if (genderFemaleCheckBox.isChecked()) {
            gender = 1;
        }
        return gender;
    }

    /**
     * The reverse of getGender: 0 checks only male and 1 checks only female. Any other value
     * checks both, which getGender reads back as -1, so -1 round-trips.
     */
    public void setGender(int gender) {
        switch (gender) {
            case 0 /* Male only */:
                genderMaleCheckBox.setChecked(true);
                genderFemaleCheckBox.setChecked(false);
                break;
            case 1 /* Female only */:
                genderMaleCheckBox.setChecked(false);
                genderFemaleCheckBox.setChecked(true);
                break;
            default:
                genderMaleCheckBox.setChecked(true);
                genderFemaleCheckBox.setChecked(true);
                break;
        }
    }


    /**
     * Maps the box to -1 when unchecked and 0 when checked; setOnline accepts the same codes.
     */
    public int getOnline() {
        int searchOnline = -1;
        if (onlineCheckBox.isChecked()) {
            searchOnline = 0;
        }
        return searchOnline;
    }

    /**
     * Only -1 unchecks the box; 0 or any other value checks it.
     */
    public void setOnline(int searchOnline) {
        if (searchOnline == -1) {
            onlineCheckBox.setChecked(false);
        } else {
            onlineCheckBox.setChecked(true);
        }
    }

    /**
     * Maps the fixed ages 13, 18, 25, 30, 35, 40 and 45 to spinner positions 0 through 6; for
     * example 30 selects position 3. Any other age, such as 21, falls back to position 0.
     */
    public void setAgeFrom(int age) {
        switch (age) {
            case 13:
                ageFrom.setSelection(0);
                break;

            case 18:
                ageFrom.setSelection(1);
                break;
            case 25:
                ageFrom.setSelection(2);
                break;
            case 30:
                ageFrom.setSelection(3);
                break;
            case 35:
                ageFrom.setSelection(4);
                break;
            case 40:
                ageFrom.setSelection(5);
                break;
            case 45:
                ageFrom.setSelection(6);
                break;
            default:
                ageFrom.setSelection(0);
                break;
        }
    }

    /**
     * Inverse of setAgeFrom: for example, position 4 gives 35. A position outside 0 to 6,
     * including -1 for no selection, gives 13.
     */
    public int getAgeFrom() {
        int age = 0;
        switch (ageFrom.getSelectedItemPosition()) {
            case 0:
                age = 13;
                break;
            case 1:
                age = 18;
                break;
            case 2:
                age = 25;
                break;
            case 3:
                age = 30;
                break;
            case 4:
                age = 35;
                break;
            case 5:
                age = 40;
                break;
            case 6:
                age = 45;
                break;
            default:
                age = 13;
                break;
        }
        return age;
    }

    /**
     * Asks the server for this account's saved search settings plus the geo and option lists, then
     * fills the whole form from the reply. It is called once, at the end of onCreateDialog.
     */
    public void getSearchSetting() {
        String url = "https://datingapp.example/api/v2/method/search.SettingsGet.inc.php";

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the dialog has closed. Filling views or
                        // loading resources then would act on a detached fragment, so the reply is
                        // only logged.
                        if (isAdded() && getActivity() != null) {
                            try {
                                boolean blError = response.getBoolean("error");
                                // A reply with error set leaves the form exactly as inflated; only
                                // an error false reply is copied into the widgets.
                                if (!blError) {
                                    fetch_setting_info_to_form(response);
                                }

                            } catch (JSONException e) {
                                // Reached when the error key is missing or not a boolean; the form
                                // is left unfilled.
                                e.printStackTrace();
                            } finally {

                                // Runs whether or not parsing succeeded, so every attached reply
                                // is logged.
                                Log.e("Profile Setting Success", response.toString());

                            }
                        } else {
                            Log.e("ERROR", "ProfileFragment Not Added to Activity");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same attachment check as the success path, because getText needs an attached
                // fragment.
                if (isAdded() && getActivity() != null) {
                    Log.e("Profile Setting Error", error.toString() + error.getMessage() + error.getLocalizedMessage());
                    Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                } else {
                    Log.e("ERROR", "AccountSettingFragment Not Added to Activity");
                }
            }
        }
        ) {

            /**
             * Post params to be sent to the server
             */
            @Override
            protected Map<String, String> getParams() {
                // Identifies the account with its id and access token from the App singleton, plus
                // the app language.
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }

        };
        // Each attempt may take up to 50000 ms. retry rethrows the error it is given, so Volley
        // stops after the first failed or timed-out attempt and calls the error listener.
        jsonReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Each helper catches its own JSONException, so a missing key in one section leaves that part
     * of the form at defaults or unchanged while the other sections still load.
     */
    private void fetch_setting_info_to_form(JSONObject firstJSONRespond) {
        fetch_json_to_gender_check_box(firstJSONRespond);
        fetch_json_to_age_spiner(firstJSONRespond);
        fetch_json_to_geo_spinners(firstJSONRespond);
        fetch_json_to_radius_spinner(firstJSONRespond);
        fetch_json_to_a_spinners(firstJSONRespond, spinerIamHereFor, "p_i_am_here_for", "i_am_here_for_list");
        fetch_json_to_a_spinners(firstJSONRespond, spinerStatus, "p_status", "status_list");
        fetch_json_to_a_spinners(firstJSONRespond, spinerFamily, "p_family", "family_list");
    }

    /**
     * Fills the country, state and city spinners from the reply's three lists and selects the
     * stored ids. It returns false if any required key is missing.
     */
    private Boolean fetch_json_to_geo_spinners(JSONObject firstJSONRespond) {
        Boolean blResult = true;
        int selectedCountry = 0;
        int selectedState = 0;
        int selectedCity = 0;
        try {
            // All three stored ids are read before any adapter is set, so a single missing id
            // leaves all three spinners as they were.
            selectedCountry = firstJSONRespond.getInt("country_id");
            selectedState = firstJSONRespond.getInt("state_id");
            selectedCity = firstJSONRespond.getInt("city_id");

            //Country
            JSONArray countryArray = firstJSONRespond.getJSONArray("countrylist");
            List<Country> listCountry = new ArrayList<Country>();
            int selectedCountryPosition = 0;
            // If the stored country id is absent from the list, the position stays 0 and the first
            // country is shown.
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject country = (JSONObject) countryArray.getJSONObject(i);
                int country_id = country.getInt("country_id");
                String country_title = country.getString("country_title");
                listCountry.add(new Country(country_id, country_title));
                if (country_id == selectedCountry) {
                    selectedCountryPosition = i;
                }
            }
            ArrayAdapter<Country> adapterCountry = new ArrayAdapter<Country>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listCountry);
            adapterCountry.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCountry.setAdapter(adapterCountry);
            // Position 0 is what a spinner shows after setAdapter anyway, so only other positions
            // need an explicit selection.
            if (selectedCountryPosition != 0) {
                spinerCountry.setSelection(selectedCountryPosition);
            }

            //State
            JSONArray stateArray = firstJSONRespond.getJSONArray("statelist");
            List<State> listState = new ArrayList<State>();
            // The placeholder is added only when no state is stored. Otherwise index i in the loop
            // equals the spinner position: with state_id 7 at i 2 and no placeholder, position 2
            // is selected.
            if (selectedState == 0) {
                listState.add(new State(0, getString(R.string.select)));
            }
            int selectedStatePosition = 0;
            for (int i = 0; i < stateArray.length(); i++) {
                JSONObject state = (JSONObject) stateArray.getJSONObject(i);
                int state_id = state.getInt("state_id");
                String state_title = state.getString("state_title");
                listState.add(new State(state_id, state_title));
                // A stored id of 0 never selects a real entry, which keeps the placeholder at
                // position 0 selected.
                if (state_id == selectedState) {
                    if (selectedState != 0) {
                        selectedStatePosition = i;
                    }
                }
            }

            ArrayAdapter<State> adapterState = new ArrayAdapter<State>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listState);
            adapterState.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerState.setAdapter(adapterState);
            if (selectedStatePosition != 0) {
                spinerState.setSelection(selectedStatePosition);
            }

            //City
            JSONArray cityArray = firstJSONRespond.getJSONArray("citylist");
            List<City> listCity = new ArrayList<City>();
            // Same rule as for states: the "select" placeholder appears only when no city is
            // stored, which keeps the loop index aligned with the spinner position.
            if (selectedCity == 0) {
                listCity.add(new City(0, getString(R.string.select)));
            }
            int selectedCityPosition = 0;
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = (JSONObject) cityArray.getJSONObject(i);
                int city_id = city.getInt("city_id");
                String city_title = city.getString("city_title");
                listCity.add(new City(city_id, city_title));
                if (city_id == selectedCity) {
                    if (selectedCity != 0) {
                        selectedCityPosition = i;
                    }
                }
            }

            ArrayAdapter<City> adapterCity = new ArrayAdapter<City>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listCity);
            adapterCity.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCity.setAdapter(adapterCity);
            // Selected without a guard; position 0 is either the placeholder or the first city.
            spinerCity.setSelection(selectedCityPosition);

        } catch (JSONException e) {
            blResult = false;
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * Fills both age spinners with the ages 18 to 100 and selects the stored range; it always
     * returns true.
     */
    private Boolean fetch_json_to_age_spiner(JSONObject firstJSONRespond) {
        int selectedAgeFrom = 18;
        int selectedAgeTo = 99;
        try {
            // Both keys are read in one try, so a missing p_age_from keeps both defaults of 18 and
            // 99, and a missing p_age_to keeps only 99.
            selectedAgeFrom = firstJSONRespond.getInt("p_age_from");
            selectedAgeTo = firstJSONRespond.getInt("p_age_to");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //create the list
        List<Integer> listAge = new ArrayList<>();
        // 83 entries, where the value at position p is p + 18. The position arithmetic below
        // depends on this.
        for (int i = 18; i <= 100; i++) {
            listAge.add(i);
        }

        //Age From spinner
        ArrayAdapter<Integer> adapterAgeFrom = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                listAge);

        adapterAgeFrom.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinerAgeFrom.setAdapter(adapterAgeFrom);
        // For example, a stored p_age_from of 25 gives position 7, and the default upper age of 99
        // gives position 81.
        int ageFromSelectedPosition = selectedAgeFrom - 18;
        spinerAgeFrom.setSelection(ageFromSelectedPosition);
        //Age to spinner
        ArrayAdapter<Integer> adapterAgeto = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                listAge);
        adapterAgeto.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinerAgeTo.setAdapter(adapterAgeto);
        int ageToSelectedPosition = selectedAgeTo - 18;
        spinerAgeTo.setSelection(ageToSelectedPosition);
        return true;
    }

    /**
     * Shared by the click listeners and the loader so that at most one orientation box ends up
     * checked.
     */
    private void uncheck_all_gender_checkbox() {
        genderMaleCheckBox.setChecked(false);
        genderFemaleCheckBox.setChecked(false);
        genderGayCheckBox.setChecked(false);
        genderLesCheckBox.setChecked(false);
    }

    /**
     * Checks the one box matching the stored p_orientation code. A missing key keeps the default
     * of 2, which checks the female box.
     */
    private void fetch_json_to_gender_check_box(JSONObject firstJSONRespond) {
        int currentSelectedgender = 2;
        try {
            currentSelectedgender = firstJSONRespond.getInt("p_orientation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /* set up gender check boxes */

        uncheck_all_gender_checkbox();


        if (currentSelectedgender == 1) {
            genderMaleCheckBox.setChecked(true);

        } else if (currentSelectedgender == 2) {
            genderFemaleCheckBox.setChecked(true);
        } else if (currentSelectedgender == 4) {
            genderGayCheckBox.setChecked(true);
        } else if (currentSelectedgender == 8) {
            genderLesCheckBox.setChecked(true);
        } else {
            // Any code other than 1, 2, 4 or 8 also falls back to the female box, so the loader
            // always leaves exactly one box checked.
            genderFemaleCheckBox.setChecked(true);
        }
    }

    /**
     * Fills one option spinner from a list of {id, title} objects under strOptionListJsonName and
     * selects the id stored under strSelectedValueJsonName. If either key is missing, the spinner
     * keeps its previous adapter and the method returns false.
     */
    private Boolean fetch_json_to_a_spinners(JSONObject firstJSONRespond, Spinner spinnerUsed, String strSelectedValueJsonName, String strOptionListJsonName) {
        Boolean blResult = true;
        int selectedID = 0;
        try {
            selectedID = firstJSONRespond.getInt(strSelectedValueJsonName);

            //List of select
            JSONArray selectArray = firstJSONRespond.getJSONArray(strOptionListJsonName);
            List<ProfileSelectOption> listSelectArray = new ArrayList<ProfileSelectOption>();
            int selectedPosition = 0;
            // Index 0 always holds the id 0 "not matter" entry. A stored id that matches no option
            // therefore shows "not matter", and the spinner position is the list index plus one.
            listSelectArray.add(new ProfileSelectOption(0, getString(R.string.not_matter)));
            for (int i = 0; i < selectArray.length(); i++) {
                JSONObject selectOption = (JSONObject) selectArray.getJSONObject(i);
                int id = selectOption.getInt("id");
                String title = selectOption.getString("title");
                listSelectArray.add(new ProfileSelectOption(id, title));
                if (id == selectedID) {
                    // For example, with options [{id 3}, {id 5}] and a stored id of 5, i is 1 and
                    // the position is 2.
                    selectedPosition = i + 1; // because of the fake 0 at the beginning
                }
            }

            ArrayAdapter<ProfileSelectOption> adapterSelectOption = new ArrayAdapter<ProfileSelectOption>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listSelectArray);
            adapterSelectOption.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinnerUsed.setAdapter(adapterSelectOption);
            spinnerUsed.setSelection(selectedPosition);
            // For a VIP account with a real stored choice in one of the three advanced lists, the
            // options panel is revealed so that the choice is visible when the dialog opens.
            if (
                    (strOptionListJsonName.equals("i_am_here_for_list")
                            || strOptionListJsonName.equals("status_list")
                            || strOptionListJsonName.equals("family_list")
                    )
                            && App.getInstance().getVip() == 1
                            && selectedPosition != 0
                    ) {
                AdvanceSearchSettingOptionContainer.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            blResult = false;
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * Fills the radius spinner from the fixed list of 20, 30, 50, 100, 200 and 500 and selects the
     * stored radius. A missing key keeps 20, which selects position 0.
     */
    private void fetch_json_to_radius_spinner(JSONObject firstJSONRespond) {
        int selectedRadius = 20;
        try {
            selectedRadius = firstJSONRespond.getInt("radius");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        List<Integer> listRadius = new ArrayList<Integer>();
        listRadius.add(20);
        listRadius.add(30);
        listRadius.add(50);
        listRadius.add(100);
        listRadius.add(200);
        listRadius.add(500);
        // A stored radius not in the list, such as 75, leaves position 1, which shows 30.
        int intSelectedRadiusPositon = 1;
        // Values are compared after unboxing. For example, radius 100 matches at i 3, which
        // becomes the selected position.
        for (int i = 0; i <= listRadius.size() - 1; i++) {
            if (listRadius.get(i) == selectedRadius) {
                intSelectedRadiusPositon = i;
            }
        }
        ArrayAdapter<Integer> adapterRadius = new ArrayAdapter<Integer>(getActivity(),
                android.R.layout.simple_spinner_item,
                listRadius);
        adapterRadius.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinerRadius.setAdapter(adapterRadius);
        spinerRadius.setSelection(intSelectedRadiusPositon);
    }

    /**
     * Creating the progress dialog
     */
    protected void initpDialog() {
        // Built from the host activity and made non-cancelable, so while it shows, the user cannot
        // dismiss it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.msg_loading));
        pDialog.setCancelable(false);
    }

    /**
     * Showing progress dialog before making http request
     */
    protected void showpDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismissing progress dialog
     */
    protected void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //_________geo field is changed__________
    private void loadStateInfo(int countryId) {

        // Replaces the state list for the chosen country. With no connection it only shows a toast
        // and leaves the current states in place.
        final String stringCountryId = Integer.toString(countryId);
        String url = "https://datingapp.example/api/v2/method/geoInfo.inc.php";
        // Connectivity is checked before queuing, so offline users get an immediate message
        // instead of a failed request.
        if (App.getInstance().isConnected()) {

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Every reply is logged under this tag, whatever its content.
                            Log.e("Profile", "Malformed JSON: \"" + response.toString() + "\"");
                            // The reply is applied only while the dialog is attached; otherwise it
                            // is dropped.
                            if (isAdded()) fetch_json_to_state_spinners(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getText needs the dialog attached, and it is gone once cancelled.
                    if (isAdded()) Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

                }
            }
            ) {

                /**
                 * Post params to be sent to the server
                 */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                    // Only the language and the country id are sent; the lookup does not include
                    // the account credentials.
                    params.put("country_id", stringCountryId);
                    return params;
                }

            };

            App.getInstance().addToRequestQueue(jsonReq);
        } else {
            Toast.makeText(getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the state spinner without preselecting anything, so the "select" placeholder at
     * position 0 is shown. The city spinner is not touched here.
     */
    private Boolean fetch_json_to_state_spinners(JSONObject firstJSONRespond) {
        Boolean blResult = true;
        try {

            //State
            JSONArray stateArray = firstJSONRespond.getJSONArray("statelist");
            List<State> listState = new ArrayList<State>();
            // With the placeholder always first, a new country leaves no valid state chosen, and
            // checkSearchForm rejects OK until the user picks one.
            listState.add(new State(0, getString(R.string.select)));
            for (int i = 0; i < stateArray.length(); i++) {
                JSONObject state = (JSONObject) stateArray.getJSONObject(i);
                int state_id = state.getInt("state_id");
                String state_title = state.getString("state_title");
                listState.add(new State(state_id, state_title));
            }
            ArrayAdapter<State> adapterState = new ArrayAdapter<State>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listState);
            adapterState.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerState.setAdapter(adapterState);


        } catch (JSONException e) {
            blResult = false;
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * Replaces the city list for the chosen state. It mirrors loadStateInfo, sending state_id
     * instead of country_id.
     */
    private void loadCityInfo(int stateId) {

        final String stringSateId = Integer.toString(stateId);
        String url = "https://datingapp.example/api/v2/method/geoInfo.inc.php";
        if (App.getInstance().isConnected()) {

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Profile", "Malformed JSON: \"" + response.toString() + "\"");
                            if (isAdded()) fetch_json_to_city_spinners(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getText needs the dialog attached, and it is gone once cancelled.
                    if (isAdded()) Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

                }
            }
            ) {

                /**
                 * Post params to be sent to the server
                 */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                    // Only the language and the state id are sent.
                    params.put("state_id", stringSateId);
                    return params;
                }

            };
            // Adding request to request queue
            App.getInstance().addToRequestQueue(jsonReq);
        } else {
            Toast.makeText(getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the city spinner with the placeholder first and nothing preselected, so a city has
     * to be chosen again after any state change.
     */
    private Boolean fetch_json_to_city_spinners(JSONObject firstJSONRespond) {
        Boolean blResult = true;
        try {
            //City
            JSONArray cityArray = firstJSONRespond.getJSONArray("citylist");
            List<City> listCity = new ArrayList<City>();
            listCity.add(new City(0, getString(R.string.select)));

            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = (JSONObject) cityArray.getJSONObject(i);
                int city_id = city.getInt("city_id");
                String city_title = city.getString("city_title");
                listCity.add(new City(city_id, city_title));

            }

            ArrayAdapter<City> adapterCity = new ArrayAdapter<City>(getActivity(),
                    android.R.layout.simple_spinner_item,
                    listCity);
            adapterCity.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCity.setAdapter(adapterCity);

        } catch (JSONException e) {
            blResult = false;
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * Checks the form in a fixed order: orientation, country, state, city, age from, age to, age
     * order, then radius. Each step runs only if the previous one passed, so only the first
     * problem is reported as a toast, and it returns true only when every step passes.
     */
    private Boolean checkSearchForm() {
        Boolean blResult = true;
        //Gender _________________________________________________
        if (!genderMaleCheckBox.isChecked() && !genderFemaleCheckBox.isChecked()
                && !genderGayCheckBox.isChecked() && !genderLesCheckBox.isChecked()) {
            blResult = false;
            Toast.makeText(getActivity(), getText(R.string.error_search_gender_not_selected), Toast.LENGTH_LONG).show();
        } else {
            // The first checked box wins, using the same codes the loader reads: 1, 2, 4 and 8.
            if (genderMaleCheckBox.isChecked()) {
                search_p_orientation = 1;
            } else if (genderFemaleCheckBox.isChecked()) {
                search_p_orientation = 2;
            } else if (genderGayCheckBox.isChecked()) {
                search_p_orientation = 4;
            } else if (genderLesCheckBox.isChecked()) {
                search_p_orientation = 8;
            } else {
                search_p_orientation = 2;
            }

            //Location__________________________________________________
            //Country
            Country country = (Country) spinerCountry.getSelectedItem();
            // A null item means the spinner has no adapter, for example when the settings reply
            // never arrived; id 0 would be a placeholder.
            if (country == null) {
                blResult = false;
                Toast.makeText(getActivity(), getText(R.string.error_country_not_selected), Toast.LENGTH_LONG).show();
            } else if (country.countryId == 0) {
                blResult = false;
                Toast.makeText(getActivity(), getText(R.string.error_country_not_selected), Toast.LENGTH_LONG).show();
            } else {
                // From here on each valid selection is stored before the next level is checked.
                search_country_id = country.countryId;

                //State
                State state = (State) spinerState.getSelectedItem();
                if (state == null) {
                    blResult = false;
                    Toast.makeText(getActivity(), getText(R.string.error_state_not_selected), Toast.LENGTH_LONG).show();
                } else if (state.stateId == 0) {
                    blResult = false;
                    Toast.makeText(getActivity(), getText(R.string.error_state_not_selected), Toast.LENGTH_LONG).show();
                } else {
                    search_state_id = state.stateId;

                    //City
                    City city = (City) spinerCity.getSelectedItem();
                    if (city == null) {
                        blResult = false;
                        Toast.makeText(getActivity(), getText(R.string.error_city_not_selected), Toast.LENGTH_LONG).show();
                    } else if (city.cityId == 0) {
                        blResult = false;
                        Toast.makeText(getActivity(), getText(R.string.error_city_not_selected), Toast.LENGTH_LONG).show();
                    } else {
                        search_city_id = city.cityId;

                        //Age _________________________________________________
                        Integer agefrom = (Integer) spinerAgeFrom.getSelectedItem();
                        // A null item means the age spinner was never filled. The accepted range
                        // below, 18 to 100, matches the list the loader builds.
                        if (agefrom == null) {
                            blResult = false;
                            Toast.makeText(getActivity(), getText(R.string.error_search_agefrom_invalid), Toast.LENGTH_LONG).show();
                        } else if ((agefrom <= 17) || (agefrom > 100)) {
                            blResult = false;
                            Toast.makeText(getActivity(), getText(R.string.error_search_agefrom_invalid), Toast.LENGTH_LONG).show();
                        } else {
                            Integer ageto = (Integer) spinerAgeTo.getSelectedItem();
                            if (ageto == null) {
                                blResult = false;
                                Toast.makeText(getActivity(), getText(R.string.error_search_ageto_invalid), Toast.LENGTH_LONG).show();
                            } else if ((ageto <= 17) || (ageto > 100)) {
                                blResult = false;
                                Toast.makeText(getActivity(), getText(R.string.error_search_ageto_invalid), Toast.LENGTH_LONG).show();
                            } else {
                                // Equal ages pass. For example, 30 to 25 is rejected, while 25 to
                                // 25 stores both values.
                                if (agefrom > ageto) {
                                    blResult = false;
                                    Toast.makeText(getActivity(), getText(R.string.error_agefrom_must_be_smaller_than_ageto), Toast.LENGTH_LONG).show();
                                } else {
                                    search_AgeFrom = agefrom;
                                    search_AgeTo = ageto;

                                    //Radius
                                    Integer radius = (Integer) spinerRadius.getSelectedItem();
                                    if (radius == null) {
                                        blResult = false;
                                        Toast.makeText(getActivity(), getText(R.string.error_search_distance_not_selected), Toast.LENGTH_LONG).show();
                                    } else {
                                        // A radius is required, but the three option spinners
                                        // below are not.
                                        search_Radius = radius;
                                        // An option spinner that got no list from the fetch sends
                                        // 0, the "not matter" id.
                                        //I am here for
                                        ProfileSelectOption optionTemp = (ProfileSelectOption) spinerIamHereFor.getSelectedItem();
                                        // An option spinner with no adapter sends 0, the same id
                                        // as the "not matter" entry.
                                        search_pIamHereFor = optionTemp == null ? 0 : optionTemp.id;
                                        //Status
                                        optionTemp = (ProfileSelectOption) spinerStatus.getSelectedItem();
                                        search_P_status = optionTemp == null ? 0 : optionTemp.id;
                                        //Kids
                                        optionTemp = (ProfileSelectOption) spinerFamily.getSelectedItem();
                                        search_p_family = optionTemp == null ? 0 : optionTemp.id;

                                    }
                                }

                            }
                        }
                    }
                }
            }

        }
        return blResult;
    }

    /**
     * Posts the values validated by checkSearchForm with the account credentials. The host
     * listener and dismissal are left to the reply handler, so a failed save keeps the dialog and
     * its input.
     */
    private void saveSearchSetting() {
        String url = "https://datingapp.example/api/v2/method/search.SettingsSave.inc.php";

        if (App.getInstance().isConnected()) {

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The host is notified first and the dialog is dismissed afterwards.
                            // Both happen only when the server stored the settings, never on a
                            // request error or a reply with error set. A dialog that was cancelled
                            // while waiting is gone already.
                            Log.e("SearchSaveSetting", " JSON: \"" + response.toString() + "\"");
                            // optBoolean defaults to true, so a reply without an error key is
                            // treated as a failure and the dialog stays open.
                            if (response.optBoolean("error", true)) {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                            //pass the new search settings to the host activity
                            alertPositiveListener.onCloseSettingsDialog(search_p_orientation, searchOnline, search_AgeFrom, search_AgeTo);
                            // The dialog may already be gone by the time the reply arrives; the
                            // null check avoids dismissing it twice.
                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getText throws when the fragment is no longer attached; catching it here
                    // keeps a late error reply from crashing the app.
                    try {
                        Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                }
            }
            ) {

                /**
                 * Post params to be sent to the server
                 */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());

                    // These values are read when Volley builds the request body, so they are the
                    // ones stored by the checkSearchForm call that came just before this save.
                    params.put("p_orientation", Integer.toString(search_p_orientation));
                    params.put("p_age_from", Integer.toString(search_AgeFrom));
                    params.put("p_age_to", Integer.toString(search_AgeTo));
                    params.put("country_id", Integer.toString(search_country_id));
                    params.put("state_id", Integer.toString(search_state_id));
                    params.put("city_id", Integer.toString(search_city_id));
                    params.put("radius", Integer.toString(search_Radius));
                    params.put("p_i_am_here_for", Integer.toString(search_pIamHereFor));
                    params.put("p_status", Integer.toString(search_P_status));
                    params.put("p_family", Integer.toString(search_p_family));

                    return params;
                }

            };
            // Adding request to request queue

            App.getInstance().addToRequestQueue(jsonReq);
        } else {
            // Offline, nothing is sent, and because the dialog was not dismissed, OK can simply be
            // pressed again.
            Toast.makeText(getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
