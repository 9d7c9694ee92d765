/*
 * RecyclerView adapter that shows each SpotlightItem as a square photo cell. Its side length comes
 * from Helper.spotlightCellWith, applied once when each holder is created. onBindViewHolder loads
 * the item's photo with Picasso behind a progress spinner, or falls back to the default photo. An
 * item with id 0 gets the add-to-spotlight icon instead. The list is held by reference and read on
 * each bind and count.
 */
package com.soldetor.ketban.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.soldetor.ketban.R;
import com.soldetor.ketban.model.SpotlightItem;
import com.soldetor.ketban.util.Helper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpotLightAdapter extends RecyclerView.Adapter<SpotLightAdapter.MyViewHolder> {
    /**
     * Used both to compute the cell size and to get the Picasso instance.
     */
    private Context mContext;
    private List<SpotlightItem> itemList;

    public SpotLightAdapter(Context mContext, List<SpotlightItem> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * Holds the cell's photo and spinner, looked up once when the cell is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MaterialRippleLayout mParent;
        public ImageView mProfilePhoto;
        public ProgressBar mProgressBar;

        public MyViewHolder(View view) {
            super(view);
            mParent = view.findViewById(R.id.parent);
            mProfilePhoto = view.findViewById(R.id.profileImg);
            mProgressBar = view.findViewById(R.id.progressBar);
        }
    }


    @Override
    public SpotLightAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spotlight_thumbnail, parent, false);
        //Height and Width of Profile image spotlight depend on device's width
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Width and height get the same value, so every cell is square. The size is set once per
        // created holder, not on each bind.
        params.width = Helper.spotlightCellWith(mContext);
        params.height = Helper.spotlightCellWith(mContext);
        itemView.setLayoutParams(params);

        return new SpotLightAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SpotLightAdapter.MyViewHolder holder, int position) {
        SpotlightItem item = itemList.get(position);

        // Each bind starts in the loading state, with the spinner shown and the photo hidden,
        // because a recycled holder may still show another item.
        holder.mProgressBar.setVisibility(View.VISIBLE);
        holder.mProfilePhoto.setVisibility(View.GONE);

        // A null or empty URL skips loading and shows the default photo at once.
        if (item.getLowPhotoUrl() != null && item.getLowPhotoUrl().length() > 0 ) {

            final ImageView img = holder.mProfilePhoto;

            final ProgressBar progressView = holder.mProgressBar;

            // On success the callback swaps the spinner for the loaded photo; on error it does the
            // same but shows the default photo.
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

        // An item with id 0 is the "add to spotlight" cell
        if(item.getId()==0) {
            // This runs after the photo branch, so the add icon replaces the image that branch set
            // during this bind.
            final ImageView img = holder.mProfilePhoto;
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.icon_add_spotlight);
        }
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so it matches whatever the caller last put
        // there.
        return itemList.size();
    }


}
