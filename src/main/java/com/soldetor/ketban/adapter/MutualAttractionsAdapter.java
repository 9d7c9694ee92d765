/*
 * Binds each WantToMeet entry to a row that shows two users side by side: the sending user's
 * photo, online state and answer, and the receiving user's photo, online state and answer, plus a
 * time-ago label. getView reuses recycled rows through a ViewHolder kept in the row's tag, writes
 * the row position into the clickable views' tags and then sets every field from the item at that
 * position. Photos load asynchronously through the app-wide Volley ImageLoader, with a default
 * drawable shown while loading and on error. Tapping either photo opens ProfileActivity with that
 * user's id in the "profileId" extra.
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

import com.android.volley.toolbox.ImageLoader;
import com.soldetor.ketban.ProfileActivity;
import com.soldetor.ketban.R;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.model.WantToMeet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MutualAttractionsAdapter extends BaseAdapter implements Constants {

    /**
     * Shared loader taken from App; getView fetches it again if it is still null.
     */
    ImageLoader imageLoader;
    private Activity activity;
    /**
     * Created lazily on the first getView call from the activity's layout inflater service.
     */
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list itself, so changes the caller makes show up in later
     * getCount and getView calls.
     */
    private List<WantToMeet> itemList;

    public MutualAttractionsAdapter(Activity activity, List<WantToMeet> itemList) {
        this.activity = activity;
        this.itemList = itemList;
        imageLoader = App.getInstance().getImageLoader();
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
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse: inflate one, look up each
        // child view once and store the holder in the row's tag. Otherwise the holder comes back
        // from the tag without any lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wanttomeet_list_row, null);
            holder = new ViewHolder();

            holder.fromPhoto = convertView .findViewById(R.id.fromPhoto);
            holder.toUserPhoto = convertView .findViewById(R.id.toUserPhoto);
            holder.timeAgo = convertView .findViewById(R.id.timeAgo);
            holder.fromOnlineIcon = convertView.findViewById(R.id.fromOnlineIcon);
            holder.fromOfflineIcon = convertView.findViewById(R.id.fromOfflineIcon);
            holder.toOnlineIcon = convertView.findViewById(R.id.toOnlineIcon);
            holder.toOfflineIcon = convertView.findViewById(R.id.toOfflineIcon);
            holder.toUserAcceptContainer = convertView.findViewById(R.id.toUserAcceptContainer);
            holder.toUserRejectContainer = convertView.findViewById(R.id.toUserRejectContainer);
            holder.fromAnswer = convertView .findViewById(R.id.fromAnswer);
            holder.textOr = convertView .findViewById(R.id.textOr);
            holder.toUserAccept = convertView.findViewById(R.id.toUserAccept);
            holder.toUserReject = convertView.findViewById(R.id.toUserReject);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Retried here in case the constructor got a null loader from App.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // The click listeners read these position tags back, so a recycled row opens the profile
        // of the item it currently shows, not of the item it showed before.
        holder.timeAgo.setTag(position);
        holder.fromPhoto.setTag(position);
        // The keyed tag stores the holder on the photo view next to the plain position tag, so
        // both can be read without overwriting each other.
        holder.fromPhoto.setTag(R.id.notifyAuthor, holder);
        holder.toUserPhoto.setTag(position);
        holder.toUserAcceptContainer.setTag(position);
        holder.toUserRejectContainer.setTag(position);

        WantToMeet wtm_Item = itemList.get(position);

        // A new listener is attached on every bind; it resolves the item from the view's tag at
        // click time rather than capturing wtm_Item.
        holder.fromPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int getPosition = (Integer) v.getTag();
                WantToMeet item_clicked = itemList.get(getPosition);
                Intent intent=new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", item_clicked.getFromUserID());
                activity.startActivity(intent);
            }
        });

        holder.toUserPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int getPosition = (Integer) v.getTag();
                WantToMeet item_clicked = itemList.get(getPosition);
                Intent intent=new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", item_clicked.getToUserID());
                activity.startActivity(intent);
            }
        });

        //set value for item from List _ wtm_from
        if (wtm_Item.getfromUserPhotoUrl().length() > 0) {
            // For a non-empty URL, Volley fetches the image and the listener shows the default
            // photo while loading and on error. An empty URL sets the default photo directly, so a
            // recycled row never keeps the previous user's picture.
            imageLoader.get(wtm_Item.getfromUserPhotoUrl(), ImageLoader.getImageListener(
                    holder.fromPhoto, R.drawable.profile_default_photo,
                    R.drawable.profile_default_photo));
        } else {
            holder.fromPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        // Both branches set the text so a recycled row does not keep the previous item's time.
        if (wtm_Item.getTimeAgo().length() != 0) {
            holder.timeAgo.setText(wtm_Item.getTimeAgo());
        } else {
            holder.timeAgo.setText("");
        }

        // Exactly one of the two icons is visible for each user, chosen by the online flag.
        if (wtm_Item.isfromUserOnline()) {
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

        // Answer codes map to strings: "Y" gives wtm_said_yes, "M" gives wtm_said_maybe and "N"
        // gives wtm_said_no. Any other code clears the text. The getter must not return null,
        // since equals is called on its result.
        if (wtm_Item.getfromUserAnswer().equals("Y")) {
            holder.fromAnswer.setText(R.string.wtm_said_yes);
        } else if (wtm_Item.getfromUserAnswer().equals("M")) {
            holder.fromAnswer.setText(R.string.wtm_said_maybe);
        }
        else if (wtm_Item.getfromUserAnswer().equals("N")) {
            holder.fromAnswer.setText(R.string.wtm_said_no);
        } else {
            holder.fromAnswer.setText("");
        }

        //set value for item same list _ wtm_to
        if (wtm_Item.getToUserPhotoUrl().length() > 0) {
            imageLoader.get(wtm_Item.getToUserPhotoUrl(), ImageLoader.getImageListener(
                    holder.toUserPhoto, R.drawable.profile_default_photo,
                    R.drawable.profile_default_photo));
        } else {
            holder.toUserPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        // "Y" and "M" both use the accept container, with yes or maybe text, and "N" uses the
        // reject container. Each of these hides the "or" text and the other container, while "P"
        // hides both containers and the "or" text.
        if (wtm_Item.getToUserAnswer().equals("Y")) {
            holder.textOr.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.GONE);
            holder.toUserAcceptContainer.setVisibility(View.VISIBLE);
            holder.toUserAccept.setText(R.string.wtm_said_yes);
        } else if (wtm_Item.getToUserAnswer().equals("N")) {
            holder.textOr.setVisibility(View.GONE);
            holder.toUserAcceptContainer.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.VISIBLE);
            holder.toUserReject.setText(R.string.wtm_said_no);
        } else if (wtm_Item.getToUserAnswer().equals("M")) {
            holder.textOr.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.GONE);
            holder.toUserAcceptContainer.setVisibility(View.VISIBLE);
            holder.toUserAccept.setText(R.string.wtm_said_maybe);
        } else if (wtm_Item.getToUserAnswer().equals("P")) {
            holder.toUserAcceptContainer.setVisibility(View.GONE);
            holder.textOr.setVisibility(View.GONE);
            holder.toUserRejectContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public CircleImageView fromPhoto;
        public CircleImageView toUserPhoto;
        public TextView timeAgo;
        public ImageView fromOnlineIcon;
        public ImageView fromOfflineIcon;
        public ImageView toOnlineIcon;
        public ImageView toOfflineIcon;
        public LinearLayout toUserAcceptContainer;
        public LinearLayout toUserRejectContainer;
        public TextView fromAnswer;
        public TextView textOr;
        public TextView toUserAccept;
        public TextView toUserReject;
    }

}
