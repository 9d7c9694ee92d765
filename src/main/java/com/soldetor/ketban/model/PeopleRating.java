/*
 * Holds one rating from another user: the sender's id, names, photo URL and location, an
 * elapsed-time text, an online flag and an integer score. Instances are built from a server JSON
 * object through the JSON constructor, or from a Parcel through CREATOR. writeToParcel is the
 * reverse of the Parcel constructor, so both must keep their fields in the same order. The JSON
 * path fills fields only when the object's error flag is false; otherwise every field keeps its
 * default.
 */
package com.soldetor.ketban.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.soldetor.ketban.constants.Constants;

import org.json.JSONObject;

public class PeopleRating extends Application implements Constants, Parcelable {

	private long id;
	private long fromUserID;
	private String fromUserUsername;
	private String fromUserFullname;
	private String fromUserPhoto;
	private String fromLocation;
	private String timeAgo;
	/**
	 * Defaults to false, so isOnline returns false rather than null when nothing sets it. A null
	 * passed to setOnline, or read from a Parcel, is kept as null.
	 */
	private Boolean online = false;
	private int ratingScore;

	public PeopleRating() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving one read without moving
	 * the matching write shifts every later value.
	 */
	protected PeopleRating(Parcel in) {
		this.id = in.readLong();
		this.fromUserID = in.readLong();
		this.fromUserUsername = in.readString();
		this.fromUserFullname = in.readString();
		this.fromUserPhoto = in.readString();
		this.fromLocation = in.readString();
		this.timeAgo = in.readString();
		// readValue pairs with the writeValue in writeToParcel and may return null, which the cast
		// keeps as a null Boolean.
		this.online = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.ratingScore = in.readInt();
	}

	public PeopleRating(JSONObject jsonData) {

		try {
			// A missing error key, or any later missing or mistyped key, throws into the catch.
			// Fields set before the failure stay set: for example, a missing ratingScore leaves
			// the score at 0 with all other fields filled.
			boolean success = !(jsonData.getBoolean("error"));

			if (success) {
				this.setId(jsonData.getLong("id"));
				this.setfromUserID(jsonData.getLong("fromUserID"));
				this.setfromUserUsername(jsonData.getString("fromUserUsername"));
				this.setfromUserFullname(jsonData.getString("fromUserFullname"));
				this.setfromUserPhotoUrl(jsonData.getString("fromUserPhoto"));
				this.setfromLocation(jsonData.getString("fromLocation"));
				this.setTimeAgo(jsonData.getString("timeAgo"));
				this.setOnline(jsonData.getBoolean("fromUserOnline"));
				this.setRatingScore(jsonData.getInt("ratingScore"));
			}
		} catch (Throwable t) {
			Log.e("from", "Could not parse malformed JSON: \""
					+ jsonData.toString() + "\"");
		} finally {
			// Runs after both success and failure, so every input object is logged at debug level.
			Log.d("from", jsonData.toString());
		}
	}

	public void setId(long profile_id) {
		id = profile_id;
	}

	public long getId() {
		return id;
	}

	public void setfromUserID(long _fromUserID) {
		fromUserID = _fromUserID;
	}

	public long getfromUserID() {
		return fromUserID;
	}

	public void setRatingScore(int rateScore) {
		ratingScore = rateScore;
	}

	public int getRatingScore() {
		return ratingScore;
	}

	public void setfromUserUsername(String Username) {
		fromUserUsername = Username;
	}

	public String getfromUserUsername() {
		return fromUserUsername;
	}

	public void setfromUserFullname(String fullname) {
		fromUserFullname = fullname;
	}

	public String getfromUserFullname() {
		return fromUserFullname;
	}

	public void setfromUserPhotoUrl(String photoUrl) {
		fromUserPhoto = photoUrl;
	}

	public String getfromUserPhotoUrl() {
		return fromUserPhoto;
	}

	public void setfromLocation(String location) {
		fromLocation = location;
	}

	public String getfromLocation() {
		return fromLocation;
	}

	public void setTimeAgo(String ago) {
		timeAgo = ago;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public void setOnline(Boolean _online) {
		online = _online;
	}

	public Boolean isOnline() {
		return online;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.fromUserID);
		dest.writeString(this.fromUserUsername);
		dest.writeString(this.fromUserFullname);
		dest.writeString(this.fromUserPhoto);
		dest.writeString(this.fromLocation);
		dest.writeString(this.timeAgo);
		// writeValue records the type with the value, so a null online flag survives the round
		// trip.
		dest.writeValue(this.online);
		dest.writeInt(this.ratingScore);
	}

	public static final Parcelable.Creator<PeopleRating> CREATOR = new Parcelable.Creator<PeopleRating>() {
		public PeopleRating createFromParcel(Parcel source) {
			return new PeopleRating(source);
		}

		public PeopleRating[] newArray(int size) {
			return new PeopleRating[size];
		}
	};
}
