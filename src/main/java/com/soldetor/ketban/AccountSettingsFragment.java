/*
 * Shows a profile form, fills it from the server and posts it back. getProfileSetting's response
 * fills five text fields and all the spinners, and each choice list comes from the first element
 * of profile_options. After a touch on a geo spinner, a new country or state choice queues a geo
 * request, and the list it returns replaces the state or city spinner. Saving, by the button or by
 * action_save, runs checkProfile, which copies each value into fields and lists what is missing.
 * Only when nothing is missing does saveSettings post them, then either finish with RESULT_OK or
 * put the server's message on the field it names.
 */
package com.soldetor.ketban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.util.CustomRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is kept across rotations (see onCreate), so its fields hold both the widgets of the
 * current view and the values checkProfile collects for saving. Each new view rebinds the widget
 * fields. The value fields stay as they were until the next check or fill.
 */
public class AccountSettingsFragment extends Fragment implements Constants {

    /**
     * Result code set on the host activity by a successful save, just before it finishes. It
     * equals Activity.RESULT_OK, so whatever started that activity for a result sees the standard
     * success code together with an empty Intent.
     */
    public  static final int RESULT_OK = Activity.RESULT_OK;

    /**
     * Widget references bound in onCreateView. A retained fragment gets a new view after each
     * rotation, so these are reassigned every time, and a reference kept from an earlier view
     * points at widgets no longer on screen.
     */
    Button btnprofileSettingSave;
    EditText textprofileAboutMeText, textprofileLookingForText;
    EditText textprofileFullName, textprofileOccupation, textprofileHomeTown;
    Spinner spinerCountry, spinerState, spinerCity;
    /**
     * Each option spinner holds ProfileSelectOption items, and id 0 marks the 'select' entry.
     * checkProfile casts getSelectedItem to that type and reads its id with no null check, so each
     * of these spinners needs a non-empty ProfileSelectOption adapter before a save.
     */
    Spinner spinerprofileLookingFor, spinerprofileEducation, spinerprofileEmployment, spinerprofileIncome,spinerprofileStatus, spinerprofileKids, spinerprofileWantKids, spinerprofileLivingWith, spinerprofileHomeType, spinerprofileSexuality,spinerHeight, spinerWeight, spinerBodyType, spinerHairColor, spinerEyeColor,spinerprofileReligion, spinerprofileChineseSign,  spinerprofileSmoking, spinerprofileDrinking, spinerprofilePet;
    /**
     * The partner preference spinners follow the same rules and are filled from the p_ keys of the
     * settings response and its option lists.
     */
    Spinner spinerprofilePartnerSexuality, spinerprofilePartnerAgeFrom, spinerprofilePartnerAgeTo, spinerprofilePartnerHeightFrom, spinerprofilePartnerHeightTo, spinerprofilePartnerEducation, spinerprofilePartnerIncome, spinerprofilePartnerIfMarried, spinerprofilePartnerIfHasKids, spinerprofilePartnerIfWantKids, spinerprofilePartnerIfSameReligion;
    LinearLayout profileMissingInfoContainer;
    TextView completeProfileNotice, missingInfo;
    ScrollView profileScrollview;

    /**
     * Set by saveSettings and cleared by both of its listeners. Because the instance is retained,
     * a rotation in the middle of a save keeps it true.
     */
    private Boolean loading = false;
    /**
     * Rebuilt by initpDialog for each view. showpDialog and hidepDialog both test isShowing first,
     * so calling either twice in a row does nothing extra.
     */
    private ProgressDialog pDialog;
    /**
     * True while the server's stored country, state and city are filled in, so the selection
     * events that this fires do not start geo requests. The first touch on any geo spinner sets it
     * to false, and each fill of the form sets it back.
     */
    private boolean blAutoLoadGeo = true;

    /**
     * strFullname, strprofileHomeTown, strOccupation and the two free texts are copied from the
     * form by checkProfile and read by saveSettings' getParams. The home-town and occupation
     * watchers also set their fields as the user types. fullname is set by checkFullname and then
     * replaced by the name a successful save returns.
     */
    private String fullname, location, strprofileHomeTown, strprofileLookingForText, bio, facebookPage, instagramPage, strFullname, strOccupation, strprofileAboutMeText;
    /**
     * Option ids copied out of the spinners by checkProfile and sent by saveSettings. A 0 stands
     * for the 'select' entry, or, for the three geo spinners, for a spinner with no item at all.
     */
    private int intCountry, intState, intCity, intprofileLookingFor, intprofileEducation, intprofileEmployment, intprofileIncome, intprofileStatus, intprofileKids, intprofileWantKids, intprofileLivingWith, intprofileHomeType, intprofileSexuality, intHeight, intWeight, intBodyType, intHairColor, intEyeColor, intprofileReligion, intprofileChineseSign, intprofileSmoking, intprofileDrinking, intprofilePet;
    private int intprofilePartnerSexuality, intprofilePartnerAgeFrom, intprofilePartnerAgeTo, intprofilePartnerHeightFrom, intprofilePartnerHeightTo, intprofilePartnerEducation, intprofilePartnerIncome, intprofilePartnerIfMarried, intprofilePartnerIfHasKids, intprofilePartnerIfWantKids, intprofilePartnerIfSameReligion;

    /**
     * Codes stored by the display methods below. Each of those methods keeps the number even when
     * it has no label to show for it.
     */
    private int sex, day, month, year, allowShowMyBirthday, importantInOthers, relationshipStatus,
            viewsOnSmoking, viewsOnAlcohol, personalPriority, politicalViews, worldView, youLike, youLooking;

    Button  mBirth, mGender, mRelationshipStatus, mSmokingViews, mAlcoholViews, mYouLike, mYouLooking, mPoliticalViews, mPersonalPriority, mImportantInOthers, mWorldView;
    EditText mFullname, mLocation, mBio, mFacebookPage, mInstagramPage;
    CheckBox mAllowShowDatebirth;

    private List<Integer> listIDprofileAppearance;

    private int intprofileAppearance;

    Spinner spinerprofileAppearance;

    private List<Integer> listIDprofileBirthYear;

    private int intprofileBirthYear;

    Spinner spinerprofileBirthYear;

    private List<Integer> listIDCountry;

    private List<Integer> listIDState;

    private List<Integer> listIDCity;

    private List<Integer> listIDprofileLookingFor;

    private List<Integer> listIDprofileEducation;

    private List<Integer> listIDprofileEmployment;

    private List<Integer> listIDprofileIncome;

    private List<Integer> listIDprofileStatus;

    private List<Integer> listIDprofileKids;

    private List<Integer> listIDprofileWantKids;

    private List<Integer> listIDprofileLivingWith;

    private List<Integer> listIDprofileHomeType;

    private List<Integer> listIDprofileSexuality;

    private List<Integer> listIDprofileReligion;

    private List<Integer> listIDprofileChineseSign;

    private List<Integer> listIDprofileSmoking;

    private List<Integer> listIDprofileDrinking;

    private List<Integer> listIDprofilePet;

    private List<Integer> listIDprofileLanguage;

    private List<Integer> listIDprofileIamHereTo;

    private List<Integer> listIDprofileOccupation;

