/*
 * Holds the views of one trending grid cell, looked up once by ID when the holder is created so
 * binding code can reuse them on every recycle.
 */
package com.tallavex.consumer.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {
    public ImageView blogPhoto;
    public final View tryItNow;
    public ImageViewAware imageAware;
    public ProgressWheel progressWheel;
    public TextView youtubeIcon;
    public View try_it_now_layout;
    public PolygonImageView trending_grid_profilePic;
    public TextView tvLike, duration, name;
    public TextView tvComment;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        blogPhoto = (ImageView) itemView.findViewById(R.id.image);
        tryItNow = itemView.findViewById(R.id.try_it_now);
        progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressWheel);
        // Wrapping the photo here gives Universal Image Loader a stable target for this cell, so a
        // pending load can be cancelled when the holder is reused.
        imageAware = new ImageViewAware(blogPhoto);
        youtubeIcon = (TextView) itemView.findViewById(R.id.youtube_button);
        try_it_now_layout = itemView.findViewById(R.id.try_it_now_layout);
        // The profile picture is a PolygonImageView, so the layout's view with this ID must be of
        // that type or this cast throws.
        trending_grid_profilePic = (PolygonImageView) itemView.findViewById(R.id.trending_grid_profilePic);
        tvLike = (TextView) itemView.findViewById(R.id.like);
        duration = (TextView) itemView.findViewById(R.id.duration);
        name = (TextView) itemView.findViewById(R.id.name);
        tvComment = (TextView) itemView.findViewById(R.id.tv_comment_count);
    }
}
