/*
 * Shows the VIP upgrade screen. Creating the view hides the status panels, wires each payment
 * button and posts a request whose reply decides which panel and which payment buttons appear.
 * Every button checks the cached VIP flag in App when it is clicked, and opens a payment screen or
 * browser page only when that flag isn't 1. One loading flag and one progress dialog track the
 * request in flight, so a view recreated while a request is pending shows the dialog again.
 * setDisableAds posts a separate request that, on success, lowers the cached balance and turns ads
 * off.
 */
package com.soldetor.ketban;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.dialogs.SiteMainternaceDialog;
import com.soldetor.ketban.util.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradesFragment extends Fragment implements Constants {
    /**
     * getUpgradeInfo toggles womanIsVipContainer, youAreVipContainer and upgradeButtonContainer,
     * and each of its three branches leaves exactly one of them visible; upgradeToVipContainer is
     * only looked up, never toggled.
     */
    LinearLayout womanIsVipContainer;
    LinearLayout youAreVipContainer;
    LinearLayout upgradeToVipContainer;
    LinearLayout upgradeButtonContainer;

    TextView textVipDaysLeft;

    /**
     * The isVietnamIP reply field controls four of these buttons and canPayWithBalance controls
     * payUsingBalance; payUsingGoogle keeps whatever visibility the layout gives it.
     */
    Button payUsingBalance;
    Button payUsingATM;
    Button payUsingGoogle;
    Button payUsingMobileCard;
    Button payUsingPhoneNumber;
    Button payUsingSMS;

    /**
     * Created once per fragment instance in onCreate and shared by every show and hide call,
     * including those made from request callbacks.
     */
    private ProgressDialog pDialog;

    /**
     * True from the moment a request is queued until its response or error handler runs;
     * onCreateView reads it to decide whether to show the dialog again.
     */
    private Boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);

        // Must run before any showpDialog or hidepDialog call, since both dereference pDialog
        // without a null check.
        initpDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_upgrades, container, false);

        // A request started before the view was recreated may still be pending; showing the dialog
        // here keeps it up until that request's callback hides it.
        if(loading) {
            showpDialog();
        }

        womanIsVipContainer = rootView.findViewById(R.id.womanIsVipContainer);
        youAreVipContainer = rootView.findViewById(R.id.youAreVipContainer);
        upgradeToVipContainer = rootView.findViewById(R.id.upgradeToVipContainer);
        upgradeButtonContainer = rootView.findViewById(R.id.upgradeButtonContainer);

        // All three panels start hidden so nothing shows until the reply arrives and
        // getUpgradeInfo picks one.
        womanIsVipContainer.setVisibility(View.GONE);
        youAreVipContainer.setVisibility(View.GONE);
        upgradeButtonContainer.setVisibility(View.GONE);

        payUsingGoogle = rootView.findViewById(R.id.payUsingGoogle);
        payUsingMobileCard = rootView.findViewById(R.id.payUsingMobileCard);
        payUsingPhoneNumber = rootView.findViewById(R.id.payUsingPhoneNumber);
        payUsingSMS = rootView.findViewById(R.id.payUsingSMS);
        payUsingATM = rootView.findViewById(R.id.payUsingATM);
        payUsingBalance = rootView.findViewById(R.id.payUsingBalance);

        textVipDaysLeft = rootView.findViewById(R.id.textVipDaysLeft);

        payUsingGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every payment listener follows this pattern: it reads the VIP flag from App when
                // clicked, not when the reply arrived. A value of 1 only shows a toast; any other
                // value opens the payment screen.
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getActivity(), UpgradeUsingGoogleActivity.class);
                    startActivity(i);
                }
            }
        });

        payUsingMobileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getActivity(), UpgradeUsingMobileCard.class);
                    startActivity(i);
                }
            }
        });

        payUsingSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getActivity(), UpgradeUsingSMS.class);
                    startActivity(i);
                }
            }
        });

        payUsingPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getActivity(), UpgradeUsing1payOTP.class);
                    startActivity(i);
                }
            }
        });

        payUsingATM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    // Hands the payment page to whatever app handles ACTION_VIEW, passing the
                    // account id and access token as query parameters. For example, account id 42
                    // produces a URL ending in
                    // "?accountId=42&accessToken=<token>&request_uri=ANDROID_APP".
                    String urlForATMPay = "http://app.example/api/v2/method/upgradeVip.ATMonline.inc.php?accountId=" + Long.toString(App.getInstance().getId());

                    urlForATMPay += "&accessToken=" + App.getInstance().getAccessToken() + "&request_uri=ANDROID_APP";

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForATMPay));
                    startActivity(browserIntent);
                }
            }
        });

        payUsingBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getVip() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.upgrade_vip_you_are_a_vip_member), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getActivity(), UpgradeUsingBalanceActivity.class);
                    startActivity(i);
                }
            }
        });

        // Runs every time the view is created, so each recreation queues a fresh request and shows
        // the dialog again.
        getUpgradeInfo();

        App.getInstance().reload();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1945) {
            getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses the dialog before the view goes away. loading is left as it is, so if the
        // request is still pending the next onCreateView shows the dialog again.
        hidepDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets loading and shows the dialog, then posts the account, access token, language and a cost
     * of 200. Both callbacks clear loading and hide the dialog.
     */
    public void setDisableAds() {
        loading = true;

        showpDialog();

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "http://app.example/api/v2/method/account.disableAds.inc.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When error is true, nothing changes except the cleanup in finally.
                    if (!response.getBoolean("error")) {
                        // Subtracts the same 200 that getParams sends as cost, so a balance of 500
                        // becomes 300; if one amount changes, the other must change with it.
                        App.getInstance().setBalance(App.getInstance().getBalance() - 200);
                        App.getInstance().setAdmob(0);

                        Toast.makeText(getActivity(), getString(R.string.msg_success_disable_ads), Toast.LENGTH_SHORT).show();

                        ((MainActivity)getActivity()).hideAds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON error
                } finally {
                    // Runs even when the error key is missing and getBoolean throws, so the dialog
                    // never stays up after a response.
                    loading = false;
                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only reset state; the user gets no message.
                loading = false;

                hidepDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body, as the getParams override that the request reads.
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("cost", Integer.toString(200));
                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonReq);
    }

    public void getUpgradeInfo() {
        loading = true;

        showpDialog();

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "http://app.example/api/v2/method/upgradeVip.get.inc.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Has its own try and catch of any Exception, so a failure while showing the
                    // maintenance dialog doesn't stop the reply below from being parsed. Even when
                    // maintenance is true, parsing still goes on to the error field.
                    if (response.has("maintenance")) {
                        if (response.getBoolean("maintenance")) {

                            FragmentManager fm = getActivity().getFragmentManager();
                            SiteMainternaceDialog dialog = new SiteMainternaceDialog();
                            dialog.show(fm, "alert_dialog_site_mainternance");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // isWoman is checked before isVIP and overrides it. For example, isWoman=0,
                    // isVIP=0, isVietnamIP=1 and canPayWithBalance=0 show the upgrade panel with
                    // the mobile card, phone number, SMS and ATM buttons visible and the balance
                    // button hidden. A missing key throws JSONException, which skips the remaining
                    // updates.
                    if(!response.getBoolean("error")) {
                        if(response.getInt("isWoman") == 1) {
                            womanIsVipContainer.setVisibility(View.VISIBLE);
                            youAreVipContainer.setVisibility(View.GONE);
                            upgradeButtonContainer.setVisibility(View.GONE);

                        } else {
                            if(response.getInt("isVIP") == 1) {
                                womanIsVipContainer.setVisibility(View.GONE);
                                youAreVipContainer.setVisibility(View.VISIBLE);
                                upgradeButtonContainer.setVisibility(View.GONE);

                                // gold_days is shown as sent, after a space that follows the
                                // localized prefix.
                                textVipDaysLeft.setText(getString(R.string.upgrade_vip_your_vip_membership_is_active_till) + " " + response.getString("gold_days"));

                            } else {
                                womanIsVipContainer.setVisibility(View.GONE);
                                youAreVipContainer.setVisibility(View.GONE);
                                upgradeButtonContainer.setVisibility(View.VISIBLE);

                                if(response.getInt("isVietnamIP") == 1) {
                                    payUsingMobileCard.setVisibility(View.VISIBLE);
                                    payUsingPhoneNumber.setVisibility(View.VISIBLE);
                                    payUsingSMS.setVisibility(View.VISIBLE);
                                    payUsingATM.setVisibility(View.VISIBLE);
                                } else {
                                    payUsingMobileCard.setVisibility(View.GONE);
                                    payUsingPhoneNumber.setVisibility(View.GONE);
                                    payUsingSMS.setVisibility(View.GONE);
                                    payUsingATM.setVisibility(View.GONE);
                                }

                                if(response.getInt("canPayWithBalance") == 1) {
                                    payUsingBalance.setVisibility(View.VISIBLE);
                                } else {
                                    payUsingBalance.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON error
                } finally {
                    // Clears state whether parsing finished or threw, matching the error listener
                    // below.
                    loading = false;

                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;

                hidepDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Same credentials as setDisableAds but with no cost; the server's reply alone
                // decides what is shown.
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * getActivity() is attached by the time onCreate runs. The dialog cannot be cancelled, so only
     * hidepDialog closes it.
     */
    protected void initpDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.msg_loading));
        pDialog.setCancelable(false);
    }

    protected void showpDialog() {
        // The isShowing guard lets onCreateView and a request start both call this without showing
        // the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hidepDialog() {
        // Guarded the same way, so onDestroyView and a later callback can both call this safely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
