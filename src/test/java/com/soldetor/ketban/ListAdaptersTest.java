/*
 * Checks the list adapters and the clipboard helper against a MainActivity set up before each
 * test. List rows come from getView with a FrameLayout as parent, RecyclerView cells from
 * createViewHolder and bindViewHolder on a fresh list with a layout manager. Small helpers read
 * texts and visibilities, compare drawables, and click a photo to read the profile id from the
 * ProfileActivity intent it starts. Models are built from JSONObjects holding the keys their
 * constructors read.
 */
package com.soldetor.ketban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soldetor.ketban.MoreClass.ClipBoardSet;
import com.soldetor.ketban.adapter.MutualAttractionsAdapter;
import com.soldetor.ketban.adapter.RatingScoreAdapter;
import com.soldetor.ketban.adapter.SearchListAdapter;
import com.soldetor.ketban.adapter.SpotLightAdapter;
import com.soldetor.ketban.adapter.WantToMeetAdapter;
import com.soldetor.ketban.adapter.YourPhotoRatingAdapter;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.model.PeopleRating;
import com.soldetor.ketban.model.PhotoRating;
import com.soldetor.ketban.model.SpotlightItem;
import com.soldetor.ketban.model.User;
import com.soldetor.ketban.model.WantToMeet;
import com.soldetor.ketban.util.Helper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListAdaptersTest extends StubTest {

    private MainActivity activity;
    private FrameLayout parent;

    @Before
    public void openMain() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // A parent for getView, so rows inflate with layout params.
        parent = new FrameLayout(activity);
    }

    /**
     * The id is from * 10 + to, for example 31 for 3 to 1; the receiver is online exactly when the
     * sender is not, and both photos are empty.
     */
    static WantToMeet wantToMeet(long from, long to, String fromAnswer, String toAnswer, boolean fromOnline)
            throws Exception {
        return new WantToMeet(new JSONObject().put("error", false).put("id", from * 10 + to)
                .put("fromUserVip", 0).put("fromUserVerify", 1).put("fromUserUsername", "user" + from)
                .put("fromUserFullname", "User " + from).put("fromUserPhoto", "").put("fromLocation", "Ha Noi")
                .put("fromUserID", from).put("timeAgo", "5 minutes ago").put("fromUserOnline", fromOnline)
                .put("fromUserAnswer", fromAnswer).put("toUserPhoto", "").put("toUserAnswer", toAnswer)
                .put("toUserOnline", !fromOnline).put("toUserID", to));
    }

    private long openedProfile(View photo) {
        photo.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every photo must open ProfileActivity; the result is 0 when the intent has no
        // "profileId" extra.
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("profileId", 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private boolean shows(ImageView image, int drawable) {
        // Drawables loaded from one resource share their constant state, so equal states mean the
        // same resource.
        return image.getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    @Test
    public void wantToMeetLetsTheReceiverAcceptOrReject() throws Exception {
        // The counters start at 5 and 2 so each accept and reject can be read off below.
        App.getInstance().setTotalWantToMeet(5);
        App.getInstance().setTotalMutualAttraction(2);
        // The first two rows have user 1 as receiver; the third has user 1 as sender, which the
        // last checks show without answer buttons.
        List<WantToMeet> items = Arrays.asList(wantToMeet(3, 1, "Y", "P", true), wantToMeet(4, 1, "M", "P", false),
                wantToMeet(1, 2, "Y", "P", true));
        WantToMeetAdapter adapter = new WantToMeetAdapter(activity, items);

        View row = adapter.getView(0, null, parent);
        assertEquals(activity.getString(R.string.wtm_said_yes), text(row, R.id.fromAnswer));
        assertEquals("5 minutes ago", text(row, R.id.timeAgo));
        assertEquals(View.VISIBLE, visibility(row, R.id.fromOnlineIcon));
        assertEquals(View.GONE, visibility(row, R.id.toOnlineIcon));
        assertEquals(View.VISIBLE, visibility(row, R.id.textOr));
        assertEquals(activity.getString(R.string.action_yes), text(row, R.id.toUserAccept));
        // The sender's photo opens user 3's profile.
        assertEquals(3, openedProfile(row.findViewById(R.id.fromPhoto)));

        // Accepting sends answer Y for the pair 3 and 1, which the stub records.
        row.findViewById(R.id.toUserAcceptContainer).performClick();
        assertTrue(idleUntil(() -> "Y".equals(stub.wantToMeetAnswer(3, 1))));
        // Rebinding the same row view shows the answer the item now holds.
        row = adapter.getView(0, row, parent);
        // A second click after the answer changes nothing: the counters below moved once.
        row.findViewById(R.id.toUserAcceptContainer).performClick();
        assertEquals(activity.getString(R.string.wtm_said_yes), text(row, R.id.toUserAccept));
        assertEquals(View.GONE, visibility(row, R.id.toUserRejectContainer));
        // One accept: 5 - 1 = 4 pending and 2 + 1 = 3 mutual.
        assertEquals(4, App.getInstance().getTotalWantToMeet());
        assertEquals(3, App.getInstance().getTotalMutualAttraction());

        View second = adapter.getView(1, null, parent);
        assertEquals(activity.getString(R.string.wtm_said_maybe), text(second, R.id.fromAnswer));
        second.findViewById(R.id.toUserRejectContainer).performClick();
        // Rejecting sends answer N for the pair 4 and 1.
        assertTrue(idleUntil(() -> "N".equals(stub.wantToMeetAnswer(4, 1))));
        assertEquals(activity.getString(R.string.wtm_said_no), text(adapter.getView(1, second, parent), R.id.toUserReject));
        second.findViewById(R.id.toUserRejectContainer).performClick();
        // A reject lowers pending from 4 to 3 and leaves mutual at 3.
        assertEquals(3, App.getInstance().getTotalWantToMeet());
        assertEquals(3, App.getInstance().getTotalMutualAttraction());

        View sent = adapter.getView(2, null, parent);
        // The third row, where user 1 is the sender, shows no buttons and no "or" text.
        assertEquals(View.GONE, visibility(sent, R.id.toUserAcceptContainer));
        assertEquals(View.GONE, visibility(sent, R.id.toUserRejectContainer));
        assertEquals(View.GONE, visibility(sent, R.id.textOr));
    }

    @Test
    public void mutualAttractionsShowBothUsersAndOpenEachProfile() throws Exception {
        // The sender said N and the receiver Y; the receiver is online because the sender is not.
        MutualAttractionsAdapter adapter = new MutualAttractionsAdapter(activity,
                Arrays.asList(wantToMeet(3, 1, "N", "Y", false)));

        View row = adapter.getView(0, null, parent);
        assertEquals(activity.getString(R.string.wtm_said_no), text(row, R.id.fromAnswer));
        assertEquals(activity.getString(R.string.wtm_said_yes), text(row, R.id.toUserAccept));
        assertEquals(View.GONE, visibility(row, R.id.toUserRejectContainer));
        assertEquals(View.VISIBLE, visibility(row, R.id.fromOfflineIcon));
        assertEquals(View.VISIBLE, visibility(row, R.id.toOnlineIcon));
        // The empty receiver photo leaves the default photo.
        assertTrue(shows(row.findViewById(R.id.toUserPhoto), R.drawable.profile_default_photo));
        assertEquals(3, openedProfile(row.findViewById(R.id.fromPhoto)));
        // Each side's photo opens its own user's profile, 3 and 1.
        assertEquals(1, openedProfile(row.findViewById(R.id.toUserPhoto)));
    }

    @Test
    public void ratingScoresShowTheScoreAsTextAndStars() throws Exception {
        // An empty full name and a score of 8.
        RatingScoreAdapter adapter = new RatingScoreAdapter(activity, Arrays.asList(new PeopleRating(
                new JSONObject().put("error", false).put("id", 9).put("fromUserID", 4).put("fromUserUsername", "thu")
                        .put("fromUserFullname", "").put("fromUserPhoto", "").put("fromLocation", "Bangkok")
                        .put("timeAgo", "").put("fromUserOnline", true).put("ratingScore", 8))));

        View row = adapter.getView(0, null, parent);
        // An empty full name still shows a single space.
        assertEquals(" ", text(row, R.id.personFullName));
        assertEquals("8", text(row, R.id.ratingScore));
        // The score 8 is both the text and the rating bar's stars.
        assertEquals(8f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals(View.VISIBLE, visibility(row, R.id.fromOnlineIcon));
        assertEquals(View.GONE, visibility(row, R.id.fromOfflineIcon));
        assertEquals(4, openedProfile(row.findViewById(R.id.fromPhoto)));
    }

    @Test
    public void photoRatingsHideTheRatedPhotoWithoutAUrl() throws Exception {
        // The first item has an empty photoRated.
        JSONObject rating = new JSONObject().put("error", false).put("id", 5).put("fromUserID", 3)
                .put("fromUserUsername", "hoa").put("fromUserFullname", "Hoa").put("fromUserPhoto", "")
                .put("fromLocation", "Ha Noi").put("timeAgo", "1 hour ago").put("fromUserOnline", false)
                .put("photoRating", "Rated your photo 9").put("photoRated", "");
        // put changes the same JSONObject before the second PhotoRating reads it; the first keeps
        // the empty URL, as the first row's check shows.
        YourPhotoRatingAdapter adapter = new YourPhotoRatingAdapter(activity, Arrays.asList(new PhotoRating(rating),
                new PhotoRating(rating.put("photoRated", stub.url() + "/photos/101.jpg"))));

        View row = adapter.getView(0, null, parent);
        assertEquals("Hoa", text(row, R.id.personFullName));
        assertEquals("Rated your photo 9", text(row, R.id.photoRating));
        assertEquals(View.GONE, visibility(row, R.id.photoRated));
        // Rebinding the same row to the item with a URL shows the photo again, so the adapter sets
        // the visibility both ways.
        assertEquals(View.VISIBLE, visibility(adapter.getView(1, row, parent), R.id.photoRated));
        assertEquals(3, openedProfile(row.findViewById(R.id.fromPhoto)));
    }

    @Test
    public void searchResultsShowIconsAndOnlyAPositiveDistance() throws Exception {
        JSONObject user = new JSONObject().put("error", false).put("fullname", "Lan").put("lowPhotoUrl", "")
                .put("profileAgeGenderInfo", "25").put("location", "Ho Chi Minh City").put("online", true)
                .put("verify", 1).put("vip", 1).put("distance", 3.5);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Copied through toString, so the second user differs only in these keys: offline, not
        // verified, not VIP, distance 0.
        SearchListAdapter adapter = new SearchListAdapter(activity, Arrays.asList(new User(user),
                new User(new JSONObject(user.toString()).put("online", false).put("verify", 0).put("vip", 0)
                        .put("distance", 0))));
        list.setAdapter(adapter);

        SearchListAdapter.MyViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        View cell = holder.itemView;
        // The name and the age-gender info are joined with a comma: "Lan" and "25" give "Lan, 25".
        assertEquals("Lan, 25", text(cell, R.id.profileFullname));
        assertEquals("Ho Chi Minh City", text(cell, R.id.profileLocation));
        // 3.5 shows as "3.5 km"; the second user's distance of 0 hides the field.
        assertEquals("3.5 km", text(cell, R.id.profile_distance));
        for (int id : new int[]{R.id.profileOnlineIcon, R.id.profileIcon, R.id.iconVIP, R.id.profileImg}) {
            assertEquals(View.VISIBLE, visibility(cell, id));
        }
        // With an empty photo URL no load runs, so the progress bar is gone and the default photo
        // shows.
        assertEquals(View.GONE, visibility(cell, R.id.progressBar));
        assertTrue(shows(holder.mProfilePhoto, R.drawable.profile_default_photo));

        // The same holder is rebound to the second user and must hide what the first showed.
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.profileOnlineIcon, R.id.profileIcon, R.id.iconVIP, R.id.profile_distance}) {
            assertEquals(View.GONE, visibility(cell, id));
        }
        assertEquals(View.VISIBLE, visibility(cell, R.id.profileOfflineIcon));
    }

    @Test
    public void spotlightCellsAreSquareAndIdZeroIsTheAddCell() throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Item 0 is built from id 0 and an empty URL, the add cell; item 1 has id 7 and no photo.
        SpotLightAdapter adapter = new SpotLightAdapter(activity, Arrays.asList(new SpotlightItem(0, ""),
                new SpotlightItem(new JSONObject().put("error", false).put("id", 7).put("lowPhotoUrl", ""))));
        list.setAdapter(adapter);

        SpotLightAdapter.MyViewHolder holder = adapter.createViewHolder(list, 0);
        // Width and height both come from Helper.spotlightCellWith, a quarter of the display
        // width, so the cell is square.
        assertEquals(Helper.spotlightCellWith(activity), holder.itemView.getLayoutParams().width);
        assertEquals(Helper.spotlightCellWith(activity), holder.itemView.getLayoutParams().height);
        adapter.bindViewHolder(holder, 0);
        assertTrue(shows(holder.mProfilePhoto, R.drawable.icon_add_spotlight));
        adapter.bindViewHolder(holder, 1);
        assertTrue(shows(holder.mProfilePhoto, R.drawable.profile_default_photo));
        assertFalse(shows(holder.mProfilePhoto, R.drawable.icon_add_spotlight));
        assertEquals(View.GONE, holder.mProgressBar.getVisibility());
    }

    /**
     * Binds a cell to the item with a photo and a second cell to the same item, then the first cell
     * to the other item while the photo loads. Once the second cell has the photo, returns the
     * first cell's image. Picasso hands loads over in timed batches, so the clock moves on.
     */
    private <H extends RecyclerView.ViewHolder> ImageView recycledWhileLoading(RecyclerView.Adapter<H> adapter,
            int withPhoto, int other) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Two holders from one adapter act as two cells of the same list.
        H recycled = adapter.createViewHolder(list, 0);
        H loading = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, withPhoto);
        adapter.bindViewHolder(loading, withPhoto);
        // Rebound while its load still runs, so the photo of its last item must not land here.
        adapter.bindViewHolder(recycled, other);
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The loading cell's progress bar hides once its photo is set.
            return visibility(loading.itemView, R.id.progressBar) == View.GONE;
        }));
        // The loading cell shows the fetched photo, not the default, so the load finished before
        // the recycled cell is checked.
        assertFalse(shows(loading.itemView.findViewById(R.id.profileImg), R.drawable.profile_default_photo));
        return recycled.itemView.findViewById(R.id.profileImg);
    }

    @Test
    public void aRecycledCellKeepsItsOwnPhotoWhenThePhotoOfItsLastItemArrives() throws Exception {
        JSONObject user = new JSONObject().put("error", false).put("fullname", "Lan")
                .put("lowPhotoUrl", stub.url() + "/photos/201.jpg").put("profileAgeGenderInfo", "25")
                .put("location", "").put("online", true).put("verify", 0).put("vip", 0).put("distance", 0);
        SearchListAdapter search = new SearchListAdapter(activity,
                Arrays.asList(new User(user), new User(new JSONObject(user.toString()).put("lowPhotoUrl", ""))));
        // The recycled cell now holds the user without a photo and keeps the default photo.
        assertTrue(shows(recycledWhileLoading(search, 0, 1), R.drawable.profile_default_photo));

        // Another photo, which Picasso has not cached yet.
        SpotLightAdapter spotlight = new SpotLightAdapter(activity, Arrays.asList(new SpotlightItem(0, ""), new SpotlightItem(
                new JSONObject().put("error", false).put("id", 7).put("lowPhotoUrl", stub.url() + "/photos/301.jpg"))));
        // Here the photo item is 1 and the recycled cell goes to item 0, the add cell, which keeps
        // its add icon.
        assertTrue(shows(recycledWhileLoading(spotlight, 1, 0), R.drawable.icon_add_spotlight));
    }

    @Test
    public void clipBoardSetPutsTheTextOnTheClipboard() {
        // The activity is only created, not resumed, before setCipboardData is called.
        ClipBoardSet clipBoard = Robolectric.buildActivity(ClipBoardSet.class).create().get();
        clipBoard.setCipboardData("MW DS NAP50 VIP1");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is the first item of the primary clip.
        assertEquals("MW DS NAP50 VIP1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
