/*
 * Shows one photo at a time for the user to rate from 1 to 10, and asks the server for the next
 * photo after each vote. Each vote button unchecks the others, checks itself and calls
 * loadNextPhoto with its number; a fresh view calls it with 0 to get a first photo without voting.
 * Each request carries the shown photo's ids with the rate, and a successful response replaces
 * those ids along with the url, name-age and location strings. onSaveInstanceState writes those
 * fields to the bundle, so a recreated view redraws from them without a request. A full-screen
 * overlay is shown before each request and hidden again when its answer arrives.
 */
package com.soldetor.ketban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.util.CustomRequest;
import com.soldetor.ketban.util.TinderUtils;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class RatePhotoFragment extends Fragment implements Constants {

        /**
         * Set to the activity in each onCreateView, then used as the Glide context both for the
         * restored image and for images loaded from later responses.
         */
        private Context mContext;
        private ProgressDialog pDialog;
        /**
         * When true as a view is built, the progress dialog for that view is shown straight away.
         */
        private Boolean loading = false;
        /**
         * Owner and id of the photo on screen, with 0 meaning no photo. Both go with the next
         * request so the server knows which photo the rate is for. A nonzero owner also lets a tap
         * on the image open that owner's profile.
         */
        private long photo_user_id = 0;
        private long photo_id = 0;
        /**
         * Copies of the last shown photo's url and labels, kept only so onSaveInstanceState can
         * put them in the bundle.
         */
        private String photo_url;
        private String strNameAge;
        private String strLocation;
        /**
         * True only when the values came from a bundle, because onSaveInstanceState always saves
         * true; it decides between fetching and redrawing below.
         */
        private Boolean restore = false;

        RelativeLayout loadingScreenProgressbarContainer;
        ImageView imgPhoto;
        CardView cardViewRatePhoto;
        TextView nameAgeTextview;
        TextView locationTextview;
        RadioButton vote1;
        RadioButton vote2;
        RadioButton vote3;
        RadioButton vote4;
        RadioButton vote5;
        RadioButton vote6;
        RadioButton vote7;
        RadioButton vote8;
        RadioButton vote9;
        RadioButton vote10;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The instance survives configuration changes, so onCreate runs once. The view, and
            // the dialog for its activity, are rebuilt in onCreateView each time.
            setRetainInstance(true);

        }
        @Override
        public View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container, final Bundle savedInstanceState) {
                final View rootView = inflater.inflate(
                        R.layout.fragment_rate_photo, container, false);

                // A bundle means the view is being recreated, so the photo shown before is read
                // back. With no bundle, the fields are cleared and restore stays false, which
                // leads to a fresh fetch further down.
                if(savedInstanceState!=null){
                        restore = savedInstanceState.getBoolean("restore");
                        photo_id = savedInstanceState.getLong("photo_id");
                        photo_user_id = savedInstanceState.getLong("photo_user_id");
                        photo_url = savedInstanceState.getString("photo_url");
                        strNameAge = savedInstanceState.getString("strNameAge");
                        strLocation = savedInstanceState.getString("strLocation");
                        } else {
                        restore = false;
                        photo_id = 0;
                        photo_user_id = 0;
                        photo_url = "";
                        strNameAge = "";
                        strLocation = "";
                        }

                // A dialog kept from the first view would hold on to an activity that is gone.
                initpDialog();
                if(loading == true){
                        showpDialog();
                        }


                imgPhoto = rootView.findViewById(R.id.profileImageView);
                // Opens the profile of the shown photo's owner. While photo_user_id is 0 (nothing
                // loaded, or the last load failed) the tap does nothing.
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(photo_user_id!=0){
                                        Intent i = new Intent(getActivity(), ProfileActivity.class);
                                        i.putExtra("profileId", photo_user_id);
                                        startActivity(i);
                                        }
                                }
                        });
                nameAgeTextview = rootView.findViewById(R.id.nameAgeTxt);
                locationTextview = rootView.findViewById(R.id.locationNameTxt);
                vote1 = rootView.findViewById(R.id.ratephoto1);
                vote2 = rootView.findViewById(R.id.ratephoto2);
                vote3 = rootView.findViewById(R.id.ratephoto3);
                vote4 = rootView.findViewById(R.id.ratephoto4);
                vote5 = rootView.findViewById(R.id.ratephoto5);
                vote6 = rootView.findViewById(R.id.ratephoto6);
                vote7 = rootView.findViewById(R.id.ratephoto7);
                vote8 = rootView.findViewById(R.id.ratephoto8);
                vote9 = rootView.findViewById(R.id.ratephoto9);
                vote10 = rootView.findViewById(R.id.ratephoto10);

                // Every vote button follows this pattern. Clearing all ten first leaves only the
                // tapped button checked, and its number is sent as the rate for the photo now on
                // screen. For example, tapping vote7 posts rate=7 with the current photo_id before
                // the next photo replaces it.
                vote1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote1.setChecked(true);
                                loadNextPhoto(1);
                                }
                        });
                vote2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote2.setChecked(true);
                                loadNextPhoto(2);
                                }
                        });

                vote3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote3.setChecked(true);
                                loadNextPhoto(3);
                        }
                });

                vote4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote4.setChecked(true);
                                loadNextPhoto(4);
                        }
                });

                vote5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote5.setChecked(true);
                                loadNextPhoto(5);
                        }
                });

                vote6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote6.setChecked(true);
                                loadNextPhoto(6);
                        }
                });

                vote7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote7.setChecked(true);
                                loadNextPhoto(7);
                        }
                });

                vote8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote8.setChecked(true);
                                loadNextPhoto(8);
                        }
                });

                vote9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote9.setChecked(true);
                                loadNextPhoto(9);
                        }
                });

                vote10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                resetRadioButtons();
                                vote10.setChecked(true);
                                loadNextPhoto(10);
                        }
                });

                loadingScreenProgressbarContainer = rootView.findViewById(R.id.loadingScreenProgressBarContainer);
                mContext = getActivity();
                // Sizes the card from the display: its height is the display height less
                // dpToPx(200) and its width is the display width less dpToPx(20). For example, on
                // a display 1920 pixels tall where dpToPx(200) returns 400, the card is 1520
                // pixels tall.
                int mIndexCardsMarginBottom = TinderUtils.dpToPx(200);
                Point mDisplaySize = TinderUtils.getDisplaySize(getActivity().getWindowManager());
                cardViewRatePhoto = rootView.findViewById(R.id.cardViewRatePhoto);
                ViewGroup.LayoutParams lparrams = cardViewRatePhoto.getLayoutParams();
                lparrams.height = mDisplaySize.y - mIndexCardsMarginBottom;
                lparrams.width = mDisplaySize.x - TinderUtils.dpToPx(20);
                cardViewRatePhoto.setLayoutParams(lparrams);

                // Only a fresh view fetches a photo. A restored one shows the fields read from the
                // bundle instead of asking again.
                if(restore == false){
                        // Load Next RatePhoto
                        loadNextPhoto(0);
                } else {
                        // Uses the same top-corner rounding of dpToPx(7) as the response path, so
                        // a restored photo looks the same as a freshly loaded one.
                        Glide.with(mContext).load(photo_url).bitmapTransform(new RoundedCornersTransformation(mContext, TinderUtils.dpToPx(7), 0, RoundedCornersTransformation.CornerType.TOP)).into(imgPhoto);
                        nameAgeTextview.setText(strNameAge);
                        locationTextview.setText(strLocation);
                }

                return rootView;
                }

        @Override
        public void onDestroyView() {
                super.onDestroyView();
                // Each view gets a new pDialog from initpDialog, and hidepDialog only reaches the
                // current one. A dialog left showing here could not be hidden afterwards.
                hidepDialog();
                }

        /**
         * Built with each view, for the activity that holds it. It cannot be cancelled by the user
         * and is dismissed only through hidepDialog.
         */
        protected void initpDialog(){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getString(R.string.msg_loading));
                pDialog.setCancelable(false);
                }
        protected void showpDialog(){
                // The check keeps a second show from being called on a dialog that is already up.
                if (!pDialog.isShowing()) {
                        pDialog.show();
                        }
                }
        protected void hidepDialog(){
                // Dismisses the dialog only when it is showing, so the call can be repeated, as
                // onDestroyView does, without any effect.
                if (pDialog.isShowing())
                        pDialog.dismiss();
                }

        @Override
        public void onSaveInstanceState(final Bundle outState) {
                super.onSaveInstanceState(outState);
                // A saved bundle always marks a restore, so the rebuilt view skips the fetch. The
                // ids are kept so the next vote still refers to the photo that stays on screen.
                outState.putBoolean("restore", true);
                outState.putLong("photo_id", photo_id);
                outState.putLong("photo_user_id", photo_user_id);
                outState.putString("photo_url", photo_url);
                outState.putString("strNameAge", strNameAge);
                outState.putString("strLocation", strLocation);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onAttach(Activity activity) {

                super.onAttach(activity);
                }

        @Override
        public void onDetach() {
                super.onDetach();
               }
        /**
         * Posts the vote for the current photo and asks for the next one. rate is 0 for the first
         * fetch of a view and 1 to 10 when it comes from a button. The overlay is shown first and
         * is hidden by whichever listener answers.
         */
        public void loadNextPhoto(final long rate){
                showLoadingScreen();


                CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://app.example/api/v2/method/app.RatePhotoGet.inc.php",
                        null,
                        new Response.Listener<JSONObject>() {


                                @Override
                                public void onResponse(JSONObject response) {
                                        try {
                                                // The answer can arrive after the fragment has left
                                                // its activity. Touching its views or calling
                                                // getString then is not possible, so the response is
                                                // only logged.
                                                if(RatePhotoFragment.this.isAdded() && getActivity() != null) {
                                                        // A photo is shown only when error is false and
                                                        // photo_url is present. A server error and an empty
                                                        // result both lead to the same reset and the same
                                                        // "no photo" toast.
                                                        if (response.getBoolean("error") == false) {
                                                                if(response.has("photo_url")) {

                                                                        cardViewRatePhoto.setVisibility(View.VISIBLE);

                                                                        // Load User Photo
                                                                        Glide.with(mContext)
                                                                                .load(response.getString("photo_url"))
                                                                                .bitmapTransform(new RoundedCornersTransformation(mContext, TinderUtils.dpToPx(7), 0, RoundedCornersTransformation.CornerType.TOP))
                                                                                .into(imgPhoto);

                                                                        // A missing key throws JSONException partway
                                                                        // through, so labels set before it stay on screen
                                                                        // while the ids after it keep their old values.
                                                                        nameAgeTextview.setText(response.getString("name_age"));
                                                                        locationTextview.setText(response.getString("location"));
                                                                        // These values become the ids sent with the next
                                                                        // vote and the strings written by
                                                                        // onSaveInstanceState.
                                                                        photo_id = response.getLong("photo_id");
                                                                        photo_user_id = response.getLong("photo_user_id");
                                                                        photo_url = response.getString("photo_url");
                                                                        strNameAge = response.getString("name_age");
                                                                        strLocation = response.getString("location");

                                                                        // Clears the previous vote, so the new photo starts
                                                                        // with no button checked.
                                                                        resetRadioButtons();
                                                                } else {
                                                                        // Zeroing both ids makes the next request report no
                                                                        // current photo and turns off the image tap.
                                                                        photo_id = 0;
                                                                        photo_user_id = 0;
                                                                        cardViewRatePhoto.setVisibility(View.GONE);
                                                                        Toast.makeText(getActivity(), getString(R.string.no_photo_to_rate_now), Toast.LENGTH_SHORT).show();

                                                                }

                                                        } else {
                                                                photo_id = 0;
                                                                photo_user_id = 0;
                                                                cardViewRatePhoto.setVisibility(View.GONE);
                                                                Toast.makeText(getActivity(), getString(R.string.no_photo_to_rate_now), Toast.LENGTH_SHORT).show();

                                                                }
                                                } else {
                                                        Log.e("ERROR", "SearchFragment Not Added to Activity");
                                                }
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        } finally {
                                                // Runs on every path through the try, including a
                                                // JSONException or a detached fragment, so the
                                                // overlay is always hidden after a response.
                                                hideLoadingScreen();
                                        }

                                }
                        }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                // On a failed request the ids and card are reset as when no photo
                                // is available, but with the data-loading error shown for longer.
                                if(RatePhotoFragment.this.isAdded() && getActivity() != null) {
                                        photo_id = 0;
                                        photo_user_id = 0;
                                        cardViewRatePhoto.setVisibility(View.GONE);
                                        hideLoadingScreen();
                                        Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                                } else {
                                        Log.e("ERROR", "SearchFragment Not Added to Activity");
                                }

                        }
                }){
                        @Override
                        protected Map<String,String> getParams(){
                                Map<String,String> params = new HashMap<String, String>();
                                // The language, account id and access token come from the shared
                                // App instance on every request.
                                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                                params.put("accountId", Long.toString(App.getInstance().getId()));
                                params.put("accessToken", App.getInstance().getAccessToken());
                                params.put("display", "rate_people");
                                params.put("ajax", "1");
                                // The ids of the photo being rated. They are 0 on the first fetch
                                // or after a reset.
                                params.put("photo_user_id", Long.toString(photo_user_id));
                                params.put("photo_id", Long.toString(photo_id));
                                params.put("rate", Long.toString(rate));

                                return params;
                        }

                };

                // Sets a 50000 ms timeout for the request.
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
                                // No second attempt: the vote is not posted again, and the
                                // error listener runs.
                                throw error;
                        }
                });

                // Adding request to request queue
                App.getInstance().addToRequestQueue(jsonReq);
        }

        @Override
        public void onStart() {

                super.onStart();

        }
        /**
         * Only an overlay that is GONE is made visible. An INVISIBLE one is left unchanged.
         */
        public void showLoadingScreen(){
                if(loadingScreenProgressbarContainer.getVisibility()== View.GONE) {
                        loadingScreenProgressbarContainer.setVisibility(View.VISIBLE);
                }
        }
        /**
         * The reverse of showLoadingScreen: only a VISIBLE overlay is set to GONE, so calling this
         * twice in a row does nothing the second time.
         */
        public void hideLoadingScreen() {
                if(loadingScreenProgressbarContainer.getVisibility()== View.VISIBLE) {
                        loadingScreenProgressbarContainer.setVisibility(View.GONE);
                }
        }
        /**
         * Unchecks all ten vote buttons. The click handlers call it before checking one button,
         * and a successful response calls it so the new photo starts unrated.
         */
        public void resetRadioButtons(){
                vote1.setChecked(false);
                vote2.setChecked(false);
                vote3.setChecked(false);
                vote4.setChecked(false);
                vote5.setChecked(false);
                vote6.setChecked(false);
                vote7.setChecked(false);
                vote8.setChecked(false);
                vote9.setChecked(false);
                vote10.setChecked(false);

        }

}
