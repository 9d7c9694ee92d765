/*
 * Holds data about two users, a sender ("from") and a recipient ("to"), with profile details,
 * answers and online flags, filled either from a server JSON object or from a Parcel. The JSON
 * constructor copies values through the setters, while the Parcel constructor assigns fields
 * directly. writeToParcel and CREATOR let Android pass instances between components, so the read
 * and write sequences must stay matched field by field.
 */
package com.soldetor.ketban.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.soldetor.ketban.constants.Constants;

import org.json.JSONObject;

/**
 * None of the members below call into the Application base class or use anything from Constants;
 * instances act as plain data holders.
 */
public class WantToMeet extends Application implements Constants, Parcelable {
    private long id;
    private long toUserID;
    private long fromUserID;
    private int fromUserVip;
    private int fromUserVerify;
    private String fromUserUsername;
    private String fromUserFullname;
    private String fromUserPhoto;
    private String fromLocation;
    private String timeAgo;
    private String fromUserAnswer;
    private String toUserPhoto;
    /**
     * Starts as "P" so an object from the no-arg constructor, or from JSON whose error flag is
     * true, still has a non-null recipient answer.
     */
    private String toUserAnswer = "P";
    /**
     * Boxed flags default to false but can become null through a setter or a Parcel holding null,
     * so callers that unbox the getters need a null check.
     */
    private Boolean fromUserOnline = false;
    private Boolean toUserOnline = false;

    /**
     * Leaves ids and ints at 0 and strings null apart from toUserAnswer; fields are then filled
     * through the setters.
     */
    public WantToMeet() {
    }

