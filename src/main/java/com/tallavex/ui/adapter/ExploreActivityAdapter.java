/*
 * Feeds the ModelActivity results of the activity feed into a RecyclerView. It chooses one of
 * three holder types for each item from that item's type string. Every holder receives the whole
 * result list and picks out its own entry.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tallavex.R;
import com.tallavex.model.ModelActivity;

public class ExploreActivityAdapter extends RecyclerView.Adapter< ViewHolderR > {

    private ModelActivity model;
    private Context context;

    public ExploreActivityAdapter(Context context, ModelActivity list) {
        this.model = list;
        this.context = context;
    }

    @Override
    public ViewHolderR onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates a like row, 2 a post row, and anything else a follow row, matching
        // getItemViewType.
        if (viewType == 1) {
            return new LikeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.like_activity_item, parent, false), context);
        } else if (viewType == 2) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_activity_item, parent, false), context);
        } else {
            return new FollowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.following_activity_item, parent, false), context);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderR holder, int position) {
        // Passes the full result list rather than one item, so each holder must find its own
        // entry, as FollowHolder does by layout position.
        holder.setData(model.getResult());
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when getResult returns null, otherwise its size.
        return model.getResult() != null && (model == null || model.getResult().size() != 0) ? model.getResult().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "videoLike" and "photoLike" to 1, and "photo" and "video" to 2. Any other type,
        // such as a follow entry, maps to 3.
        return (model.getResult().get(position).getType().equals("videoLike") || model.getResult().get(position).getType().equals("photoLike")) ? 1 : (model.getResult().get(position).getType().equals("photo") || model.getResult().get(position).getType().equals("video")) ? 2 : 3;
    }

    public void setData(ModelActivity s) {
        model = s;
        notifyDataSetChanged();
    }
}
