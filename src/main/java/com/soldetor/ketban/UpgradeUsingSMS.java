/*
 * Lets the user pick a VIP plan and carrier and then opens the device's messaging app with a
 * prepared text message. Like the card screen, it loads plans from the server behind a placeholder
 * entry and reveals the carrier spinner once a real plan is chosen. Choosing a real carrier builds
 * the message from the plan amount, the carrier code and the account id. The compose button passes
 * that text and a fixed recipient to the messaging app. Leaving by the up button or by back calls
 * App.reload() before finishing.
 */
package com.soldetor.ketban;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.common.ActivityBase;
import com.soldetor.ketban.model.MobileCarrier;
import com.soldetor.ketban.model.VipPlan;
import com.soldetor.ketban.util.CustomRequest;
import com.soldetor.ketban.util.IabHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUsingSMS extends ActivityBase {
	Toolbar mToolbar;
	Spinner spnVipPackage, spnMobileCarrier;
	LinearLayout mobileCarrierContainer, textMessageGuideContainer;
	IabHelper mHelper;

	Button btnComposeSMS;
	TextView textSMSMessage;

	/**
	 * True while the plan request is in flight; it is saved with the instance state and restored
	 * in onCreate so the dialog reappears after recreation.
	 */
	private Boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_using_sms);

		if (savedInstanceState != null)
			loading = savedInstanceState.getBoolean("loading");
		else
			loading = false;

		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (loading)
			showpDialog();

		mobileCarrierContainer = findViewById(R.id.mobileCarrierContainer);
		textMessageGuideContainer = findViewById(R.id.textMessageGuideContainer);

		// Both sections start hidden and only the spinner listeners reveal them.
		mobileCarrierContainer.setVisibility(View.GONE);
		textMessageGuideContainer.setVisibility(View.GONE);

		textSMSMessage = findViewById(R.id.textSMSMessage);
		btnComposeSMS = findViewById(R.id.btnComposeSMS);

		// ------------- Start Spinner ------------------//
		List<MobileCarrier> listMobileCarrier = new ArrayList<MobileCarrier>();
		// Position 0 is a placeholder whose telco is the string "null"; the carrier listener and
		// showSMSTextMessage both treat position 0 as no carrier.
		listMobileCarrier.add(new MobileCarrier(getString(R.string.select),
				"null"));
		// These lowercase codes differ from the card screen's; showSMSTextMessage matches "vtm" to
		// choose the message format.
		listMobileCarrier.add(new MobileCarrier("Viettel", "vtm"));
		listMobileCarrier.add(new MobileCarrier("MobiFone", "vms"));
		listMobileCarrier.add(new MobileCarrier("VinaPhone", "vnp"));

		spnMobileCarrier = findViewById(R.id.spnMobileCarrier);
		ArrayAdapter<MobileCarrier> adapterMobileCarrier = new ArrayAdapter<MobileCarrier>(
				this, android.R.layout.simple_spinner_item, listMobileCarrier);
		adapterMobileCarrier
				.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spnMobileCarrier.setAdapter(adapterMobileCarrier);

		spnVipPackage = findViewById(R.id.spnVipPackage);

		spnVipPackage
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						VipPlan vipPlan = (VipPlan) parent
								.getItemAtPosition(pos);

						// planId 0 is the placeholder. Choosing a plan resets the carrier, so the
						// guide and message are rebuilt only after a carrier is picked again.
						if (vipPlan.planId == 0) {
							mobileCarrierContainer.setVisibility(View.GONE);
							textMessageGuideContainer.setVisibility(View.GONE);
						} else {
							mobileCarrierContainer.setVisibility(View.VISIBLE);
							spnMobileCarrier.setSelection(0);
							textMessageGuideContainer.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spnMobileCarrier
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						// Each real carrier selection makes the guide visible and rebuilds the
						// message, so the text always matches the current plan and carrier.
						if (pos == 0) {
							textMessageGuideContainer.setVisibility(View.GONE);
						} else {
							textMessageGuideContainer
									.setVisibility(View.VISIBLE);
							showSMSTextMessage();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// ------------- end Spinner ------------------//

		btnComposeSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the messaging app with the recipient and body filled in; sending the
				// message is left to the user.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("address", "9029");
				// The text is read when the button is clicked, so it is the message last built by
				// showSMSTextMessage.
				smsIntent.putExtra("sms_body", textSMSMessage.getText());
				startActivity(smsIntent);
			}
		});

		getVIPpackage(this);
	}

	/**
	 * The same plan request as on the card screen, except that it sends the usingPhoneAccount
	 * flag.
	 */
	public void getVIPpackage(Context context) {
		loading = true;
		showpDialog();
		String url = "https://dating.example/api/v2/method/upgradeVip.getVIpPackage.inc.php";

		CustomRequest jsonReq = new CustomRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							if (!response.getBoolean("error")) {
								if (response.has("items")) {
									JSONArray arrayObject = response
											.getJSONArray("items");

									// With an error response, a missing items key or an empty
									// array, no adapter is set and the carrier section stays
									// hidden.
									if (arrayObject.length() > 0) {
										List<VipPlan> listVIPplan = new ArrayList<VipPlan>();
										// The placeholder with planId 0 always comes first, so the
										// spinner's initial selection keeps the rest of the form
										// hidden.
										listVIPplan
												.add(new VipPlan(
														0,
														getString(R.string.select),
														0, 0));

										for (int i = 0; i < arrayObject
												.length(); i++) {
											// A missing key makes getInt or getString throw
											// JSONException, which abandons the whole list before
											// the adapter is set.
											JSONObject itemObj = (JSONObject) arrayObject
													.get(i);
											listVIPplan
													.add(new VipPlan(
															itemObj.getInt("planId"),
															itemObj.getString("planName"),
															itemObj.getInt("amount"),
															itemObj.getInt("vipday")));

										}

										ArrayAdapter<VipPlan> adapterVIPplan = new ArrayAdapter<VipPlan>(
												context,
												android.R.layout.simple_spinner_item,
												listVIPplan);
										adapterVIPplan
												.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
										spnVipPackage
												.setAdapter(adapterVIPplan);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after success, an empty result and a parse failure alike, so
							// the dialog is always hidden once a response arrives.
							loading = false;
							hidepDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures only clear the flag and hide the dialog, and no message is
						// shown.
						loading = false;
						hidepDialog();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("set_language_mobile", App.getInstance()
						.getCurrentAppLanguage());
				params.put("clientId", "1");
				params.put("accountId",
						Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("usingPhoneAccount", "1");

				return params;
			}
		};

		App.getInstance().addToRequestQueue(jsonReq);
	}

	// Builds the SMS text; Viettel takes the full amount, the other carriers the amount in thousands
	private void showSMSTextMessage() {
		VipPlan itemVipplan = (VipPlan) spnVipPackage.getSelectedItem();
		MobileCarrier itemMobileCarrier = (MobileCarrier) spnMobileCarrier
				.getSelectedItem();
		String strSMS = "";

		// Re-checks both placeholders because it reads the spinners directly; in that case it
		// hides the guide and leaves the previous text unchanged.
		if (itemVipplan.planId == 0 || spnMobileCarrier.getSelectedItemPosition() == 0)
			textMessageGuideContainer.setVisibility(View.GONE);
		else {
			// For the "vtm" code the amount follows "MW " as a separate word, while for other
			// codes the thousands figure is appended directly after "NAP". In both formats the
			// account id is appended directly after "VIP".
			if (itemMobileCarrier.telco.equals("vtm"))
				strSMS = "MW " + itemVipplan.amount + " DS NAP VIP"
						+ App.getInstance().getId();
			else
				strSMS = "MW DS NAP" + itemVipplan.amount / 1000 + " VIP"
						+ App.getInstance().getId();
			textSMSMessage.setText(strSMS);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("loading", loading);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		hidepDialog();

		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// App.reload() runs before finishing on both up and back, unlike the card screen,
			// where up only finishes.
			App.getInstance().reload();
			finish();
			bRet = true;
			break;

		default:
			bRet = super.onOptionsItemSelected(item);
		}

		return bRet;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling so that back behaves the same as the up button.
		App.getInstance().reload();
		finish();
	}

}
