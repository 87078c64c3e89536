/*
 * Shows image URLs as rows, each with a Picasso-loaded image and a checkbox, and turns a tap on an
 * image into a launch of the post screen. The title, description and page URL given to
 * setTitleAndDesc are read only when a tap happens, then packed with the tapped image URL into the
 * intent extras. Checkbox state allows one checked row and lives in the static
 * lastCheckedPosition, so every instance of this adapter shares it.
 */
package com.tallavex.consumer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.tallavex.R;
import com.tallavex.consumer.ui.activities.PostScreenActivity;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UrlImageListAdapter extends RecyclerView.Adapter<UrlImageListAdapter.UrlImageListHolder> {

    private ArrayList<String> images = new ArrayList<>();
    private Context mContext;
    /**
     * Position of the one checked row, or -1 when none is checked; being static, it is shared
     * across adapter instances and outlasts any one of them.
     */
    public static int lastCheckedPosition = -1;
    private String desc;
    private String title;
    private String url;

    public UrlImageListAdapter(Context mContext,ArrayList<String> images) {
        this.images.clear();
        // Clearing at the line above only empties the field's initial list; the caller's list is
        // then held by reference, so later changes to it show up in getItemCount and binding.
        this.images = images;
        this.mContext = mContext;
    }

    @Override
    public UrlImageListAdapter.UrlImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.url_image_list_item, parent, false);
        UrlImageListAdapter.UrlImageListHolder viewHolder = new UrlImageListAdapter.UrlImageListHolder(view);
        return viewHolder;
    }

    public void setTitleAndDesc(String title, String desc, String url){
        this.title = title;
        this.desc = desc;
        this.url = url;
    }

    @Override
    public void onBindViewHolder(final UrlImageListAdapter.UrlImageListHolder holder, final int position) {
        // Holders are kept out of reuse, so each bound row keeps its own view and listeners.
        holder.setIsRecyclable(false);

        // Rows whose URL is empty or null get no image, no click listeners and no checkbox update.
        if (!TextUtils.isEmpty(images.get(position))) {
            Picasso.with(mContext)
                    .load(images.get(position))
                    .noPlaceholder()
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A context that is not an Activity fails the cast below and, like any other
                    // exception here, ends in the toast.
                    try {
                        String source = Utility.getDomainNameFromUrl(url);
                        Intent mIntent = new Intent(holder.itemView.getContext(), PostScreenActivity.class);
                        mIntent.putExtra("fromWeb", true);
                        mIntent.putExtra("source", source);
                        mIntent.putExtra("is_youtube",false);
                        // The position is read at tap time rather than taken from the bound
                        // position, so the row's current index picks the image.
                        mIntent.putExtras(getBundle(images.get(holder.getLayoutPosition())));// pack all your values and pass to new activity
                        ((Activity) mContext).startActivityForResult(mIntent,1001);
                    }catch (Exception e){
                        Toast.makeText(holder.itemView.getContext(), "Unable to Post, Please Try Again Later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Example: with row 2 checked, tapping row 5 sets lastCheckedPosition to 5 and rebinds
            // every row, so this line unchecks row 2 and checks row 5; tapping row 5 again
            // unchecks it in place and resets the value to -1.
            holder.checkBox.setChecked(position == lastCheckedPosition);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getLayoutPosition() == lastCheckedPosition) {
                        holder.checkBox.setChecked(false);
                        lastCheckedPosition = -1;
                    } else {
                        lastCheckedPosition = holder.getLayoutPosition();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    private Bundle getBundle(String img_url) {
        Bundle bundle = new Bundle();
        bundle.putString("youtubeThumbnailUrl", img_url);
        bundle.putString("youtube_post_description", desc);
        bundle.putString("title", title);
        bundle.putString("url", url);

        return bundle;
    }
    @Override
    public int getItemCount() {
        return images.size();
    }
   class UrlImageListHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox checkBox;
        UrlImageListHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
