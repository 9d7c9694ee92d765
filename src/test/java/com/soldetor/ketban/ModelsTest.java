/*
 * Checks that the model classes read their fields from a server JSON object and keep them across a
 * Parcel write and read. Each model is built straight from a JSONObject. An "error" value of true
 * makes the constructor ignore the other keys, and a missing key leaves that field at its default.
 * roundTrip passes a model through writeToParcel and its CREATOR, so each assertion on a copy
 * covers both the JSON parsing and the parcel code.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldetor.ketban.model.PeopleRating;
import com.soldetor.ketban.model.PhotoRating;
import com.soldetor.ketban.model.SpotlightItem;
import com.soldetor.ketban.model.User;
import com.soldetor.ketban.model.WantToMeet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static <T extends Parcelable> T roundTrip(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0; otherwise the
        // creator would start reading past the written fields.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void wantToMeetParsesAndSurvivesAParcel() throws Exception {
        WantToMeet parsed = new WantToMeet(new JSONObject().put("error", false).put("id", 31).put("fromUserVip", 1)
                .put("fromUserVerify", 0).put("fromUserUsername", "hoa").put("fromUserFullname", "Hoa")
                .put("fromUserPhoto", "p.jpg").put("fromLocation", "Ha Noi").put("fromUserID", 3)
                .put("timeAgo", "now").put("fromUserOnline", true).put("fromUserAnswer", "Y")
                .put("toUserPhoto", "q.jpg").put("toUserAnswer", "N").put("toUserOnline", false).put("toUserID", 1));
        // A null Boolean is set on purpose, so the parcel must carry null through instead of
        // turning it into false, as the last assertion checks.
        parsed.setToUserOnline(null);

        WantToMeet copy = roundTrip(parsed, WantToMeet.CREATOR);
        assertEquals(31, copy.getId());
        assertEquals(3, copy.getFromUserID());
        assertEquals(1, copy.getToUserID());
        assertEquals(1, copy.getfromUserVip());
        // fromUserVerify 0 in the JSON comes back as false.
        assertFalse(copy.isFromUserVerify());
        assertEquals("Hoa", copy.getfromUserFullname());
        assertEquals("q.jpg", copy.getToUserPhotoUrl());
        assertEquals("Y", copy.getfromUserAnswer());
        assertEquals("N", copy.getToUserAnswer());
        assertTrue(copy.isfromUserOnline());
        assertNull(copy.isToUserOnline());
    }

    @Test
    public void anErrorOrAMissingKeyKeepsTheDefaults() throws Exception {
        // With error true the id 5 is ignored: id stays 0, the answer keeps its default "P" and
        // the online flag stays false.
        WantToMeet refused = new WantToMeet(new JSONObject().put("error", true).put("id", 5));
        assertEquals(0, refused.getId());
        assertEquals("P", refused.getToUserAnswer());
        assertFalse(refused.isfromUserOnline());

        // Only id and fromUserID are given without an error, so those two are read and the absent
        // username stays null.
        PeopleRating cut = new PeopleRating(new JSONObject().put("error", false).put("id", 8).put("fromUserID", 2));
        assertEquals(8, cut.getId());
        assertEquals(2, cut.getfromUserID());
        assertNull(cut.getfromUserUsername());

        SpotlightItem spotlight = new SpotlightItem(new JSONObject().put("error", true).put("id", 3));
        assertEquals(0, spotlight.getId());
        assertNull(spotlight.getLowPhotoUrl());

        User user = new User(new JSONObject().put("error", true).put("fullname", "Lan"));
        assertNull(user.getFullname());
        assertFalse(user.isOnline());
        assertEquals(0.0, user.getDistance(), 0.0);
    }

    @Test
    public void ratingsParseAndSurviveAParcel() throws Exception {
        JSONObject rating = new JSONObject().put("error", false).put("id", 4).put("fromUserID", 3)
                .put("fromUserUsername", "hoa").put("fromUserFullname", "Hoa").put("fromUserPhoto", "p.jpg")
                .put("fromLocation", "Ha Noi").put("timeAgo", "1 hour ago").put("fromUserOnline", true);

        // The rating object is copied through its string form so that ratingScore goes into the
        // copy only; the photo case below then extends the original.
        PeopleRating people = roundTrip(new PeopleRating(new JSONObject(rating.toString()).put("ratingScore", 9)),
                PeopleRating.CREATOR);
        assertEquals(9, people.getRatingScore());
        assertEquals("hoa", people.getfromUserUsername());
        assertEquals("1 hour ago", people.getTimeAgo());
        assertTrue(people.isOnline());

        PhotoRating photo = roundTrip(new PhotoRating(rating.put("photoRating", "9").put("photoRated", "r.jpg")),
                PhotoRating.CREATOR);
        assertEquals(4, photo.getId());
        assertEquals("Ha Noi", photo.getfromLocation());
        // photoRating is kept as the string "9", not converted to a number.
        assertEquals("9", photo.getPhotoRating());
        assertEquals("r.jpg", photo.getPhotoRated());

        User user = new User(new JSONObject().put("error", false).put("fullname", "Lan").put("lowPhotoUrl", "l.jpg")
                .put("profileAgeGenderInfo", "25").put("location", "Ho Chi Minh City").put("online", true)
                .put("verify", 2).put("vip", 1).put("distance", 12.5));
        assertEquals("l.jpg", user.getLowPhotoUrl());
        // verify 2 reads as true, while verify 0 read as false above.
        assertTrue(user.isVerify());
        assertEquals(12.5, user.getDistance(), 0.0);
    }
}
