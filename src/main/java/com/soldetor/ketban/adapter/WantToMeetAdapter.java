/*
 * Fills the rows of a list in which one user asks to meet another, showing both photos, each
 * user's online state, the sender's answer and the receiver's answer. When the signed-in account
 * is the receiver, the accept and reject areas do three things: they queue a POST through App's
 * request queue, rewrite that item's answer in the shared list, and refresh the list. They also
 * adjust the app-wide want-to-meet and mutual-attraction totals held by App. Rows are recycled
 * through a ViewHolder kept in each row's tag. Click handlers find their item through the position
 * that every bind writes into the clicked view's tag.
 */
package com.soldetor.ketban.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.soldetor.ketban.ProfileActivity;
import com.soldetor.ketban.R;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.model.WantToMeet;
import com.soldetor.ketban.util.CustomRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WantToMeetAdapter extends BaseAdapter implements Constants {
    /**
     * Taken from App when the adapter is built; getView fetches it again if it is still null at
     * bind time.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Activity activity;
    private LayoutInflater inflater;
    private List<WantToMeet> itemList;

    /**
     * The caller's list is stored as given, not copied, so the click handlers' changes to its
     * items show up on the next refresh.
     */
    public WantToMeetAdapter(Activity activity, List<WantToMeet> itemList) {
        this.activity = activity;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int location) {
        return itemList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Created lazily from the activity on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // Child views are looked up only when a new row is inflated; a recycled row hands back its
        // holder from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.wanttomeet_list_row, null);

            holder = new ViewHolder();

            holder.fromPhoto = convertView
                    .findViewById(R.id.fromPhoto);

            holder.toUserPhoto = convertView
                    .findViewById(R.id.toUserPhoto);

            holder.timeAgo = convertView
                    .findViewById(R.id.timeAgo);

            holder.fromOnlineIcon = convertView
                    .findViewById(R.id.fromOnlineIcon);

            holder.fromOfflineIcon = convertView
                    .findViewById(R.id.fromOfflineIcon);

            holder.toOnlineIcon = convertView
                    .findViewById(R.id.toOnlineIcon);

            holder.toOfflineIcon = convertView
                    .findViewById(R.id.toOfflineIcon);

            holder.toUserAcceptContainer = convertView
                    .findViewById(R.id.toUserAcceptContainer);

            holder.toUserRejectContainer = convertView
                    .findViewById(R.id.toUserRejectContainer);

            holder.fromAnswer = convertView.findViewById(R.id.fromAnswer);

            holder.textOr = convertView.findViewById(R.id.textOr);

            holder.toUserAccept = convertView.findViewById(R.id.toUserAccept);

            holder.toUserReject= convertView.findViewById(R.id.toUserReject);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Positions are written again on every bind because a recycled row may have shown another
        // item; the listeners read the tag at click time instead of capturing the position.
        holder.timeAgo.setTag(position);
        holder.fromPhoto.setTag(position);
        holder.fromPhoto.setTag(R.id.notifyAuthor, holder);
        holder.toUserAcceptContainer.setTag(position);
        holder.toUserRejectContainer.setTag(position);

        WantToMeet wtm_Item = itemList.get(position);

        //region Open User Profile
        holder.fromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position stamped during the latest bind of this row.
                int getPosition = (Integer) v.getTag();
                WantToMeet fromUser = itemList.get(getPosition);

                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", fromUser.getFromUserID());
                activity.startActivity(intent);
            }
        });
        //endregion

        //region From User Photo

        if (wtm_Item.getfromUserPhotoUrl().length() > 0) {
            // A non-empty URL is loaded asynchronously, with the default drawable shown while
            // loading and on error; an empty URL shows the default image directly.
            imageLoader.get(wtm_Item.getfromUserPhotoUrl(), ImageLoader.getImageListener(holder.fromPhoto,
                    R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.fromPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        //endregion

        //region Set Time Ago
        if (wtm_Item.getTimeAgo().length() != 0) {
            holder.timeAgo.setText(wtm_Item.getTimeAgo());
        } else {
            holder.timeAgo.setText("");
        }
        //endregion

        //region Online/Offline Icons
        if (wtm_Item.isfromUserOnline()) {
            // Exactly one of the two icons is visible for each user, so a recycled row never keeps
            // both.
            holder.fromOnlineIcon.setVisibility(View.VISIBLE);
            holder.fromOfflineIcon.setVisibility(View.GONE);
        } else {
            holder.fromOnlineIcon.setVisibility(View.GONE);
            holder.fromOfflineIcon.setVisibility(View.VISIBLE);
        }

        if (wtm_Item.isToUserOnline()) {
            holder.toOnlineIcon.setVisibility(View.VISIBLE);
            holder.toOfflineIcon.setVisibility(View.GONE);
        } else {
            holder.toOnlineIcon.setVisibility(View.GONE);
            holder.toOfflineIcon.setVisibility(View.VISIBLE);
        }
        //endregion

        //region Set From User Answer
        if (wtm_Item.getfromUserAnswer().equals("Y")) {
            // Sender answer codes are "Y", "M" and "N"; any other value clears the text, so a
            // recycled row does not keep the previous item's answer.
            holder.fromAnswer.setText(R.string.wtm_said_yes);
        } else if (wtm_Item.getfromUserAnswer().equals("M")) {
            holder.fromAnswer.setText(R.string.wtm_said_maybe);
        } else if (wtm_Item.getfromUserAnswer().equals("N")) {
            holder.fromAnswer.setText(R.string.wtm_said_no);
        } else {
            holder.fromAnswer.setText("");
        }
        //endregion

        //region To User Photo
        if (wtm_Item.getToUserPhotoUrl().length() > 0) {
            imageLoader.get(wtm_Item.getToUserPhotoUrl(), ImageLoader.getImageListener(holder.toUserPhoto,
                    R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.toUserPhoto.setImageResource(R.drawable.profile_default_photo);
        }
        //endregion

        //region To User Answer
        if (wtm_Item.getToUserAnswer().equals("Y")) {

            // Receiver code "Y" leaves only the accept area, relabelled as said-yes. "N" leaves
            // only the reject area. "P" shows both areas with yes/no action labels and the "or"
            // text. Any other code changes none of these views.
            holder.textOr.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.GONE);
            holder.toUserAcceptContainer.setVisibility(View.VISIBLE);
            holder.toUserAccept.setText(R.string.wtm_said_yes);

        } else if (wtm_Item.getToUserAnswer().equals("N")) {

            holder.textOr.setVisibility(View.GONE);
            holder.toUserAcceptContainer.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.VISIBLE);
            holder.toUserReject.setText(R.string.wtm_said_no);

        } else if (wtm_Item.getToUserAnswer().equals("P")) {

            holder.toUserAcceptContainer.setVisibility(View.VISIBLE);
            holder.textOr.setVisibility(View.VISIBLE);
            holder.toUserRejectContainer.setVisibility(View.VISIBLE);
            holder.toUserAccept.setText(R.string.action_yes);
            holder.toUserReject.setText(R.string.action_no);
        }
        //endregion

        if (App.getInstance().getId() == wtm_Item.getToUserID()) {

            //region Accept/Reject click handlers for the receiving user
            holder.toUserAcceptContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reads the item from the shared list at click time, so it sees any answer
                    // already changed by an earlier tap.
                    int getPosition = (Integer) v.getTag();
                    WantToMeet guest = itemList.get(getPosition);
                    // An accepted row still shows its container; tapping it again sends and
                    // counts nothing.
                    if (guest.getToUserAnswer().equals("Y")) {
                        return;
                    }

                    //region Send Request to Server Update Data (Accept WantToMeet Request)
                    acceptWantToMeetRequest(guest.getFromUserID());
                    // The answer is changed locally right after the request is queued, so the row
                    // redraws as accepted without waiting for, and regardless of, the server's
                    // reply.
                    itemList.get(getPosition).setToUserAnswer("Y");
                    sendNotifyDataSetChanged();
                    //endregion

                    //region Update WantToMeet & Mutual Attraction counters

                    int totalWantToMeet = App.getInstance().getTotalWantToMeet();
                    // Accepting moves one request from pending to mutual: for example, totals of 3
                    // pending and 5 mutual become 2 and 6.
                    App.getInstance().setTotalWantToMeet(totalWantToMeet - 1);

                    int totalMutualAttraction = App.getInstance().getTotalMutualAttraction();
                    App.getInstance().setTotalMutualAttraction(totalMutualAttraction + 1);

                    //endregion
                }
            });
            // Mirrors the accept handler, but only the pending total drops (3 becomes 2), and the
            // mutual-attraction total is left unchanged.
            holder.toUserRejectContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int getPosition = (Integer) v.getTag();
                    WantToMeet guest = itemList.get(getPosition);
                    // A row already marked "N" ignores further taps, so repeated taps do not send
                    // again or decrement the total again.
                    if (guest.getToUserAnswer().equals("N")) {
                        return;
                    }

                    //region Send Request to Server Update Data (Reject WantToMeet Request)
                    rejectWantToMeetRequest(guest.getFromUserID());
                    itemList.get(getPosition).setToUserAnswer("N");
                    sendNotifyDataSetChanged();
                    //endregion

                    //region Update WantToMeet counter

                    int totalWantToMeet = App.getInstance().getTotalWantToMeet();
                    App.getInstance().setTotalWantToMeet(totalWantToMeet - 1);

                    //endregion
                }
            });
            //endregion

        } else {

            // Only the receiving account gets the action areas; anyone else viewing the row sees
            // them hidden along with the "or" text.
            holder.toUserAcceptContainer.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.GONE);
            holder.textOr.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches one row's child views so findViewById runs only when a row is inflated, not on every
     * bind.
     */
    static class ViewHolder {
        public CircleImageView fromPhoto, toUserPhoto;

        public TextView timeAgo, fromAnswer, textOr, toUserAccept, toUserReject;

        public ImageView fromOnlineIcon, fromOfflineIcon, toOnlineIcon, toOfflineIcon;

        public LinearLayout toUserAcceptContainer, toUserRejectContainer;
    }

    /**
     * Queues a POST whose form fields come from getParams: the app language, this account's id and
     * access token, and the sending user's id. Both the reply and any error are ignored, and the
     * caller has already updated the local state.
     */
    public void acceptWantToMeetRequest(final long userId) {

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://api.example/api/v2/method/encounter.acceptRequest.inc.php", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("userId", Long.toString(userId));
                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Sends the same four fields as the accept call, to the reject endpoint; the reply and errors
     * are likewise ignored.
     */
    public void rejectWantToMeetRequest(final long userId) {

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://api.example/api/v2/method/encounter.rejectRequest.inc.php", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("set_language_mobile", App.getInstance().getCurrentAppLanguage());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("userId", Long.toString(userId));
                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Redraws every visible row from the list; the click handlers call it after rewriting an
     * item's answer.
     */
    public void sendNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

}
