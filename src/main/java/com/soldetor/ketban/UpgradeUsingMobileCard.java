/*
 * Lets the user buy a VIP plan by submitting a prepaid mobile card. On creation it fetches the
 * plan list from the server and fills the plan spinner, with a placeholder entry first. Picking a
 * real plan reveals the carrier spinner, and picking a real carrier reveals the serial and number
 * fields; each section hides again when the spinner before it returns to its placeholder. The
 * button copies the selections and card text into fields that getParams reads later, then queues
 * the card request. Both requests share the loading flag with the progress dialog, and that flag
 * survives recreation through the saved state.
 */
package com.soldetor.ketban;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class UpgradeUsingMobileCard extends ActivityBase {
	Toolbar mToolbar;
	Spinner spnVipPackage, spnMobileCarrier;
	LinearLayout mobileCarrierContainer, cardNumberInputContainer;
	EditText textCardSerialNumber, textCardNumber;
	Button btn1MobileCardProcess;
	IabHelper mHelper;

	/**
	 * True while a request is in flight; onSaveInstanceState stores it and onCreate reads it back,
	 * so a recreated screen shows the progress dialog again.
	 */
	private Boolean loading = false;
	/**
	 * Snapshot of the form taken when the button is pressed; getParams in processMobielCard reads
	 * these fields, so they must be set before the request is queued.
	 */
	String strItem = "", strTelcos = "", strCardSerial, strCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_using_mobile_card);

		if (savedInstanceState != null)
			loading = savedInstanceState.getBoolean("loading");
		else
			loading = false;

		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Restores the dialog for a request that was running before recreation; getVIPpackage,
		// called at the end of onCreate, sets the flag and shows the dialog again in any case.
		if (loading)
			showpDialog();

		mobileCarrierContainer = findViewById(R.id.mobileCarrierContainer);
		cardNumberInputContainer = findViewById(R.id.cardNumberInputContainer);

		// Both sections start hidden and only the spinner listeners reveal them, once real entries
		// are chosen.
		mobileCarrierContainer.setVisibility(View.GONE);
		cardNumberInputContainer.setVisibility(View.GONE);

		btn1MobileCardProcess = findViewById(R.id.btn1MobileCardProcess);
		textCardSerialNumber = findViewById(R.id.textCardSerialNumber);
		textCardNumber = findViewById(R.id.textCardNumber);

		// ------------- Start Spinner ------------------//
		List<MobileCarrier> listMobileCarrier = new ArrayList<MobileCarrier>();

		// Entry 0 is a placeholder whose telco is the string "null"; the carrier listener treats
		// position 0 as no carrier chosen.
		listMobileCarrier.add(new MobileCarrier(getString(R.string.select),
				"null"));
		// The second value is the telco code sent as select_method; the SMS screen uses different,
		// lowercase codes for the same carriers.
		listMobileCarrier.add(new MobileCarrier("Viettel", "VIETTEL"));
		listMobileCarrier.add(new MobileCarrier("MobiFone", "VMS"));
		listMobileCarrier.add(new MobileCarrier("VinaPhone", "VNP"));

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

						// planId 0 marks the placeholder added in getVIPpackage. Choosing a real
						// plan resets the carrier to its placeholder, which keeps the card fields
						// hidden until a carrier is picked again.
						if (vipPlan.planId == 0) {
							mobileCarrierContainer.setVisibility(View.GONE);
							cardNumberInputContainer.setVisibility(View.GONE);
						} else {
							mobileCarrierContainer.setVisibility(View.VISIBLE);
							spnMobileCarrier.setSelection(0);
							cardNumberInputContainer.setVisibility(View.GONE);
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

						if (pos == 0) {
							cardNumberInputContainer.setVisibility(View.GONE);
						} else {
							cardNumberInputContainer.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// ------------- end Spinner ------------------//

		btn1MobileCardProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the two text fields are checked for emptiness; the plan and carrier are
				// read from whatever the spinners currently hold.
				if (textCardSerialNumber.getText().length() == 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.upgrade_invalid_card_serial_number),
							Toast.LENGTH_SHORT).show();
				} else if (textCardNumber.getText().length() == 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.upgrade_invalid_card_number),
							Toast.LENGTH_SHORT).show();
				} else {
					VipPlan itemVipplan = (VipPlan) spnVipPackage
							.getSelectedItem();
					// The plan id is sent as a decimal string, so planId 3 becomes "3".
					strItem = Integer.toString(itemVipplan.planId);

					MobileCarrier itemMobile = (MobileCarrier) spnMobileCarrier
							.getSelectedItem();
					strTelcos = itemMobile.telco;

					strCardSerial = textCardSerialNumber.getText().toString();
					strCardNumber = textCardNumber.getText().toString();

					processMobielCard();
				}
			}
		});

		getVIPpackage(this);
	}

	/**
	 * Requests the plan list; the usingMobileCard flag is the only parameter that differs from the
	 * SMS screen's version of this request.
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
									// array, no adapter is set and the rest of the form stays
									// hidden.
									if (arrayObject.length() > 0) {
										List<VipPlan> listVIPplan = new ArrayList<VipPlan>();

										// The placeholder with planId 0 always comes first, so the
										// spinner's initial selection hides the carrier section.
										listVIPplan
												.add(new VipPlan(
														0,
														getString(R.string.select),
														0, 0));

										for (int i = 0; i < arrayObject
												.length(); i++) {
											// getInt and getString throw JSONException on a
											// missing key, which abandons the whole list, so the
											// adapter is not set.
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
							// the dialog does not stay up once a response arrives.
							loading = false;
							hidepDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and server failures only clear the flag and hide the dialog; no
						// message is shown and the plan spinner keeps whatever it held before.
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
				params.put("usingMobileCard", "1");

				return params;
			}
		};

		App.getInstance().addToRequestQueue(jsonReq);
	}

	/**
	 * Submits the card for the plan and carrier captured in the click handler.
	 */
	public void processMobielCard() {
		loading = true;
		showpDialog();
		String url = "https://dating.example/api/v2/method/upgradeVip.mobilecard.inc.php";

		CustomRequest jsonReq = new CustomRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A response with error true, or one without mobilecard_success, ends
							// without any message apart from the dialog being hidden.
							if (!response.getBoolean("error")) {
								Log.e("mobilecard confirm: ",
										response.toString());

								if (response.has("mobilecard_success")) {
									if (!response
											.getBoolean("mobilecard_success")) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.upgrade_error_occur_check_card_information),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.upgrade_success_notice),
												Toast.LENGTH_SHORT).show();

										// On success it opens UpgradeActivity without finishing
										// this screen, so this screen stays beneath it.
										Intent i = new Intent(
												getApplicationContext(),
												UpgradeActivity.class);
										startActivity(i);
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							loading = false;
							hidepDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("mobilecard error res: ", error.toString());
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
				params.put("request_uri", "android app mobilecard");
				params.put("item", strItem);
				params.put("select_method", strTelcos);
				// txtSoSeri and txtSoPin carry the serial and number text exactly as typed,
				// without trimming.
				params.put("txtSoSeri", strCardSerial);
				params.put("txtSoPin", strCardNumber);
				params.put("NLNapThe", "1");
				params.put("mobile_os", "Android");

				return params;
			}
		};

		// Fixed 30 s timeout; retry() gives up at once, so the card is never resubmitted
		jsonReq.setRetryPolicy(new RetryPolicy() {

			@Override
			public int getCurrentTimeout() {
				return 30000;
			}

			@Override
			public int getCurrentRetryCount() {
				// The count is only reported to Volley; because retry always rethrows, it never
				// advances.
				return 1;
			}

			@Override
			public void retry(VolleyError arg0) throws VolleyError {
				throw arg0;
			}

		});

		App.getInstance().addToRequestQueue(jsonReq);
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

		// Releases the helper when one was set, and nulls the field so a second dispose cannot
		// happen.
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
		// Returns true without adding items, so the toolbar shows only the up arrow.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes this screen and returns to whatever started it.
			finish();
			bRet = true;
			break;

		default:
			bRet = super.onOptionsItemSelected(item);
		}

		return bRet;
	}

}
