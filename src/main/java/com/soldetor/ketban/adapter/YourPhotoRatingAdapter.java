/*
 * Fills the rows of a list of photo ratings, showing each rater's photo, name and online state,
 * the time since the rating, the rating text and a thumbnail of the rated photo. Rows are recycled
 * through a ViewHolder kept in the row's tag. Tapping the rater's photo opens ProfileActivity for
 * that rater, found through the position written into the photo's tag on every bind. Images load
 * through App's shared ImageLoader, and nothing else is changed or sent.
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.soldetor.ketban.ProfileActivity;
import com.soldetor.ketban.R;
import com.soldetor.ketban.app.App;
import com.soldetor.ketban.constants.Constants;
import com.soldetor.ketban.model.PhotoRating;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class YourPhotoRatingAdapter extends BaseAdapter implements Constants {
    /**
     * Taken from App when the adapter is built; getView fetches it again if it is null at bind
     * time.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Activity activity;
    private LayoutInflater inflater;
    private List<PhotoRating> itemList;

    public YourPhotoRatingAdapter(Activity activity, List<PhotoRating> itemList) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.photo_rated_list_row, null);
            holder = new ViewHolder();

            holder.fromPhoto = convertView
                    .findViewById(R.id.fromPhoto);

            holder.timeAgo = convertView
                    .findViewById(R.id.timeAgo);

            holder.userFullName = convertView
                    .findViewById(R.id.personFullName);

            holder.fromOnlineIcon = convertView
                    .findViewById(R.id.fromOnlineIcon);

            holder.fromOfflineIcon = convertView
                    .findViewById(R.id.fromOfflineIcon);

            holder.photoRating = convertView
                    .findViewById(R.id.photoRating);

            holder.photoRated = convertView
                    .findViewById(R.id.photoRated);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // The position is rewritten on each bind so the click handler resolves the item now shown,
        // not one from an earlier use of this row.
        holder.timeAgo.setTag(position);
        holder.fromPhoto.setTag(position);
        holder.fromPhoto.setTag(R.id.notifyAuthor, holder);

        PhotoRating photorating_Item = itemList.get(position);

        //region Open User Profile
        holder.fromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rater's id is passed to ProfileActivity as the "profileId" extra.
                int getPosition = (Integer) v.getTag();
                PhotoRating item_clicked = itemList.get(getPosition);

                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", item_clicked.getfromUserID());
                activity.startActivity(intent);
            }
        });
        //endregion

        //region From User Photo

        if (photorating_Item.getfromUserPhotoUrl().length() > 0) {
            // An empty URL skips the network and shows the default image; otherwise the default is
            // also used while loading and on error.
            imageLoader.get(photorating_Item.getfromUserPhotoUrl(), ImageLoader.getImageListener(holder.fromPhoto,
                    R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.fromPhoto.setImageResource(R.drawable.profile_default_photo);
        }

        //endregion

        //region Set Time Ago
        if (photorating_Item.getTimeAgo().length() != 0) {
            holder.timeAgo.setText(photorating_Item.getTimeAgo());
        } else {
            holder.timeAgo.setText("");
        }
        //endregion

        //region Online/Offline Icons
        if (photorating_Item.isOnline()) {
            // One of the two icons is always visible, and the other is hidden.
            holder.fromOnlineIcon.setVisibility(View.VISIBLE);
            holder.fromOfflineIcon.setVisibility(View.GONE);
        } else {
            holder.fromOnlineIcon.setVisibility(View.GONE);
            holder.fromOfflineIcon.setVisibility(View.VISIBLE);
        }
        //endregion

        //region Set From User Full Name
        if (photorating_Item.getfromUserFullname().length() > 0) {
            // An empty name is shown as a single space rather than as empty text.
            holder.userFullName.setText(photorating_Item.getfromUserFullname());
        } else {
            holder.userFullName.setText(" ");
        }
        //endregion

        //region Set Photo Rating
        holder.photoRating.setText(photorating_Item.getPhotoRating());
        //endregion

        //region Set Photo Rated
        if (photorating_Item.getPhotoRated().length() > 0) {
            // Unlike the rater photo, the rated photo has no fallback: with no URL the view is
            // hidden entirely, and it is made visible again when a later item has one.
            holder.photoRated.setVisibility(View.VISIBLE);
            imageLoader.get(photorating_Item.getPhotoRated(), ImageLoader.getImageListener(holder.photoRated,
                    R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.photoRated.setVisibility(View.GONE);
        }
        //endregion

        return convertView;
    }

    /**
     * Caches one row's child views so binding does no view lookups.
     */
    static class ViewHolder {
        public CircleImageView fromPhoto;

        public TextView timeAgo, userFullName, photoRating;

        public ImageView fromOnlineIcon, fromOfflineIcon, photoRated;
    }

}
