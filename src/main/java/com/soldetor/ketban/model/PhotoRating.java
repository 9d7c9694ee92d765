/*
 * Holds one photo rating from another user: the sender's id, names, photo URL and location, an
 * elapsed-time text, an online flag, and two strings, photoRating and photoRated. Instances are
 * built from a server JSON object through the JSON constructor, or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must list all ten fields in the same order, or values
 * land in the wrong fields. The JSON path fills fields only when the object's error flag is false;
 * otherwise every field keeps its default.
 */
package com.soldetor.ketban.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.soldetor.ketban.constants.Constants;

import org.json.JSONObject;

public class PhotoRating extends Application implements Constants, Parcelable {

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
	private String photoRating;
	private String photoRated;

	public PhotoRating() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding a field means adding it
	 * at the same position in both methods.
	 */
	protected PhotoRating(Parcel in) {
		this.id = in.readLong();
		this.fromUserID = in.readLong();
		this.fromUserUsername = in.readString();
		this.fromUserFullname = in.readString();
		this.fromUserPhoto = in.readString();
		this.fromLocation = in.readString();
		this.timeAgo = in.readString();
		// readValue pairs with writeValue and may return null, which the cast keeps as a null
		// Boolean.
		this.online = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.photoRating = in.readString();
		this.photoRated = in.readString();
	}

	public PhotoRating(JSONObject jsonData) {

		try {
			// A missing error key, or any later missing or mistyped key, throws into the catch.
			// Fields set before the failure stay set: for example, a missing photoRated leaves
			// that field null with all earlier fields filled.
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
				// Both photo values are read as strings, so a numeric JSON value is stored as its
				// text form.
				this.setPhotoRating(jsonData.getString("photoRating"));
				this.setPhotoRated(jsonData.getString("photoRated"));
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

	public void setPhotoRating(String _photoRating) {
		photoRating = _photoRating;
	}

	public String getPhotoRating() {
		return photoRating;
	}
	
	public void setPhotoRated(String _photoRated) {
		photoRated = _photoRated;
	}

	public String getPhotoRated() {
		return photoRated;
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
		dest.writeValue(this.online);
		// The two photo strings are written last, matching the last two reads in the Parcel
		// constructor.
		dest.writeString(this.photoRating);
		dest.writeString(this.photoRated);
	}

	public static final Parcelable.Creator<PhotoRating> CREATOR = new Parcelable.Creator<PhotoRating>() {
		public PhotoRating createFromParcel(Parcel source) {
			return new PhotoRating(source);
		}

		public PhotoRating[] newArray(int size) {
			return new PhotoRating[size];
		}
	};
}