    public WantToMeet(JSONObject jsonData) {
        // The received JSON is always logged once parsing is done
        try {
            // A missing or non-boolean "error" key throws here, so every field keeps its default
            // and the catch logs the input; when error is true nothing is copied.
            if (jsonData.getBoolean("error") == false) {
                // Fields are set one at a time, so if a later key is absent, values already set
                // remain, the rest keep their defaults, and the object is still returned.
                setId(jsonData.getLong("id"));
                setfromUserVip(jsonData.getInt("fromUserVip"));
                setfromUserVerify(jsonData.getInt("fromUserVerify"));
                setfromUserUsername(jsonData.getString("fromUserUsername"));
                setfromUserFullname(jsonData.getString("fromUserFullname"));
                setfromUserPhotoUrl(jsonData.getString("fromUserPhoto"));
                setfromLocation(jsonData.getString("fromLocation"));
                setFromUserId(jsonData.getLong("fromUserID"));
                setTimeAgo(jsonData.getString("timeAgo"));
                setfromUserOnline(jsonData.getBoolean("fromUserOnline"));
                setfromUserAnswer(jsonData.getString("fromUserAnswer"));
                setToUserPhotoUrl(jsonData.getString("toUserPhoto"));
                setToUserAnswer(jsonData.getString("toUserAnswer"));
                setToUserOnline(jsonData.getBoolean("toUserOnline"));
                setToUserId(jsonData.getLong("toUserID"));
            }
        } catch (Throwable t) {
            Log.e("WantToMeet", "Could not parse malformed JSON: \"" + jsonData.toString() + "\"");
        } finally {
            Log.d("WantToMeet", jsonData.toString());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, with verify before vip; changing one side
     * alone shifts every later value.
     */
    protected WantToMeet(Parcel in) {
        this.id = in.readLong();
        this.fromUserID = in.readLong();
        this.fromUserVerify = in.readInt();
        this.fromUserVip = in.readInt();
        this.fromUserUsername = in.readString();
        this.fromUserFullname = in.readString();
        this.fromUserPhoto = in.readString();
        this.fromLocation = in.readString();
        this.timeAgo = in.readString();
        // readValue pairs with writeValue, which stores a type tag so a null Boolean survives the
        // round trip.
        this.fromUserOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.fromUserAnswer = in.readString();
        this.toUserPhoto = in.readString();
        this.toUserAnswer = in.readString();
        this.toUserOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.toUserID = in.readLong();
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFromUserId(long fromUserID) {
        this.fromUserID = fromUserID;
    }

    public long getFromUserID() {
        return fromUserID;
    }

    public void setToUserId(long toUserID) {
        this.toUserID = toUserID;
    }

    public long getToUserID() {
        return toUserID;
    }

    public void setfromUserVip(int fromUserVip) {
        this.fromUserVip = fromUserVip;
    }

    public int getfromUserVip() {
        return this.fromUserVip;
    }

    public void setfromUserVerify(int fromUserVerify) {
        this.fromUserVerify = fromUserVerify;
    }

    public int getfromUserVerify() {
        return this.fromUserVerify;
    }

    /**
     * Any positive value counts as verified: 1 or 2 gives true, 0 or -1 gives false.
     */
    public Boolean isFromUserVerify() {
        return this.fromUserVerify > 0 ? true : false;
    }

    public void setfromUserAnswer(String fromUserAnswer) {
        this.fromUserAnswer = fromUserAnswer;
    }

    public String getfromUserAnswer() {
        return this.fromUserAnswer;
    }

    public void setToUserAnswer(String toUserAnswer) {
        this.toUserAnswer = toUserAnswer;
    }

    public String getToUserAnswer() {
        return this.toUserAnswer;
    }

    public void setfromUserUsername(String fromUserUsername) {
        this.fromUserUsername = fromUserUsername;
    }

    public String getfromUserUsername() {
        return this.fromUserUsername;
    }

    public void setfromUserFullname(String fromUserFullname) {
        this.fromUserFullname = fromUserFullname;
    }

    public String getfromUserFullname() {
        return this.fromUserFullname;
    }

    public void setfromUserPhotoUrl(String fromUserPhoto) {
        this.fromUserPhoto = fromUserPhoto;
    }

    public String getfromUserPhotoUrl() {
        return this.fromUserPhoto;
    }

    public void setToUserPhotoUrl(String toUserPhoto) {
        this.toUserPhoto = toUserPhoto;
    }

    public String getToUserPhotoUrl() {
        return this.toUserPhoto;
    }

    public void setfromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public String getfromLocation() {
        return this.fromLocation;
    }

    public void setTimeAgo(String ago) {
        this.timeAgo = ago;
    }

    public String getTimeAgo() {
        return this.timeAgo;
    }

    public void setfromUserOnline(Boolean fromUserOnline) {
        this.fromUserOnline = fromUserOnline;
    }

    public Boolean isfromUserOnline() {
        return this.fromUserOnline;
    }

    public void setToUserOnline(Boolean toUserOnline) {
        this.toUserOnline = toUserOnline;
    }

    public Boolean isToUserOnline() {
        return this.toUserOnline;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.fromUserID);
        dest.writeInt(this.fromUserVerify);
        dest.writeInt(this.fromUserVip);
        dest.writeString(this.fromUserUsername);
        dest.writeString(this.fromUserFullname);
        dest.writeString(this.fromUserPhoto);
        dest.writeString(this.fromLocation);
        dest.writeString(this.timeAgo);
        dest.writeValue(this.fromUserOnline);
        dest.writeString(this.fromUserAnswer);
        dest.writeString(this.toUserPhoto);
        dest.writeString(this.toUserAnswer);
        dest.writeValue(this.toUserOnline);
        dest.writeLong(this.toUserID);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, delegating to
     * the Parcel constructor.
     */
    public static final Creator<WantToMeet> CREATOR = new Creator<WantToMeet>() {
        @Override
        public WantToMeet createFromParcel(Parcel source) {
            return new WantToMeet(source);
        }

        @Override
        public WantToMeet[] newArray(int size) {
            // Returns an array of null slots for the framework to fill.
            return new WantToMeet[size];
        }
    };
}
