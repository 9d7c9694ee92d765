/*
 * Reads one user of the search reply from a JSON object, key by key, in the constructor; the
 * getters only return what was read. Parsing stops at the first missing or mistyped key, so every
 * field after it keeps its default, and the object is logged at debug level whether parsing worked
 * or not.
 */
package com.soldetor.ketban.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * One user of a search result. On "error" true or a missing key nothing is thrown; fields not yet
 * read keep their defaults.
 */
public class User {

	private String fullname;
	private String lowPhotoUrl;
	private String profileAgeGenderInfo;
	private String location;
	/**
	 * A Boolean set to false up front, so isOnline returns false rather than null when parsing
	 * stops before "online".
	 */
	private Boolean online = false;
	private int verify;
	private int vip;
	private double distance;

	public User(JSONObject jsonData) {

		try {
			// getBoolean throws when "error" is missing or not a boolean, which goes to the catch
			// with every field still unset.
			boolean success = !(jsonData.getBoolean("error"));

			// When "error" is true nothing is read, and the object keeps all its defaults.
			if (success) {
				fullname = jsonData.getString("fullname");
				lowPhotoUrl = jsonData.getString("lowPhotoUrl");
				profileAgeGenderInfo = jsonData.getString("profileAgeGenderInfo");
				location = jsonData.getString("location");
				online = jsonData.getBoolean("online");
				verify = jsonData.getInt("verify");
				vip = jsonData.getInt("vip");
				distance = jsonData.getDouble("distance");
			}
		} catch (Throwable t) {
			// Any failure, a missing key included, is logged here instead of thrown to the caller.
			Log.e("User", "Could not parse malformed JSON: \"" + jsonData.toString() + "\"");
		} finally {
			Log.d("User", jsonData.toString());
		}
	}

	public String getFullname() {
		return fullname;
	}

	public String getLowPhotoUrl() {
		return lowPhotoUrl;
	}

	public String getProfileAgeGenderInfo() {
		return profileAgeGenderInfo;
	}

	public String getLocation() {
		return location;
	}

	public Boolean isOnline() {
		return online;
	}

	/**
	 * Any positive value counts as verified.
	 */
	public Boolean isVerify() {
		return verify > 0;
	}

	public int getVip() {
		return vip;
	}

	/**
	 * Stays 0.0 when the key is missing; the search list test shows a distance of 0 hidden.
	 */
	public double getDistance() {
		return distance;
	}
}
