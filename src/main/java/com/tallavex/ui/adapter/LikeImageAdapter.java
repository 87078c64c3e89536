/*
 * Shows the thumbnail grid of one like entry and opens a post's detail screen when a thumbnail is
 * tapped. LikeHolder fills it through setData, which replaces the content list, the id list and
 * the user id together and then redraws. The click handler reads ids at the tapped cell's
 * position, so both lists are expected to line up index by index.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.model.ModelActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

import java.util.ArrayList;
import java.util.List;

public class LikeImageAdapter extends RecyclerView.Adapter<LikeImageAdapter.Holder> {

    /**
     * Starts empty, so getItemCount is 0 until the first setData.
     */
    private List<ModelActivity.ResultBean.PostContent> list = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private Context context;
    private String userId;

    public LikeImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout attributes on the item's root element are not applied.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.like_image_item, null));
    }

    @Override
    public void onBindViewHolder(LikeImageAdapter.Holder holder, int position) {
        // A null entry loads no image; the recycled view is reset to grey.
        if (list.get(position) != null) {
            // The URL is the post base address, then the constant, then the stored content path.
            String imageURL = "https://images.example/post/" + MeteorConstants.AUTO_x157 + list.get(position).getPostContentUrl();
            L.d(imageURL + "");
            Picasso.with(context).load(imageURL).placeholder(R.color.grey).error(R.color.grey).into(holder.imageView);
        } else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey);
        }
    }

    @Override
    public int getItemCount() {
        // Only the content list decides the count; the id list is not checked against it.
        return list.size();
    }

    /**
     * Keeps the caller's lists by reference. With LikeHolder these are subList views of the
     * entry's data.
     */
    public void setData(List<ModelActivity.ResultBean.PostContent> list, List<String> id, String user_id) {
        this.userId = user_id;
        this.ids = id;
        this.list = list;
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.like_image);

            // Built once per holder. getLayoutPosition is read at tap time, so a recycled holder
            // opens the post it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    // A leading "-" is stripped, so "-abc" is sent as "abc".
                    intent.putExtra("post_id", ids.get(getLayoutPosition()).startsWith("-") ? ids.get(getLayoutPosition()).substring(1) : ids.get(getLayoutPosition()));
                    intent.putExtra("user_id", userId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
