/*
 * Binds a list of Facebook-friend results to follow_item rows, each showing a profile photo, a
 * capitalized name, a follower count and a follow/following image. setData must run first, because
 * it captures the logged-in user's Meteor document, which isFollowing reads on every bind and
 * every follow tap. setFollowAllEnableListener must also be called before any row binds, because a
 * row whose user is not followed notifies that listener. Tapping the row, name or photo opens
 * ViewProfileNew, tapping a nonzero count opens FollowersListActivity, and tapping the follow
 * image hands the toggle to Utility.followUnfollowForFacebook.
 */
package com.tallavex.consumer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.lieteners.FollowAllListener;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.virtualmakeovertool.models.FacebookFriendsModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

public class FacebookFollowersAdapter extends RecyclerView.Adapter<FacebookFollowersAdapter.ViewHolder> {

    private Context mContext;
    private List<FacebookFriendsModel.ResultBean> result;
    /**
     * The logged-in user's document, assigned in setData; its followings field holds the ids of
     * users being followed.
     */
    private Document userDoc;
    /**
     * Gets enableFollowAll(true) whenever isFollowing finds a user who is not followed; it stays
     * null until setFollowAllEnableListener is called.
     */
    private FollowAllListener listener;
    public FacebookFollowersAdapter(Context facebookFriendsList) {
        this.mContext = facebookFriendsList;
    }

    @Override
    public FacebookFollowersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new FacebookFollowersAdapter.ViewHolder(layoutInflater.inflate(R.layout.follow_item, parent, false));
    }

    /**
     * Returns true only if the followings list exists and contains userId; a missing field counts
     * as not following. Each false result also calls listener.enableFollowAll(true), so binding or
     * tapping any unfollowed row turns the follow-all control on, and nothing in this class turns
     * it off.
     */
    private boolean isFollowing(String userId) {
        ArrayList<String> listOfFollowings = (ArrayList<String>) userDoc.getField("followings");
        boolean isFollowing;
        if (listOfFollowings == null) {
            isFollowing = false;
        } else {
            isFollowing = listOfFollowings.contains(userId);
        }
        if(!isFollowing)
        {
            listener.enableFollowAll(true);
        }
        return isFollowing;
    }

    @Override
    public void onBindViewHolder(FacebookFollowersAdapter.ViewHolder holder, int position) {
        final FacebookFriendsModel.ResultBean resultBean = result.get(position);
        if (isFollowing(resultBean.getUser_id())) {
            holder.followUnfollow.setImageResource(R.drawable.following);
        } else {
            holder.followUnfollow.setImageResource(R.drawable.follow);
        }
        String lengthTrimmed;
        // The count is formatted before the comparisons below, so the zero and one checks match
        // the formatted text.
        final String followers = Utility.formatNumber(Integer.toString(resultBean.getFollowers_count()));
        // A zero count is dimmed to half opacity, and any other count resets the alpha to 1,
        // because a recycled holder keeps the alpha of the row it showed before.
        if (followers.equals("0")) {
            holder.noOfFollowers.setAlpha(.5f);
        } else {
            holder.noOfFollowers.setAlpha(1f);
        }
        // Both 0 and 1 take the singular form: 0 gives "0 follower", 1 gives "1 follower" and 5
        // gives "5 followers".
        if (followers.equals("0") || (followers.equals("1"))) {
            lengthTrimmed = followers + " follower";
        } else {
            lengthTrimmed = followers + " followers";
        }
        holder.noOfFollowers.setText(lengthTrimmed);
        holder.userName.setText(StringUtils.capitalizeFully(resultBean.getName()));
        // The URL joins the fixed image host, the MeteorConstants.AUTO_x210 segment and the stored
        // photo path; Picasso shows user_image until the photo loads.
        String profileUrl = "https://images.example/users/" + MeteorConstants.AUTO_x210 +
                resultBean.getProfile().getUser_photo();

        Picasso.with(holder.itemView.getContext())
                .load(profileUrl)
                .placeholder(R.drawable.user_image)
                .into(holder.userImage);
        holder.followUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs only over a live Meteor connection, and other taps are ignored.
                // isFollowing is evaluated again at tap time, so the followings list as it stands
                // then decides the direction.
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    Utility.followUnfollowForFacebook(isFollowing(resultBean.getUser_id()), holder.followUnfollow, resultBean.getUser_id(), resultBean.getFollowers_count(), holder.noOfFollowers, resultBean, holder.spinner);
                }
            }
        });
        holder.noOfFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // followers is captured at bind time, so a row bound with a zero count stays
                // untappable until it is bound again.
                if (!(followers.equals("0"))) {
                    mContext.startActivity(new Intent(mContext, FollowersListActivity.class).putExtra("user_id", resultBean.getUser_id()));
                }
            }
        });

        // The row, name and photo listeners build the same intent; the user_name extra comes from
        // the TextView, so it carries the capitalized text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(mContext, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.getUser_id());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo",resultBean.getProfile().getUser_photo());
                mContext.startActivity(mIntent);
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(mContext, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.getUser_id());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo",resultBean.getProfile().getUser_photo());
                mContext.startActivity(mIntent);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(mContext, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.getUser_id());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo",resultBean.getProfile().getUser_photo());
                mContext.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no data yet (before setData), no rows are shown.
        return result == null ? 0 : result.size();
    }

    /**
     * Refreshes userDoc from the Meteor singleton before notifyDataSetChanged triggers the rebinds
     * that read it; the list is kept by reference.
     */
    public void setData(List<FacebookFriendsModel.ResultBean> result) {
        userDoc = MeteorSingleton.getInstance().getLoggedInUser();
        this.result = result;
        notifyDataSetChanged();
    }

    /**
     * Caches the follow_item views once per holder; spinner goes to Utility together with the
     * follow image and the count view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PolygonImageView userImage;
        private TextView userName, noOfFollowers;
        private ImageView followUnfollow;
        private ColorProgressSpinner spinner;

        public ViewHolder(View itemView) {
            super(itemView);
            spinner = (ColorProgressSpinner) itemView.findViewById(R.id.follow_spinner);
            userImage = (PolygonImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            noOfFollowers = (TextView) itemView.findViewById(R.id.no_of_followers);
            followUnfollow = (ImageView) itemView.findViewById(R.id.follow);
        }
    }

    public void setFollowAllEnableListener(FollowAllListener listener){
        this.listener = listener;
    }
}
