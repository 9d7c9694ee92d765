/*
 * Drives the rate-photo card in MainActivity against the stub server. The first fetch and each
 * vote go to app.RatePhotoGet.inc.php, and the reply either fills the card with the next person
 * or, when none is left, hides it. The helpers read the card's name label and the centre pixel of
 * its photo, so a changed colour shows that a new picture loaded. vote() clicks a button and waits
 * for the loading overlay to go away. The tests cover the stored rating, the profile link, an
 * empty queue, failed and refused requests, and a recreation that must reuse the card without a
 * new fetch.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives bitmaps real pixels, so photo() can tell two loaded pictures apart by
 * colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatePhotoFragmentTest extends StubTest {

    /**
     * The stub records requests and their parameters under this endpoint name.
     */
    private static final String RATE_PHOTO = "app.RatePhotoGet.inc.php";

    private static boolean shows(MainActivity activity, String nameAge) {
        return nameAge.equals(((TextView) activity.findViewById(R.id.nameAgeTxt)).getText().toString());
    }

    /** The colour in the middle of the card's photo once Glide has loaded it, else 0. */
    private static int photo(MainActivity activity) {
        Drawable photo = ((ImageView) activity.findViewById(R.id.profileImageView)).getDrawable();
        // The cast holds only while the view's drawable is Glide's bitmap type; with no drawable
        // the helper returns 0.
        Bitmap bitmap = photo == null ? null : ((GlideBitmapDrawable) photo).getBitmap();
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Votes and waits for the reply, which hides the loading screen that the vote showed. */
    private static void vote(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        View loading = activity.findViewById(R.id.loadingScreenProgressBarContainer);
        assertTrue(idleUntil(() -> loading.getVisibility() == View.GONE));
    }

    @Test
    public void aVoteIsRecordedAndTheNextPhotoReplacesTheCard() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(idleUntil(() -> shows(activity, "Lan, 25") && photo(activity) != 0));
        int first = photo(activity);
        // The first fetch carries rate "0", since no vote has been cast yet.
        assertEquals("0", stub.lastParams(RATE_PHOTO).get("rate"));
        assertEquals("Ho Chi Minh City, Vietnam",
                ((TextView) activity.findViewById(R.id.locationNameTxt)).getText().toString());

        vote(activity, R.id.ratephoto7);
        assertTrue(shows(activity, "Hoa, 24"));
        // The new label is already there when the loading screen hides, but the photo loads later,
        // so the test waits for a non-zero colour that differs from the first.
        assertTrue(idleUntil(() -> photo(activity) != 0 && photo(activity) != first));
        Map<String, String> sent = stub.lastParams(RATE_PHOTO);
        assertEquals("7", sent.get("rate"));
        // The vote names the card that was voted on, photo 201 of user 2, and the stub keeps the
        // value 7 under (1, 201).
        assertEquals("201", sent.get("photo_id"));
        assertEquals("2", sent.get("photo_user_id"));
        assertEquals(Integer.valueOf(7), stub.rating(1, 201));
        // The vote buttons are cleared for the next card.
        assertFalse(((RadioButton) activity.findViewById(R.id.ratephoto7)).isChecked());

        activity.findViewById(R.id.profileImageView).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The photo opens the profile of the card now shown, id 3, not the one that was voted on.
        assertEquals(3, profile.getLongExtra("profileId", 0));
    }

    @Test
    public void whenNoneIsLeftTheCardHides() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(idleUntil(() -> shows(activity, "Lan, 25")));
        // Votes 1, 10 and 5 walk through the first three cards to the fourth, "Thu, 27".
        vote(activity, R.id.ratephoto1);
        vote(activity, R.id.ratephoto10);
        vote(activity, R.id.ratephoto5);
        assertTrue(shows(activity, "Thu, 27"));

        // Voting on the last card, photo 401, gets a reply with no next photo: a toast says so and
        // the card hides, while the vote itself is still stored.
        vote(activity, R.id.ratephoto3);
        assertEquals(activity.getString(R.string.no_photo_to_rate_now), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cardViewRatePhoto).getVisibility());
        assertEquals(Integer.valueOf(3), stub.rating(1, 401));
    }

    @Test
    public void aFailedRequestHidesTheCardAndTheEmptyPhotoOpensNothing() {
        // Points the session at a port where nothing listens, so the first fetch fails.
        signIn(stub, "http://127.0.0.1:1", 1, 0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String failed = activity.getString(R.string.error_data_loading);
        assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.findViewById(R.id.cardViewRatePhoto).getVisibility());

        activity.findViewById(R.id.profileImageView).performClick();
        // With no card loaded, clicking the photo starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedVoteIsSentOnceAndEndsTheWait() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(idleUntil(() -> shows(activity, "Lan, 25")));
        // Refusal is switched on only after the first card loaded, so only the vote is refused.
        stub.setRefusal(403);

        vote(activity, R.id.ratephoto6);
        assertEquals(activity.getString(R.string.error_data_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cardViewRatePhoto).getVisibility());
        // There are two requests in all: the first fetch and the single refused vote, with no
        // retry.
        assertEquals(2, stub.requests(RATE_PHOTO));
    }

    @Test
    public void recreatedItShowsTheSamePhotoAndLabelsAndFetchesNoOther() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(() -> shows(controller.get(), "Lan, 25") && photo(controller.get()) != 0));
        int colour = photo(controller.get());
        Map<String, String> lastRequest = stub.lastParams(RATE_PHOTO);

        MainActivity recreated = controller.recreate().get();
        settle();
        // assertSame on the recorded parameters shows that the stub received no further request
        // after recreation.
        assertSame(lastRequest, stub.lastParams(RATE_PHOTO));
        assertTrue(shows(recreated, "Lan, 25"));
        assertEquals("Ho Chi Minh City, Vietnam",
                ((TextView) recreated.findViewById(R.id.locationNameTxt)).getText().toString());
        assertTrue(idleUntil(() -> photo(recreated) == colour));
        recreated.findViewById(R.id.profileImageView).performClick();
        // The restored card still links to user 2, and a vote on it is stored against photo 201,
        // the first card's photo.
        assertEquals(2, shadowOf(recreated).getNextStartedActivity().getLongExtra("profileId", 0));
        vote(recreated, R.id.ratephoto4);
        assertEquals(Integer.valueOf(4), stub.rating(1, 201));
    }
}
