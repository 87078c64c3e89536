/*
 * Shows the thumbnail grid of one posted entry, marks video thumbnails with a badge, and opens a
 * post's detail screen on tap. PostHolder supplies the content list, the matching ids, the user id
 * and a photo flag through setData, which replaces them all and redraws. The single flag covers
 * every cell in the list, and the click handler looks up ids by the tapped cell's position.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.model.ModelActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

import java.util.ArrayList;
import java.util.List;

public class PostImageAdapter extends RecyclerView.Adapter<PostImageAdapter.Holder> {

    List<ModelActivity.ResultBean.PostContent> list = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    private Context context;
    /**
     * False until the first setData, so cells bound before then would show the video badge.
     */
    private boolean photo = false;
    private String userId;

    public PostImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root leaves the item root's layout attributes unapplied.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.post_image_item, null));
    }

    @Override
    public void onBindViewHolder(PostImageAdapter.Holder holder, int position) {
        if (list.get(position) != null) {
            // The post base address, the constant and the stored content path are concatenated.
            String imageURL = "https://images.example/post/" + MeteorConstants.AUTO_x236 + list.get(position).getPostContentUrl();
            L.d(imageURL + "");
            Picasso.with(context).load(imageURL).placeholder(R.color.grey).error(R.color.grey).into(holder.imageView);
            // The badge depends only on the adapter-wide flag: shown on every cell when the entry
            // is not photos, hidden on every cell when it is.
            if (!photo) {
                holder.video.setVisibility(View.VISIBLE);
            } else
                holder.video.setVisibility(View.GONE);
        } else {
            // Stops any pending load into this recycled view so a stale image cannot arrive after
            // the grey fill.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the content list alone.
        return list.size();
    }

    /**
     * Stores the caller's lists by reference. The flag applies to every item in this list.
     */
    public void setData(List<ModelActivity.ResultBean.PostContent> list, List<String> id, String user_id, boolean photo) {
        this.photo = photo;
        this.userId = user_id;
        this.ids = id;
        this.list = list;
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView video;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.post_image);
            video = (TextView) itemView.findViewById(R.id.youtube_button);
            // getLayoutPosition is read when tapped, so the id matches the cell's current position
            // after recycling.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    // An id starting with "-" drops its first character, so "-abc" becomes "abc".
                    intent.putExtra("post_id", ids.get(getLayoutPosition()).startsWith("-") ? ids.get(getLayoutPosition()).substring(1) : ids.get(getLayoutPosition()));
                    intent.putExtra("user_id", userId);
                    context.startActivity(intent);

                }
            });
        }
    }
}
