/*
 * Binds each PeopleRating entry to a row showing the rating user's photo, name, online state and
 * time-ago label, plus the score both as a number and on a RatingBar. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag and writes the row position into the photo's tag. The
 * photo's click listener reads that tag back to open ProfileActivity for the rating user. Photos
 * load asynchronously through the app-wide Volley ImageLoader, with a default drawable shown while
 * loading and on error.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.soldetor.ketban.ProfileActivity;
import com.soldetor.ketban.R;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.model.PeopleRating;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RatingScoreAdapter extends BaseAdapter implements Constants {

    ImageLoader imageLoader;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list itself, so changes the caller makes show up in later
     * calls.
     */
    private List<PeopleRating> itemList;

    public RatingScoreAdapter(Activity activity, List<PeopleRating> itemList) {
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
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Created lazily on the first getView call.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // Inflate and look up child views only when no recycled row is given; otherwise reuse the
        // holder stored in the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rating_score_list_row, null);
            holder = new ViewHolder();

            holder.fromPhoto = convertView .findViewById(R.id.fromPhoto);
            holder.timeAgo = convertView .findViewById(R.id.timeAgo);
            holder.userFullName = convertView .findViewById(R.id.personFullName);
            holder.fromOnlineIcon = convertView.findViewById(R.id.fromOnlineIcon);
            holder.fromOfflineIcon = convertView.findViewById(R.id.fromOfflineIcon);
            holder.ratingBar = convertView.findViewById(R.id.ratingBar);
            holder.ratingScore = convertView .findViewById(R.id.ratingScore);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Retried here in case the constructor got a null loader from App.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        holder.timeAgo.setTag(position);
        // The click listener reads this tag back, so a recycled row opens the profile of the item
        // it currently shows.
        holder.fromPhoto.setTag(position);
        holder.fromPhoto.setTag(R.id.notifyAuthor, holder);

        PeopleRating peoplerating_Item = itemList.get(position);

        // The listener resolves the item from the view's tag at click time, not from
        // peoplerating_Item.
        holder.fromPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int getPosition = (Integer) v.getTag();
                PeopleRating item_clicked = itemList.get(getPosition);
                Intent intent=new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", item_clicked.getfromUserID());
                activity.startActivity(intent);
            }
        });

        //set photo of the rating user
        if (peoplerating_Item.getfromUserPhotoUrl().length() > 0) {
            // A non-empty URL is fetched by Volley with the default photo shown while loading and
            // on error. An empty URL sets the default photo directly, so recycled rows lose the
            // old picture.
            imageLoader.get(peoplerating_Item.getfromUserPhotoUrl(), ImageLoader.getImageListener(
                    holder.fromPhoto, R.drawable.profile_default_photo,
                    R.drawable.profile_default_photo));
        } else {
            holder.fromPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        // Both branches set the text so a recycled row does not keep the previous time.
        if (peoplerating_Item.getTimeAgo().length() != 0) {
            holder.timeAgo.setText(peoplerating_Item.getTimeAgo());
        } else {
            holder.timeAgo.setText("");
        }

        // Exactly one of the online and offline icons is visible.
        if (peoplerating_Item.isOnline()) {
            holder.fromOnlineIcon.setVisibility(View.VISIBLE);
            holder.fromOfflineIcon.setVisibility(View.GONE);
        } else {
            holder.fromOnlineIcon.setVisibility(View.GONE);
            holder.fromOfflineIcon.setVisibility(View.VISIBLE);
        }

        // An empty name is shown as a single space. Both branches set the text, so a recycled row
        // never keeps an old name.
        if(peoplerating_Item.getfromUserFullname().length() > 0) {
            holder.userFullName.setText(peoplerating_Item.getfromUserFullname());
        }else {
            holder.userFullName.setText(" ");
        }

        // The same integer score feeds the text and the bar; for example, a score of 4 shows "4"
        // and sets the bar's rating to 4.0.
        holder.ratingScore.setText(Integer.toString(peoplerating_Item.getRatingScore()));
        holder.ratingBar.setRating(peoplerating_Item.getRatingScore());

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public CircleImageView fromPhoto;
        public TextView timeAgo;
        public TextView userFullName;
        public ImageView fromOnlineIcon;
        public ImageView fromOfflineIcon;
        public RatingBar ratingBar;
        public TextView ratingScore;

    }

}
