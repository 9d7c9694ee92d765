/*
 * RecyclerView adapter that binds each User to a profile_thumbnail row. The row shows a
 * Picasso-loaded photo behind a progress spinner, the full name with age and gender info, the
 * location, icons for online, verified and VIP, and a distance label. onCreateViewHolder inflates
 * the row, and the holder looks up its child views once. onBindViewHolder then sets every view
 * from the item at the given position, resetting the loading and visibility state each time
 * because holders are recycled. The list is held by reference and read on each bind and count.
 */
package com.soldetor.ketban.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.soldetor.ketban.R;
import com.soldetor.ketban.model.User;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.MyViewHolder> {


    /**
     * Used to get the Picasso instance that loads and cancels photo requests.
     */
    private Context mContext;
    private List<User> itemList;

    public SearchListAdapter(Context mContext, List<User> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * later bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MaterialRippleLayout mParent;
        public ImageView mProfilePhoto, mProfileOnlineIcon, mProfileOfflineIcon, mProfileIcon,iconVIP;
        public TextView mProfileUsername, mProfileLocation, mProfileFullname, profile_distance;
        public ProgressBar mProgressBar;

        public MyViewHolder(View view) {
            super(view);
            mParent = view.findViewById(R.id.parent);
            mProfilePhoto = view.findViewById(R.id.profileImg);
            mProfileFullname = view.findViewById(R.id.profileFullname);
            mProfileLocation = view.findViewById(R.id.profileLocation);
            profile_distance = view.findViewById(R.id.profile_distance);
            mProfileOnlineIcon = view.findViewById(R.id.profileOnlineIcon);
            mProfileIcon = view.findViewById(R.id.profileIcon);
            mProgressBar = view.findViewById(R.id.progressBar);
            mProfileOfflineIcon = view
                    .findViewById(R.id.profileOfflineIcon);
            iconVIP = view.findViewById(R.id.iconVIP);

        }
    }


    @Override
    public SearchListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view, since RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_thumbnail, parent, false);

        return new SearchListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SearchListAdapter.MyViewHolder holder, int position) {
        User item = itemList.get(position);

        // Each bind starts in the loading state, with the spinner shown and the photo hidden,
        // because a recycled holder may still show the last item's state.
        holder.mProgressBar.setVisibility(View.VISIBLE);
        holder.mProfilePhoto.setVisibility(View.GONE);

        // A null or empty URL skips loading and goes straight to the default photo.
        if (item.getLowPhotoUrl() != null && item.getLowPhotoUrl().length() > 0 ) {

            // The callback captures these views. On success it swaps the spinner for the loaded
            // photo, and on error it does the same but shows the default photo.
            final ImageView img = holder.mProfilePhoto;

            final ProgressBar progressView = holder.mProgressBar;

            Picasso.with(mContext).load(item.getLowPhotoUrl()).into(holder.mProfilePhoto, new Callback() {
                @Override
                public void onSuccess() {
                    progressView.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);

                }
                @Override
                public void onError() {
                    progressView.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.profile_default_photo);
                }
            });
        } else {
            // A load still pending from the item this holder showed before would replace the
            // default photo when it completes.
            Picasso.with(mContext).cancelRequest(holder.mProfilePhoto);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mProfilePhoto.setVisibility(View.VISIBLE);
            holder.mProfilePhoto.setImageResource(R.drawable.profile_default_photo);
        }

        // Joins the name and the age/gender info with ", "; for example, name X and info Y give
        // "X, Y".
        holder.mProfileFullname.setText(item.getFullname() + ", " + item.getProfileAgeGenderInfo());
        holder.mProfileLocation.setText(item.getLocation());

        // Exactly one of the online and offline icons is visible.
        if (item.isOnline()) {
            holder.mProfileOnlineIcon.setVisibility(View.VISIBLE);
            holder.mProfileOfflineIcon.setVisibility(View.GONE);
        } else {
            holder.mProfileOnlineIcon.setVisibility(View.GONE);
            holder.mProfileOfflineIcon.setVisibility(View.VISIBLE);
        }

        if (item.isVerify()) {
            holder.mProfileIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mProfileIcon.setVisibility(View.GONE);
        }
        //show hide icon VIP if profile"IS_VIP"
        if (item.getVip()==1) {
            holder.iconVIP.setVisibility(View.VISIBLE);
        } else {
            holder.iconVIP.setVisibility(View.GONE);
        }
        //show hide Distance between Me and People
        if (item.getDistance() > 0) {
            // Only a positive distance is shown, as Double.toString plus " km", so 2.5 becomes
            // "2.5 km". Zero or a negative value hides the label.
            holder.profile_distance.setText(Double.toString(item.getDistance()) + " km");
            holder.profile_distance.setVisibility(View.VISIBLE);
        } else {
            holder.profile_distance.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so it matches whatever the caller last put
        // there.
        return itemList.size();
    }




}
