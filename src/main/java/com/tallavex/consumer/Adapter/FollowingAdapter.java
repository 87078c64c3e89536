/*
 * Shows followed users in follow_item rows with a text Follow/Following label, a capitalized full
 * name, and a Facebook Graph square picture fetched by the user's id. Unlike the other adapters,
 * it holds no Context and reads the logged-in user's Meteor document again on every isFollowing
 * call, so no document needs to be captured up front. Tapping the label while connected calls the
 * Meteor method unFollow or follow with the user's id, and the current followings list decides
 * which.
 */
package com.tallavex.consumer.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.models.FollowerModel;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {

    private List<FollowerModel.ResultBean> friendsList;
    /**
     * Cache of the logged-in user's document, overwritten by each isFollowing call whenever a
     * Meteor instance exists.
     */
    private Document userDoc;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.follow_item, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FollowerModel.ResultBean resultBean = friendsList.get(position);
        // The label is chosen at bind time from the followings list read by isFollowing.
        if (isFollowing(resultBean.get_id())) {
            holder.followUnfollow.setText("Following");
        } else {
            holder.followUnfollow.setText("Follow");
        }
        // A null last name becomes an empty string, so the text is the first name, a space, and
        // the last name or nothing.
        String name = StringUtils.capitalizeFully(resultBean.getProfile().getFirst_name() + " " + (resultBean.getProfile().getLast_name() != null ? resultBean.getProfile().getLast_name() : ""));
        holder.userName.setText(name);
        // The picture comes from the Facebook Graph endpoint keyed by the result's _id, not from
        // the stored photo path the other adapters use.
        String url = "http://graph.facebook.com/" + resultBean.get_id() + "/picture?type=square";
        Picasso.with(holder.itemView.getContext())
                .load(url)
                .placeholder(R.drawable.profile_placeholder_acount)
                .into(holder.userImage);
        holder.followUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    // The direction is chosen at tap time: a followed user gets unFollow and any
                    // other user gets follow, each called with the single id argument.
                    if (isFollowing(resultBean.get_id())) {
                        MeteorSingleton.getInstance().call("unFollow", new Object[]{resultBean.get_id()}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onError(String error, String reason, String details) {

                            }
                        });
                    } else {
                        MeteorSingleton.getInstance().call("follow", new Object[]{resultBean.get_id()}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onError(String error, String reason, String details) {

                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Refreshes userDoc from the singleton when one exists; with no singleton the last cached
     * document is used, and with nothing cached the result is false.
     */
    private boolean isFollowing(String userId) {
        if (MeteorSingleton.hasInstance()) {
            userDoc = MeteorSingleton.getInstance().getLoggedInUser();
        }
        if (userDoc == null) {
            return false;
        }
        ArrayList<String> listOfFollowings = (ArrayList<String>) userDoc.getField("followings");
        return listOfFollowings == null ? false : listOfFollowings.contains(userId);
    }

    @Override
    public int getItemCount() {
        return friendsList == null ? 0 : friendsList.size();
    }

    /**
     * The first call keeps the given list object itself, and later calls append into that same
     * object, so pages accumulate: 10 results and then 5 show 15 rows.
     */
    public void setData(List<FollowerModel.ResultBean> result) {
        if (friendsList == null) {
            friendsList = result;
        } else {
            friendsList.addAll(result);
        }
        notifyDataSetChanged();

    }

    public void setSearchResult(ArrayList<FollowerModel.ResultBean> searchResults) {

    }

    /**
     * followUnfollow is a TextView here, holding the Follow/Following label instead of an image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PolygonImageView userImage;
        private TextView userName, noOfFollowers, followUnfollow;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = (PolygonImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            noOfFollowers = (TextView) itemView.findViewById(R.id.no_of_followers);
            followUnfollow = (TextView) itemView.findViewById(R.id.follow);
        }
    }
}