    private List<Integer> listIDprofilePartnerSexuality;

    private List<Integer> listIDprofilePartnerAgeFrom;

    private List<Integer> listIDprofilePartnerAgeTo;

    private List<Integer> listIDprofilePartnerHeightFrom;

    private List<Integer> listIDprofilePartnerHeightTo;

    private List<Integer> listIDprofilePartnerEducation;

    private List<Integer> listIDprofilePartnerIncome;

    private List<Integer> listIDprofilePartnerIfMarried;

    private List<Integer> listIDprofilePartnerIfHasKids;

    private List<Integer> listIDprofilePartnerIfWantKids;

    private List<Integer> listIDprofilePartnerIfSameReligion;

    /**
     * setRetainInstance keeps every field and the loading flag across configuration
     * changes. setHasOptionsMenu is what sends action_save to onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain the Fragment across configuration changes
        setRetainInstance(true);

        // Allow fragment to handle menu events
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here as well would add it twice.
        final View rootView = inflater.inflate(R.layout.fragment_account_settings,
                container, false);

        // A save that is still running when the view is rebuilt shows the dialog again.
        // onDestroyView only hid it and did not reset loading. The dialog is built for this view's
        // activity, since one kept from an earlier view belongs to an activity a rotation destroyed.
        initpDialog();
        if (loading) {
            showpDialog();
        }

        // Every lookup below runs again for each new view. An id missing from
        // fragment_account_settings gives null, and the setAdapter or listener call on that widget
        // then throws.
        textprofileAboutMeText = rootView.findViewById(R.id.profileAboutMeText);
        textprofileLookingForText = rootView.findViewById(R.id.profileLookingForText);
        textprofileHomeTown = rootView.findViewById(R.id.textprofileHomeTown);
        textprofileFullName = rootView.findViewById(R.id.profileFullnameText);
        spinerCountry = rootView.findViewById(R.id.spnCountry);
        spinerState = rootView.findViewById(R.id.spnState);
        spinerCity = rootView.findViewById(R.id.spnCity);
        spinerprofileLookingFor = rootView.findViewById(R.id.spnprofileLookingFor);
        spinerprofileEducation = rootView.findViewById(R.id.spnprofileEducation);
        textprofileOccupation = rootView.findViewById(R.id.textprofileOccupation);
        spinerprofileEmployment = rootView.findViewById(R.id.spnprofileEmployment);
        spinerprofileIncome = rootView.findViewById(R.id.spnprofileIncome);
        spinerprofileStatus = rootView.findViewById(R.id.spnprofileStatus);
        spinerprofileKids = rootView.findViewById(R.id.spnprofileKids);
        spinerprofileWantKids = rootView.findViewById(R.id.spnprofileWantKids);
        spinerprofileLivingWith = rootView.findViewById(R.id.spnprofileLivingWith);
        spinerprofileHomeType = rootView.findViewById(R.id.spnprofileHomeType);
        spinerprofileSexuality = rootView.findViewById(R.id.spnprofileSexuality);
        spinerHeight = rootView.findViewById(R.id.spnpprofileHeight);
        spinerWeight = rootView.findViewById(R.id.spnprofileWeight);
        spinerBodyType = rootView.findViewById(R.id.spnprofileBodyType);
        spinerEyeColor = rootView.findViewById(R.id.spnprofileEyeColor);
        spinerHairColor = rootView.findViewById(R.id.spnprofileHairColor);
        spinerprofileReligion = rootView.findViewById(R.id.spnprofileReligion);
        spinerprofileChineseSign = rootView.findViewById(R.id.spnprofileChineseSign);
        spinerprofileSmoking = rootView.findViewById(R.id.spnprofileSmoking);
        spinerprofileDrinking = rootView.findViewById(R.id.spnprofileDrinking);
        spinerprofilePet = rootView.findViewById(R.id.spnprofilePet);
        spinerprofilePartnerSexuality = rootView.findViewById(R.id.spnprofilePartnerSexuality);
        spinerprofilePartnerAgeFrom = rootView.findViewById(R.id.spnprofilePartnerAgeFrom);
        spinerprofilePartnerAgeTo = rootView.findViewById(R.id.spnprofilePartnerAgeTo);
        spinerprofilePartnerHeightFrom = rootView.findViewById(R.id.spnprofilePartnerHeightFrom);
        spinerprofilePartnerHeightTo = rootView.findViewById(R.id.spnprofilePartnerHeightTo);
        spinerprofilePartnerEducation = rootView.findViewById(R.id.spnprofilePartnerEducation);
        spinerprofilePartnerIncome = rootView.findViewById(R.id.spnprofilePartnerIncome);
        spinerprofilePartnerIfMarried = rootView.findViewById(R.id.spnprofilePartnerIfMarried);
        spinerprofilePartnerIfHasKids = rootView.findViewById(R.id.spnprofilePartnerIfHasKids);
        spinerprofilePartnerIfWantKids = rootView.findViewById(R.id.spnprofilePartnerIfWantKids);
        spinerprofilePartnerIfSameReligion = rootView.findViewById(R.id.spnprofilePartnerIfSameReligion);
        btnprofileSettingSave = rootView.findViewById(R.id.profileSettingSave);
        profileMissingInfoContainer = rootView.findViewById(R.id.profileMissingInfoContainer);
        completeProfileNotice = rootView.findViewById(R.id.completeProfileNotice);
        missingInfo = rootView.findViewById(R.id.missingInfo);
        profileScrollview = rootView.findViewById(R.id.scrollView2);
        // Until the settings arrive, or when they lack an option list, each option spinner holds
        // only the "select" entry, so checkProfile counts it as missing and reads no null choice.
        for (Spinner spinner : new Spinner[]{spinerprofileLookingFor, spinerprofileEducation, spinerprofileEmployment,
                spinerprofileIncome, spinerprofileStatus, spinerprofileKids, spinerprofileWantKids, spinerprofileLivingWith,
                spinerprofileHomeType, spinerprofileSexuality, spinerHeight, spinerWeight, spinerBodyType, spinerEyeColor,
                spinerHairColor, spinerprofileReligion, spinerprofileChineseSign, spinerprofileSmoking,
                spinerprofileDrinking, spinerprofilePet, spinerprofilePartnerSexuality, spinerprofilePartnerAgeFrom,
                spinerprofilePartnerAgeTo, spinerprofilePartnerHeightFrom, spinerprofilePartnerHeightTo,
                spinerprofilePartnerEducation, spinerprofilePartnerIncome, spinerprofilePartnerIfMarried,
                spinerprofilePartnerIfHasKids, spinerprofilePartnerIfWantKids, spinerprofilePartnerIfSameReligion}) {
            // singletonList is fixed in size, so ArrayAdapter.add on this adapter would throw. The
            // fill methods never add to it; they replace the whole adapter. Id 0 is what
            // checkProfile reads as nothing chosen.
            spinner.setAdapter(new ArrayAdapter<ProfileSelectOption>(getActivity(), android.R.layout.simple_spinner_item,
                    Collections.singletonList(new ProfileSelectOption(0, getString(R.string.select)))));
        }
        // These three settings let the scroll view itself take focus ahead of the edit texts
        // inside it. With the touch listener below, a touch that reaches the scroll view moves
        // focus off whichever text field had it.
        profileScrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        profileScrollview.setFocusable(true);
        profileScrollview.setFocusableInTouchMode(true);


        profileScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // requestFocusFromTouch succeeds in touch mode only because
                // setFocusableInTouchMode was set above. Returning false leaves the event to the
                // scroll view's own handling, so scrolling still works.
                v.requestFocusFromTouch();
                return false;
            }
        });


        // The button and the action_save menu item both go through saveProfile, so checkProfile
        // runs before every save request and fills the fields the request sends.
        btnprofileSettingSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveProfile();
            }
        });

        spinerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag turns false only after a touch on a geo spinner, so the selections
                // fired by setAdapter and setSelection during a form fill start nothing. The item
                // is a Country because only fetch_json_to_geo_spinners gives this spinner an
                // adapter. loadStateInfo only queues a request, and the state spinner changes
                // later when its response arrives.
                if( !blAutoLoadGeo ) {
                    Country country = (Country) adapterView.getItemAtPosition(i);
                    showpDialog();
                    loadStateInfo(country.countryId);
                    hidepDialog();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        spinerCountry.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the spinner, so its drop-down list still
                // opens on the same touch that clears the flag.
                blAutoLoadGeo = false;

                return false;
            }
        });

        spinerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the same gate as the country listener. The chosen State's id goes to
                // loadCityInfo. A 'select' entry is a State with id 0 too, so choosing it sends
                // state_id 0.
                if ( !blAutoLoadGeo ) {
                    State state = (State) adapterView.getItemAtPosition(i);
                    showpDialog();
                    loadCityInfo(state.stateId);
                    hidepDialog();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        spinerState.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                blAutoLoadGeo = false;

                return false;
            }
        });

        spinerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Choosing a city queues no request. The city is read only by checkProfile, at save
            // time.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        spinerCity.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                blAutoLoadGeo = false;

                return false;
            }
        });

        textprofileFullName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Editing resets the text color that checkProfile turns red for a name of bad
                // length, then runs the name check again so the error icon follows the text.
                // setText in the settings fill triggers this too.
                textprofileFullName.setTextColor(Color.parseColor("#de000000"));
                checkFullname();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        textprofileHomeTown.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Uses the same pattern as the name watcher, with the home town's 2 to 50
                // character range, and it also stores the text in strprofileHomeTown.
                textprofileHomeTown.setTextColor(Color.parseColor("#de000000"));
                checkHometown();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        textprofileOccupation.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Uses the same pattern for occupation, with a 2 to 50 character range, and it
                // stores the text in strOccupation.
                textprofileOccupation.setTextColor(Color.parseColor("#de000000"));
                checkOccupation();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Each new view, including one rebuilt after a rotation, asks for the settings again. When
        // the response arrives, the server's stored values replace whatever the fields show at
        // that moment, edits not yet saved included.
        getProfileSetting();
        App.getInstance().reload();
        return rootView;
    }

    /**
     * sex takes the code as given. Any value other than 0 shows the female label, so a code of 2
     * displays the same as 1.
     */
    public void getGender(int mSex) {
        sex = mSex;
        if (mSex == 0) mGender.setText(getString(R.string.label_sex_male));
        else mGender.setText(getString(R.string.label_sex_female));
    }

