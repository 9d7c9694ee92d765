/*
 * Holds an id and a photo URL, built either from a server JSON object or directly from the two
 * values. The JSON constructor sets the fields only when error is false. After any parse failure,
 * the unset fields stay 0 or null and the object is still created.
 */
package com.soldetor.ketban.model;

import android.util.Log;

import org.json.JSONObject;

public class SpotlightItem {

	private long id;
	private String lowPhotoUrl;

	public SpotlightItem(JSONObject jsonData) {

		try {
			boolean success = !(jsonData.getBoolean("error"));

			if (success) {
				this.setId(jsonData.getLong("id"));
				this.setLowPhotoUrl(jsonData.getString("lowPhotoUrl"));
			}
		} catch (Throwable t) {
			Log.e("Profile",
					"Could not parse malformed JSON: \"" + jsonData.toString()
							+ "\"");
		} finally {
			Log.d("Profile", jsonData.toString());
		}
	}

	/**
	 * Sets both fields without any checks, so a null URL is stored as given.
	 */
	public SpotlightItem(long profile_id, String spotlightPhotoUrl) {
		this.setId(profile_id);
		this.setLowPhotoUrl(spotlightPhotoUrl);
	}

	public void setId(long profile_id) {
		id = profile_id;
	}

	public long getId() {
		return id;
	}

	public void setLowPhotoUrl(String spotlightPhotoUrl) {
		lowPhotoUrl = spotlightPhotoUrl;
	}

	public String getLowPhotoUrl() {
		return lowPhotoUrl;
	}
}