    /**
     * Stores the code, then shows the section label, a colon and the option label. For example, 3
     * gives account_relationship_status + ": " + relationship_status_3. A code outside 0 to 7 is
     * still stored, but the button keeps its previous text.
     */
    public void getRelationshipStatus(int mRelationship) {
        relationshipStatus = mRelationship;
        switch (mRelationship) {
            case 0:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_0));
                break;
            case 1:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_1));
                break;
            case 2:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_2));
                break;
            case 3:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_3));
                break;
            case 4:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_4));
                break;
            case 5:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_5));
                break;
            case 6:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_6));
                break;
            case 7:
                mRelationshipStatus.setText(getString(R.string.account_relationship_status) + ": " + getString(R.string.relationship_status_7));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 9. For example, 10 is stored in politicalViews while
     * the button text stays as it was.
     */
    public void getPoliticalViews(int mPolitical) {
        politicalViews = mPolitical;
        switch (mPolitical) {
            case 0:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_0));
                break;
            case 1:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_1));
                break;
            case 2:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_2));
                break;
            case 3:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_3));
                break;
            case 4:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_4));
                break;
            case 5:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_5));
                break;
            case 6:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_6));
                break;
            case 7:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_7));
                break;
            case 8:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_8));
                break;
            case 9:
                mPoliticalViews.setText(getString(R.string.account_political_views) + ": " + getString(R.string.political_views_9));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 9 and the world_view labels. Other codes are stored but
     * change no text.
     */
    public void getWorldView(int mWorld) {
        worldView = mWorld;
        switch (mWorld) {
            case 0:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_0));
                break;
            case 1:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_1));
                break;
            case 2:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_2));
                break;
            case 3:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_3));
                break;
            case 4:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_4));
                break;
            case 5:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_5));
                break;
            case 6:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_6));
                break;
            case 7:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_7));
                break;
            case 8:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_8));
                break;
            case 9:
                mWorldView.setText(getString(R.string.account_world_view) + ": " + getString(R.string.world_view_9));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 8. A code of 9 or more is stored in personalPriority
     * with no text change.
     */
    public void getPersonalPriority(int mPriority) {
        personalPriority = mPriority;
        switch (mPriority) {
            case 0:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_0));
                break;
            case 1:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_1));
                break;
            case 2:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_2));
                break;
            case 3:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_3));
                break;
            case 4:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_4));
                break;
            case 5:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_5));
                break;
            case 6:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_6));
                break;
            case 7:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_7));
                break;
            case 8:
                mPersonalPriority.setText(getString(R.string.account_personal_priority) + ": " + getString(R.string.personal_priority_8));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 6 for the important_in_others labels.
     */
    public void getImportantInOthers(int mImportant) {
        importantInOthers = mImportant;
        switch (mImportant) {
            case 0:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_0));
                break;
            case 1:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_1));
                break;
            case 2:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_2));
                break;
            case 3:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_3));
                break;
            case 4:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_4));
                break;
            case 5:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_5));
                break;
            case 6:
                mImportantInOthers.setText(getString(R.string.account_important_in_others) + ": " + getString(R.string.important_in_others_6));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 5 for the smoking labels. Codes above 5 only update
     * viewsOnSmoking.
     */
    public void getSmokingViews(int mSmoking) {
        viewsOnSmoking = mSmoking;
        switch (mSmoking) {
            case 0:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_0));
                break;
            case 1:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_1));
                break;
            case 2:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_2));
                break;
            case 3:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_3));
                break;
            case 4:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_4));
                break;
            case 5:
                mSmokingViews.setText(getString(R.string.account_smoking_views) + ": " + getString(R.string.smoking_views_5));
                break;
            default:
                break;
        }
    }


    /**
     * Uses the same scheme with codes 0 to 5 for the alcohol labels. Codes above 5 only update
     * viewsOnAlcohol.
     */
    public void getAlcoholViews(int mAlcohol) {
        viewsOnAlcohol = mAlcohol;
        switch (mAlcohol) {
            case 0:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_0));
                break;
            case 1:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_1));
                break;
            case 2:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_2));
                break;
            case 3:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_3));
                break;
            case 4:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_4));
                break;
            case 5:
                mAlcoholViews.setText(getString(R.string.account_alcohol_views) + ": " + getString(R.string.alcohol_views_5));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 3. The prefix here is the dialog title string
     * account_you_looking_dialog, not a section label.
     */
    public void getYouLooking(int mLooking) {
        youLooking = mLooking;
        switch (mLooking) {
            case 0:
                mYouLooking.setText(getString(R.string.account_you_looking_dialog) + ": " + getString(R.string.you_looking_0));
                break;
            case 1:
                mYouLooking.setText(getString(R.string.account_you_looking_dialog) + ": " + getString(R.string.you_looking_1));
                break;
            case 2:
                mYouLooking.setText(getString(R.string.account_you_looking_dialog) + ": " + getString(R.string.you_looking_2));
                break;
            case 3:
                mYouLooking.setText(getString(R.string.account_you_looking_dialog) + ": " + getString(R.string.you_looking_3));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same scheme with codes 0 to 2 and the account_you_like_dialog title as prefix.
     */
    public void getYouLike(int mLike) {
        youLike = mLike;
        switch (mLike) {
            case 0:
                mYouLike.setText(getString(R.string.account_you_like_dialog) + ": " + getString(R.string.you_like_0));
                break;
            case 1:
                mYouLike.setText(getString(R.string.account_you_like_dialog) + ": " + getString(R.string.you_like_1));
                break;
            case 2:
                mYouLike.setText(getString(R.string.account_you_like_dialog) + ": " + getString(R.string.you_like_2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The dialog was built on the activity of the view being destroyed, so it is dismissed
        // here rather than left showing on that window.
        hidepDialog();
    }

    protected void initpDialog() {
        // Builds a new dialog on the activity current at this call. showpDialog and hidepDialog
        // use pDialog with no null check, so this must run first, which onCreateView does before
        // anything can show or hide it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.msg_loading));
        // A back press or an outside tap cannot close it. Only hidepDialog does, from the save
        // listeners or onDestroyView.
        pDialog.setCancelable(false);
    }

    protected void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written to the bundle. setRetainInstance keeps the fields themselves across a
        // rotation.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // action_save starts the same path as the save button, and returning true marks the item
        // as handled. Any other id returns false, so the activity or other fragments can handle
        // it.
        switch (item.getItemId()) {
            case R.id.action_save:
                saveProfile();
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    public void getProfileSetting() {
        // Posts the language, account id and access token. The response carries both the stored
        // values and all the option lists, so this one call fills the whole form.
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://backend.example/api/v2/method/profile.SettingsGet.inc.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the user has left the screen. getString and the
                // adapters built in the fill need an attached fragment, so a late response is only
                // logged.
                if ( !isAdded() || getActivity() == null ) {
                    Log.e("ERROR", "ProfileFragment Not Added to Activity");
                    return;
                }
                try {
                    // An error flag of true leaves the form as it is and tells the user nothing. A
                    // response without the key throws JSONException, which is only printed.
                    if (!response.getBoolean("error")) {
                        fetch_setting_info_to_form(response);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    // Runs on both the fill and the JSON-failure paths, so every response that
                    // passes the attachment check ends up in the log.
                    Log.e("Profile Setting Success", response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ( !isAdded() || getActivity() == null ) {
                    Log.e("ERROR", "AccountSettingFragment Not Added to Activity");
                    return;
                }
                Log.e("Profile Setting Error", error.toString()+error.getMessage()+error.getLocalizedMessage());
                // getText is safe here only because the attachment check above has passed; the
                // toast reports any network or server failure of the settings request.
                Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }

        };

        // Volley reads getCurrentTimeout in milliseconds, so the attempt may wait up to 50
        // seconds. retry() gives up at once, so a failure reaches the error listener.
        jsonReq.setRetryPolicy(new RetryPolicy() {

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }

            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }
        });
        // Adding request to volley request queue
        App.getInstance().addToRequestQueue(jsonReq);
    }

    public void saveSettings() {
        // loading is set before the request is queued, so a rotation during the save brings the
        // dialog back on the new view. Both listeners clear it.
        loading = true;
        showpDialog();

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://backend.example/api/v2/method/profile.saveSettings.inc.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A response without an error key changes nothing on screen. The finally block
                    // still clears loading and closes the dialog.
                    if (response.has("error")) {
                        if (!response.getBoolean("error")) {

                            // On success the name the server returns replaces fullname and the
                            // app-wide copy. The completion state comes from the response's
                            // isProfileCompleted, not from the local check, before the activity
                            // returns RESULT_OK and closes.
                            fullname = response.getString("fullname");
                            Toast.makeText(getActivity(), getText(R.string.msg_settings_saved), Toast.LENGTH_SHORT).show();
                            App.getInstance().setIsProfileCompleted(response.getInt("isProfileCompleted"));
                            App.getInstance().setFullname(fullname);
                            App.getInstance().reload();

                            // The empty Intent carries no extras, so the caller learns only the
                            // result code.
                            Intent i = new Intent();
                            getActivity().setResult(RESULT_OK, i);
                            getActivity().finish();
                        } else {

                            // error_field picks which text field shows the server's message and
                            // takes focus. about_and_interested puts the message on the about
                            // field and an empty error on the looking-for field, so both show the
                            // icon. Any other value shows nothing, and a missing error_field ends
                            // in the catch.
                            if (response.getString("error_field").equals("name")) {
                                textprofileFullName.setError(response.getString("error_msg"));
                                textprofileFullName.requestFocus();
                            } else if (response.getString("error_field").equals("about")) {
                                textprofileAboutMeText.setError(response.getString("error_msg"));
                                textprofileAboutMeText.requestFocus();
                            } else if (response.getString("error_field").equals("interested")) {
                                textprofileLookingForText.setError(response.getString("error_msg"));
                                textprofileLookingForText.requestFocus();
                            } else if (response.getString("error_field").equals("about_and_interested")) {
                                textprofileAboutMeText.setError(response.getString("error_msg"));
                                textprofileAboutMeText.requestFocus();
                                textprofileLookingForText.setError("");
                            } else if (response.getString("error_field").equals("occupation")) {
                                textprofileOccupation.setError(response.getString("error_msg"));
                                textprofileOccupation.requestFocus();
                            } else if (response.getString("error_field").equals("home_town")) {
                                textprofileHomeTown.setError(response.getString("error_msg"));
                                textprofileHomeTown.requestFocus();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally runs after finish() on success, after a rejected save and after a
                    // JSON error, so the flag and the dialog are cleared for every response that
                    // arrives.
                    loading = false;
                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure clears the same state but shows no message, and the form stays
                // as it was for another try.
                loading = false;
                hidepDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Every value comes from fields checkProfile filled, so saveSettings has to follow
                // a checkProfile call, as saveProfile arranges. Ids go as decimal strings, for
                // example a city id 42 as "42". The two free texts are sent as typed, with no
                // length check on this side.
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("about_me", strprofileAboutMeText);
                params.put("interested_in", strprofileLookingForText);
                params.put("name", strFullname);
                params.put("home_town", strprofileHomeTown);
                params.put("country_id", Integer.toString(intCountry));
                params.put("state_id", Integer.toString(intState));
                params.put("city_id", Integer.toString(intCity));
                params.put("i_am_here_for", Integer.toString(intprofileLookingFor));
                params.put("education", Integer.toString(intprofileEducation));
                params.put("occupation", strOccupation);
                params.put("employment_status", Integer.toString(intprofileEmployment));
                params.put("income", Integer.toString(intprofileIncome));
                params.put("status", Integer.toString(intprofileStatus));
                params.put("family", Integer.toString(intprofileKids));
                params.put("want_more_kid", Integer.toString(intprofileWantKids));
                params.put("living_with", Integer.toString(intprofileLivingWith));
                params.put("home_type", Integer.toString(intprofileHomeType));
                params.put("sexuality", Integer.toString(intprofileSexuality));
                params.put("height", Integer.toString(intHeight));
                params.put("weight", Integer.toString(intWeight));
                params.put("body", Integer.toString(intBodyType));
                params.put("eye", Integer.toString(intEyeColor));
                params.put("hair", Integer.toString(intHairColor));
                params.put("religion", Integer.toString(intprofileReligion));
                params.put("chinese_sign", Integer.toString(intprofileChineseSign));
                params.put("smoking", Integer.toString(intprofileSmoking));
                params.put("drinking", Integer.toString(intprofileDrinking));
                params.put("pet", Integer.toString(intprofilePet));
                params.put("p_sexuality", Integer.toString(intprofilePartnerSexuality));
                params.put("p_age_from", Integer.toString(intprofilePartnerAgeFrom));
                params.put("p_age_to", Integer.toString(intprofilePartnerAgeTo));
                params.put("p_height_from", Integer.toString(intprofilePartnerHeightFrom));
                params.put("p_height_to", Integer.toString(intprofilePartnerHeightTo));
                params.put("p_education", Integer.toString(intprofilePartnerEducation));
                params.put("p_income", Integer.toString(intprofilePartnerIncome));
                params.put("p_married_before", Integer.toString(intprofilePartnerIfMarried));
                params.put("p_have_kid", Integer.toString(intprofilePartnerIfHasKids));
                params.put("p_want_more_kid", Integer.toString(intprofilePartnerIfWantKids));
                params.put("p_same_religion", Integer.toString(intprofilePartnerIfSameReligion));
                return params;
            }

        };

        // Adding request to volley request queue
        App.getInstance().addToRequestQueue(jsonReq);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void fetch_setting_info_to_form(JSONObject response) {
        // A missing key anywhere in this try jumps to the catch and skips the rest of the text and
        // notice setup. The spinner fills below still run, because they sit after the catch.
        try {
            // These locals shadow the fields strFullname and strOccupation, so the fill itself
            // leaves those fields unchanged. The watchers that fire on setText set fullname,
            // strprofileHomeTown and strOccupation.
            String strFullname = response.getString("name");
            String strAboutme = response.getString("about_me");
            String strInterstedInText = response.getString("interested_in");
            String strOccupation = response.getString("occupation");
            String strHomeTown = response.getString("home_town");

            // Each setText fires the matching watcher, so the name, home-town and occupation
            // checks run on the server's values at once. For example, an empty home town from the
            // server shows the empty-field error before the user types anything. The two free
            // texts have no watcher.
            textprofileFullName.setText(strFullname);
            textprofileAboutMeText.setText(strAboutme);
            textprofileLookingForText.setText(strInterstedInText);
            textprofileOccupation.setText(strOccupation);
            textprofileHomeTown.setText(strHomeTown);

            // Only the server's flag decides here, and its missingInfo text is appended directly
            // after the local prefix. The empty errors put an error icon on both notices with no
            // message.
            if( response.getInt("isProfileCompleted") == 1 ) {
                profileMissingInfoContainer.setVisibility(View.GONE);
            } else {
                profileMissingInfoContainer.setVisibility(View.VISIBLE);
                missingInfo.setText(getString(R.string.profile_missing_info)+response.getString("missingInfo"));
                missingInfo.setError("");
                completeProfileNotice.setError("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The geo spinners are filled first, with blAutoLoadGeo true again, so their selection
        // events start no requests even after a touch on the previous view.
        blAutoLoadGeo = true;
        fetch_json_to_geo_spinners(response);

        // Each call reads its own key twice: at the top level for the stored id, and in
        // profile_options[0] for the choices. A key missing from either leaves that one spinner
        // with its earlier adapter, and the other calls still run.
        fetch_json_to_a_spinners(response, spinerprofileLookingFor, "i_am_here_for");
        fetch_json_to_a_spinners(response, spinerprofileEducation, "education");
        fetch_json_to_a_spinners(response, spinerprofileEmployment, "employment_status");
        fetch_json_to_a_spinners(response, spinerprofileIncome, "income");
        fetch_json_to_a_spinners(response, spinerprofileStatus, "status");
        fetch_json_to_a_spinners(response, spinerprofileKids, "family");
        fetch_json_to_a_spinners(response, spinerprofileWantKids, "want_more_kid");
        fetch_json_to_a_spinners(response, spinerprofileLivingWith, "living_with");
        fetch_json_to_a_spinners(response, spinerprofileHomeType, "home_type");

        fetch_json_to_a_spinners(response, spinerprofileSexuality, "sexuality");
        fetch_json_to_a_spinners(response, spinerHeight, "height");
        fetch_json_to_a_spinners(response, spinerWeight, "weight");
        fetch_json_to_a_spinners(response, spinerBodyType, "body");
        fetch_json_to_a_spinners(response, spinerHairColor, "hair");
        fetch_json_to_a_spinners(response, spinerEyeColor, "eye");
        fetch_json_to_a_spinners(response, spinerprofileReligion, "religion");
        fetch_json_to_a_spinners(response, spinerprofileChineseSign, "chinese_sign");
        fetch_json_to_a_spinners(response, spinerprofileSmoking, "smoking");
        fetch_json_to_a_spinners(response, spinerprofileDrinking, "drinking");
        fetch_json_to_a_spinners(response, spinerprofilePet, "pet");

        fetch_json_to_a_spinners(response, spinerprofilePartnerSexuality, "p_sexuality");
        fetch_json_to_a_spinners(response, spinerprofilePartnerAgeFrom, "p_age_from");
        fetch_json_to_a_spinners(response, spinerprofilePartnerAgeTo, "p_age_to");
        fetch_json_to_a_spinners(response, spinerprofilePartnerHeightFrom, "p_height_from");
        fetch_json_to_a_spinners(response, spinerprofilePartnerHeightTo, "p_height_to");
        fetch_json_to_a_spinners(response, spinerprofilePartnerEducation, "p_education");
        fetch_json_to_a_spinners(response, spinerprofilePartnerIncome, "p_income");
        fetch_json_to_a_spinners(response, spinerprofilePartnerIfMarried, "p_married_before");
        fetch_json_to_a_spinners(response, spinerprofilePartnerIfHasKids, "p_have_kid");
        fetch_json_to_a_spinners(response, spinerprofilePartnerIfWantKids, "p_want_more_kid");
        fetch_json_to_a_spinners(response, spinerprofilePartnerIfSameReligion, "p_same_religion");
    }

    /**
     * Builds one spinner from profile_options[0][strJsonName], an array of id and title pairs, and
     * selects the stored id. Worked example: options 3, 5, 7 with stored 5 give the list 3, 5, 7
     * at position 1. Stored 0 gives select, 3, 5, 7 at position 0. Returns false if any key is
     * missing.
     */
    private Boolean fetch_json_to_a_spinners(JSONObject response, Spinner spinnerUsed, String strJsonName){
        Boolean result = false;
        try {
            int selectedID = response.getInt(strJsonName);
            JSONArray infoListArray = response.getJSONArray("profile_options");
            JSONObject infoListObject = infoListArray.getJSONObject(0);
            JSONArray selectArray = infoListObject.getJSONArray(strJsonName);
            List<ProfileSelectOption> listSelectArray = new ArrayList<ProfileSelectOption>();
            int selectedPosition = 0;
            if( selectedID == 0 ) {
                listSelectArray.add(new ProfileSelectOption(0, getString(R.string.select)));
            }
            for (int i = 0; i < selectArray.length(); i++) {
                JSONObject selectOption = selectArray.getJSONObject(i);
                int id = selectOption.getInt("id");
                String title = selectOption.getString("title");
                 listSelectArray.add(new ProfileSelectOption(id, title));
                // i is the index in selectArray. It equals the position in listSelectArray
                // whenever selectedID is not 0, because nothing was put in front. With selectedID
                // 0 the prefix shifts every option by one, and selectedPosition stays 0 unless an
                // option has id 0.
                if (id == selectedID) selectedPosition = i;
            }

            ArrayAdapter<ProfileSelectOption> adapterSelectOption = new ArrayAdapter<ProfileSelectOption>(getActivity(), android.R.layout.simple_spinner_item, listSelectArray);
            adapterSelectOption.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinnerUsed.setAdapter(adapterSelectOption);
            // Position 0 needs no call, because a Spinner starts a non-empty new adapter at 0. A
            // stored id that matches no option also leaves position 0, so the first real option
            // shows as chosen, and checkProfile then counts it as a choice.
            if( selectedPosition != 0 ) spinnerUsed.setSelection(selectedPosition);
            result = true;

        } catch (JSONException e) {
          e.printStackTrace();
            result = false;
      }
        return result;
    }

    /**
     * Fills country, state and city in that order and selects the stored country_id, state_id and
     * city_id. One try covers all three, so a missing statelist leaves the new country adapter in
     * place and the state and city spinners as they were. The selection events these adapters fire
     * are ignored while blAutoLoadGeo is true.
     */
    private Boolean fetch_json_to_geo_spinners(JSONObject response) {

        Boolean result = false;
        try {
            int selectedCountry = response.getInt("country_id");
            int selectedState = response.getInt("state_id");
            int selectedCity = response.getInt("city_id");
            // All three lists come from the same profile_options[0] object the option spinners
            // read, not from the geo request.
            JSONArray optionsArray = response.getJSONArray("profile_options");
            JSONObject optionsObject = optionsArray.getJSONObject(0);

            JSONArray countryArray = optionsObject.getJSONArray("countrylist");
            List<Country> listCountry = new ArrayList<Country>();
            int selectedCountryPosition = 0;
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject country = countryArray.getJSONObject(i);

                int country_id = country.getInt("country_id");
                String country_title = country.getString("country_title");
                listCountry.add(new Country(country_id, country_title));
                if (country_id == selectedCountry) selectedCountryPosition = i;
            }
            ArrayAdapter<Country> adapterCountry = new ArrayAdapter<Country>(getActivity(), android.R.layout.simple_spinner_item, listCountry);
            adapterCountry.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCountry.setAdapter(adapterCountry);
            // Countries get no 'select' entry, so a stored country of 0, or one not in
            // countrylist, leaves the first country showing, and checkProfile accepts it unless
            // its own id is 0.
            if (selectedCountryPosition != 0 ) spinerCountry.setSelection(selectedCountryPosition);

            JSONArray stateArray = optionsObject.getJSONArray("statelist");
            List<State> listState = new ArrayList<State>();
            // The 'select' entry goes first only when no state is stored. A stored state therefore
            // never has it in front, and its loop index is its position in listState.
            if( selectedState == 0 ) listState.add(new State(0, getString(R.string.select)));
            int selectedStatePosition = 0;
            for (int i = 0; i < stateArray.length(); i++) {
                JSONObject state = stateArray.getJSONObject(i);

                int state_id = state.getInt("state_id");
                String state_title = state.getString("state_title");
                listState.add(new State(state_id, state_title));
                // The extra test on selectedState keeps a state with id 0 from being selected when
                // the prefix is present, since the prefix would shift its index by one.
                if (state_id == selectedState && selectedState != 0) selectedStatePosition = i;
            }
            ArrayAdapter<State> adapterState = new ArrayAdapter<State>(getActivity(), android.R.layout.simple_spinner_item, listState);
            adapterState.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerState.setAdapter(adapterState);
            if(selectedStatePosition !=0 )spinerState.setSelection(selectedStatePosition);
            JSONArray cityArray = optionsObject.getJSONArray("citylist");
            List<City> listCity = new ArrayList<City>();
            if( selectedCity == 0 ) listCity.add(new City(0, getString(R.string.select)));
            int selectedCityPosition = 0;

            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = cityArray.getJSONObject(i);

                int city_id = city.getInt("city_id");
                String city_title = city.getString("city_title");
                listCity.add(new City(city_id, city_title));
                if (city_id == selectedCity && selectedCity !=0) selectedCityPosition = i;
            }
            ArrayAdapter<City> adapterCity = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_spinner_item, listCity);
            adapterCity.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCity.setAdapter(adapterCity);
            // Unlike the other two, setSelection runs even for 0. That gives the same result as
            // the default first position of a new adapter.
            spinerCity.setSelection(selectedCityPosition);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Asks for the states of one country and, if the fragment is still attached, replaces the
     * state spinner with them. Only the language and country_id are sent. Without a connection, a
     * short toast appears and the state spinner keeps its old list.
     */
    private void loadStateInfo(final int countryId) {

        final String stringCountryId = Integer.toString(countryId);

        if ( App.getInstance().isConnected() ) {

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://backend.example/api/v2/method/geoInfo.inc.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Every response, whatever it holds, is logged in full at error level before
                    // it is used.
                    Log.e("Profile", "Malformed JSON: \"" + response.toString() + "\"");
                    // The fill calls getString and builds an adapter on getActivity, and both need
                    // an attached fragment, so a response after the screen closed is dropped.
                    if (isAdded()) fetch_json_to_state_spinners(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getText needs the fragment attached, and it is gone once the screen closed.
                    if (isAdded()) Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                    params.put("country_id", stringCountryId);
                    return params;
                }

            };
            // Adding request to volley request queue
            App.getInstance().addToRequestQueue(jsonReq);
        } else {
            // No request is queued in this branch. This runs from a selection event while the view
            // is up, so getActivity is set for the toast.
            Toast.makeText(getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always puts the 'select' entry first and selects nothing else. After a country change, the
     * state therefore counts as missing in checkProfile until the user picks one. The city spinner
     * is not touched here, and a missing statelist leaves the old state list.
     */
    private Boolean fetch_json_to_state_spinners(JSONObject response) {
        Boolean result = false;
        try {
            JSONArray stateArray = response.getJSONArray("statelist");
            List<State> listState = new ArrayList<State>();
            listState.add(new State(0, getString(R.string.select)));
            for (int i = 0; i < stateArray.length(); i++) {
                JSONObject state = stateArray.getJSONObject(i);
                int state_id = state.getInt("state_id");
                String state_title = state.getString("state_title");
                listState.add(new State(state_id, state_title));
            }
            ArrayAdapter<State> adapterState = new ArrayAdapter<State>(getActivity(), android.R.layout.simple_spinner_item, listState);
            adapterState.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerState.setAdapter(adapterState);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Works the same way as loadStateInfo, with state_id as the only value besides the language.
     * Its response replaces the city spinner.
     */
    private void loadCityInfo(final int stateId) {

        final String stringSateId = Integer.toString(stateId);

        if ( App.getInstance().isConnected() ) {

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://backend.example/api/v2/method/geoInfo.inc.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Profile", "Malformed JSON: \"" + response.toString() + "\"");
                    if (isAdded()) fetch_json_to_city_spinners(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getText needs the fragment attached, and it is gone once the screen closed.
                    if (isAdded()) Toast.makeText(getActivity(), getText(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                    params.put("state_id", stringSateId);
                    return params;
                }

            };
            // Adding request to volley request queue
            App.getInstance().addToRequestQueue(jsonReq);
        } else {
            Toast.makeText(getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the 'select' entry first and selects nothing, so after a state change the city counts
     * as missing in checkProfile until one is chosen.
     */
    private Boolean fetch_json_to_city_spinners(JSONObject response) {
        Boolean result = false;
        try {
            JSONArray cityArray = response.getJSONArray("citylist");
            List<City> listCity = new ArrayList<City>();
            listCity.add(new City(0, getString(R.string.select)));
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = cityArray.getJSONObject(i);
                int city_id = city.getInt("city_id");
                String city_title = city.getString("city_title");
                listCity.add(new City(city_id, city_title));
            }
            ArrayAdapter<City> adapterCity = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_spinner_item, listCity);
            adapterCity.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinerCity.setAdapter(adapterCity);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Reads the form in display order, copies each value into the field saveSettings sends, and
     * counts as missing: a name outside 4 to 50 characters, a home town or occupation outside 2 to
     * 50, a geo spinner with no item or id 0, and any option spinner at id 0. error_exists stays
     * false, so the result equals intErrorCount == 0.
     */
    private boolean checkProfile() {
        boolean error_exists = false;
        int intErrorCount = 0;
        String strMissionFields = "";
        int rederrorcolor = Color.parseColor("#FF0000");
        // The two free texts are copied with no check. Only the server's error_field reply (about,
        // interested, or about_and_interested) can reject them.
        strprofileAboutMeText = textprofileAboutMeText.getText().toString();
        strprofileLookingForText = textprofileLookingForText.getText().toString();

        // length counts UTF-16 chars of the raw text, spaces included; for example "Al B" has 4
        // and passes, while "Ali" fails. setError with an empty string shows the icon alone. The
        // red text stays until the name watcher resets it on the next edit.
        if (textprofileFullName.getText().length() < 4 || textprofileFullName.getText().length() > 50) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.placeholder_fullname) + ", ";
            textprofileFullName.setError("");
            textprofileFullName.setTextColor(rederrorcolor);
        }
        strFullname = textprofileFullName.getText().toString();

        if (textprofileHomeTown.getText().length() < 2 || textprofileHomeTown.getText().length() > 50) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_home_town) + ", ";
            textprofileHomeTown.setError("");
            textprofileHomeTown.setTextColor(rederrorcolor);
        }
        strprofileHomeTown = textprofileHomeTown.getText().toString();

        Country country = (Country) spinerCountry.getSelectedItem();
        // getSelectedItem is null while the spinner has no adapter or an empty list, as before the
        // settings arrive. That still counts as missing and stores 0, but there is no selected
        // view to mark red.
        if ( country == null ) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.country) + ", ";
            intCountry = 0;
        } else {
            if (country.countryId == 0) {
                intErrorCount = intErrorCount + 1;
                strMissionFields += getString(R.string.country) + ", ";
                // The spinner adapters use simple_spinner_item, whose view is a TextView, so this
                // cast holds for every geo adapter built in this class.
                TextView errorText = (TextView) spinerCountry.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(rederrorcolor);
            }
            intCountry = country.countryId;
        }

        State state = (State) spinerState.getSelectedItem();
        if ( state == null ) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.state) + ", ";
            intState = 0;
        } else {
            if (state.stateId == 0) {
                intErrorCount = intErrorCount + 1;
                strMissionFields += getString(R.string.state) + ", ";
                TextView errorText = (TextView) spinerState.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(rederrorcolor);
            }
            intState = state.stateId;
        }

        City city = (City) spinerCity.getSelectedItem();
        if ( city == null ) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.city) + ", ";
            intCity = 0;
        } else {
            if (city.cityId == 0) {
                intErrorCount = intErrorCount + 1;
                strMissionFields += getString(R.string.city) + ", ";
                TextView errorText = (TextView) spinerCity.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(rederrorcolor);
            }
            intCity = city.cityId;
        }

        // Unlike the geo spinners, the option spinners are read with no null check: onCreateView
        // gave each of them an adapter, which fetch_json_to_a_spinners replaces.
        ProfileSelectOption profileoption = (ProfileSelectOption) spinerprofileLookingFor.getSelectedItem();;
        // Every option block below has one shape: count the spinner if its id is 0, add its label
        // and ", " to the list, mark the shown text red, then store the id whatever it is. The
        // label strings decide the wording of the missing-info list.
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_looking_for) + ", ";
            TextView errorText = (TextView) spinerprofileLookingFor.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileLookingFor = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileEducation.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_education) + ", ";
            TextView errorText = (TextView) spinerprofileEducation.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileEducation = profileoption.id;

        // The occupation text check sits between the spinner checks, so the missing list keeps the
        // order of the form.
        if (textprofileOccupation.getText().length() < 2 || textprofileOccupation.getText().length() > 50) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_occupation) +", ";
            textprofileOccupation.setError("");
            textprofileOccupation.setTextColor(rederrorcolor);
        }
        strOccupation = textprofileOccupation.getText().toString();

        profileoption = (ProfileSelectOption) spinerprofileEmployment.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_employment_status) + ", ";
            TextView errorText = (TextView) spinerprofileEmployment.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileEmployment = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileIncome.getSelectedItem();
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_monthly_income) + ", ";
            TextView errorText = (TextView) spinerprofileIncome.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileIncome = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileStatus.getSelectedItem();
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_status) + ", ";
            TextView errorText = (TextView) spinerprofileStatus.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileStatus = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileKids.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_kids) + ", ";
            TextView errorText = (TextView) spinerprofileKids.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileKids = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileWantKids.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_want_children) + ", ";
            TextView errorText = (TextView) spinerprofileWantKids.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileWantKids = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileLivingWith.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_living_with) + ", ";
            TextView errorText = (TextView) spinerprofileLivingWith.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileLivingWith = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileHomeType.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_home_type) + ", ";
            TextView errorText = (TextView) spinerprofileHomeType.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileHomeType = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileSexuality.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_sexuality2) + ", ";
            TextView errorText = (TextView) spinerprofileSexuality.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileSexuality = profileoption.id;

        profileoption = (ProfileSelectOption) spinerHeight.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_height) + ", ";
            TextView errorText = (TextView) spinerHeight.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intHeight = profileoption.id;

        profileoption = (ProfileSelectOption) spinerWeight.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_weight) + ", ";
            TextView errorText = (TextView) spinerWeight.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intWeight = profileoption.id;

        profileoption = (ProfileSelectOption) spinerBodyType.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_body_type) + ", ";
            TextView errorText = (TextView) spinerBodyType.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intBodyType = profileoption.id;

        profileoption = (ProfileSelectOption) spinerEyeColor.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_eye_color) + ", ";
            TextView errorText = (TextView) spinerEyeColor.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intEyeColor = profileoption.id;

        profileoption = (ProfileSelectOption) spinerHairColor.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_hair_color) + ", ";
            TextView errorText = (TextView) spinerHairColor.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intHairColor = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileReligion.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_religion) + ", ";
            TextView errorText = (TextView) spinerprofileReligion.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileReligion = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileChineseSign.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_chinese_sign) + ", ";
            TextView errorText = (TextView) spinerprofileChineseSign.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileChineseSign = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileSmoking.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_smoking) + ", ";
            TextView errorText = (TextView) spinerprofileSmoking.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileSmoking = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofileDrinking.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_drinking) + ", ";
            TextView errorText = (TextView) spinerprofileDrinking.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofileDrinking = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePet.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_have_pets) + ", ";
            TextView errorText = (TextView) spinerprofilePet.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePet = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerSexuality.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partners_sexuality) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerSexuality.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerSexuality = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerAgeFrom.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_age_from) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerAgeFrom.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerAgeFrom = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerAgeTo.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_age_to) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerAgeTo.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerAgeTo = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerHeightFrom.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_height_from) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerHeightFrom.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerHeightFrom = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerHeightTo.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_height_to) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerHeightTo.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerHeightTo = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerEducation.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_education) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerEducation.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerEducation = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerIncome.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_income) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerIncome.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerIncome = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerIfMarried.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_if_married) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerIfMarried.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerIfMarried = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerIfHasKids.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_if_has_kid) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerIfHasKids.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerIfHasKids = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerIfWantKids.getSelectedItem();;
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_if_want_kid) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerIfWantKids.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerIfWantKids = profileoption.id;

        profileoption = (ProfileSelectOption) spinerprofilePartnerIfSameReligion.getSelectedItem();
        if (profileoption.id == 0) {
            intErrorCount = intErrorCount + 1;
            strMissionFields += getString(R.string.profile_partner_same_religion) + ", ";
            TextView errorText = (TextView) spinerprofilePartnerIfSameReligion.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(rederrorcolor);
        }
        intprofilePartnerIfSameReligion = profileoption.id;

        // Worked example: a short name and an unchosen city give count 2 and the text prefix + "
        // (2) " + name label + ", " + city label + ", " + "...". Colons are removed from the
        // collected labels only, not from the prefix.
        if( intErrorCount >= 1 ) {
            profileMissingInfoContainer.setVisibility(View.VISIBLE);
            missingInfo.setText(getString(R.string.profile_missing_info) + " (" + Integer.toString(intErrorCount) + ") " + strMissionFields.replace(":", "") + "...");
            missingInfo.setError("");
            completeProfileNotice.setError("");
        } else {
            // With nothing missing, the notice is hidden, including one that the settings fill
            // showed because of the server's flag.
            profileMissingInfoContainer.setVisibility(View.GONE);
        }

        return intErrorCount < 1 ? true: error_exists;
    }

    /**
     * Nothing is sent while anything is missing. The scroll view instead scrolls back to its top,
     * and the missing-info list has just been made visible.
     */
    private void saveProfile() {
        boolean blcheckprofile = checkProfile();
        if( blcheckprofile ) {
            saveSettings();
        } else {
            profileScrollview.smoothScrollTo(0, 0);
        }
    }

    /**
     * Runs from the name watcher on every edit, which includes the settings fill. It stores the
     * text in fullname and shows the first rule that fails: empty, under 4, over 50. checkProfile
     * uses the same 4 to 50 range.
     */
    public Boolean checkFullname() {

        fullname = textprofileFullName.getText().toString();
        if (fullname.length() == 0) {
            textprofileFullName.setError(getString(R.string.error_field_empty));
            return false;
        } else if (fullname.length() < 4) {
            textprofileFullName.setError(getString(R.string.error_small_fullname));
            return false;
        } else if (fullname.length() > 50) {
            textprofileFullName.setError(getString(R.string.error_big_fullname));
            return false;
        } else {
            // Clearing the error removes any icon left by an earlier call or by checkProfile, but
            // the red color is reset only by the watcher.
            textprofileFullName.setError(null);
        }
        return true;

    }

    /**
     * Runs from the home-town watcher and stores the text in strprofileHomeTown. For example, "NY"
     * has length 2 and passes, while "N" gets the too-short message. checkProfile uses the same 2
     * to 50 range.
     */
    public Boolean checkHometown() {

        strprofileHomeTown = textprofileHomeTown.getText().toString();
        if (strprofileHomeTown.length() == 0) {
            textprofileHomeTown.setError(getString(R.string.error_field_empty));
            return false;
        } else if (strprofileHomeTown.length() < 2) {
            textprofileHomeTown.setError(getString(R.string.error_small_hometown));
            return false;
        } else if (strprofileHomeTown.length() > 50) {
            textprofileHomeTown.setError(getString(R.string.error_big_hometown));
            return false;
        } else {
            textprofileHomeTown.setError(null);
        }
        return true;

    }

    /**
     * Runs from the occupation watcher and stores the text in strOccupation, with the same 2 to 50
     * range that checkProfile applies. An empty field gets the empty-field message rather than the
     * too-short one, because that test comes first.
     */
    public Boolean checkOccupation() {

        strOccupation = textprofileOccupation.getText().toString();
        if (strOccupation.length() == 0) {
            textprofileOccupation.setError(getString(R.string.error_field_empty));
            return false;
        } else if (strOccupation.length() < 2) {
            textprofileOccupation.setError(getString(R.string.error_small_occupation));
            return false;
        } else if (strOccupation.length() > 50) {
            textprofileOccupation.setError(getString(R.string.error_big_occupation));
            return false;
        } else {
            textprofileOccupation.setError(null);
        }
        return true;

    }
}
