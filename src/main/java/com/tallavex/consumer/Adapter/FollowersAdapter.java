/*
 * Shows follower results in follow_item rows with the same photo, name, count and follow image as
 * the Facebook list, but clears the follow image on the logged-in user's own row and shortens long
 * names. setData must be the first data call, because it captures the logged-in user's Meteor
 * document, which every bind compares against and isFollowing reads. setSearchResult and
 * setOldData only swap the list and reuse that document. Count taps open FollowersListActivity for
 * nonzero counts, name and row taps open ViewProfileNew, and follow taps go to
 * Utility.followUnfollow while Meteor is connected.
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
import com.tallavex.virtualmakeovertool.models.FollowerModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.ViewHolder> {

    private final Context mContext;
    private List<FollowerModel.ResultBean> friendsList;
    /**
     * The logged-in user's document, assigned only in setData and read on every bind.
     */
    private Document userDoc;
    private FollowAllListener listener;

    public FollowersAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FollowerModel.ResultBean resultBean = friendsList.get(position);
        // No follow button on the logged-in user's own entry
        if (resultBean.get_id().equals(userDoc.getId().startsWith("-") ? userDoc.getId().substring(1) : userDoc.getId())) {
            // Resource 0 clears the image. The comparison strips one leading "-" from the
            // logged-in id, so a logged-in id of "-abc" matches a result id of "abc".
            holder.followUnfollow.setImageResource(0);
        } else if (isFollowing(resultBean.get_id())) {
            holder.followUnfollow.setImageResource(R.drawable.following);
        } else {
            holder.followUnfollow.setImageResource(R.drawable.follow);
        }
        String lengthTrimmed;
        final String followers = Utility.formatNumber(Integer.toString(resultBean.getFollowers_count()));
        // Zero is dimmed and any other count resets the alpha, since recycled holders keep their
        // last value.
        if (followers.equals("0")) {
            holder.noOfFollowers.setAlpha(.5f);
        } else {
            holder.noOfFollowers.setAlpha(1f);
        }
        // Unlike the Facebook list, only "1" takes the singular form: 0 gives "0 followers", 1
        // gives "1 follower".
        if (followers.equals("1")) {
            lengthTrimmed = followers + " follower";
        } else {
            lengthTrimmed = followers + " followers";
        }
        holder.noOfFollowers.setText(lengthTrimmed);
        // The name joined here is the first name, a space, and the last name, or nothing in place
        // of a null last name.
        String userFullName = StringUtils.capitalizeFully(resultBean.getProfile().getFirst_name() + " " + (resultBean.getProfile().getLast_name() != null ? resultBean.getProfile().getLast_name() : ""));
        // A name of 20 or more characters keeps its first 19 and gains "...", so a 25-character
        // name shows as 22 characters, and so does a 20-character one.
        if (userFullName.length() >= 20) {
            userFullName = userFullName.substring(0, 19) + "...";
        }
        holder.userName.setText(userFullName);
        String profileUrl = "https://images.example/users/" + MeteorConstants.AUTO_x210 +
                resultBean.getProfile().getUser_photo();

        Picasso.with(holder.itemView.getContext())
                .load(profileUrl)
                .placeholder(R.drawable.user_image)
                .into(holder.userImage);
        holder.followUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    // Taps are also dropped while the follow image is disabled; isFollowing is
                    // evaluated again here to pick the direction.
                    if (holder.followUnfollow.isEnabled()) {
                        Utility.followUnfollow(isFollowing(resultBean.get_id()), holder.followUnfollow, resultBean.get_id(), resultBean.getFollowers_count(), holder.noOfFollowers, resultBean, holder.spinner);
                    }
                }
            }
        });
        holder.noOfFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // followers was captured at bind time, so a row bound with a zero count ignores
                // count taps.
                if (!(followers.equals("0"))) {
                    mContext.startActivity(new Intent(mContext, FollowersListActivity.class).putExtra("user_id", resultBean.get_id()));
                }
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(mContext, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.get_id());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo",resultBean.getProfile().getUser_photo());
                mContext.startActivity(mIntent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(mContext, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.get_id());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo",resultBean.getProfile().getUser_photo());
                mContext.startActivity(mIntent);
            }
        });
    }

    /**
     * Reads followings from the document captured in setData, and a missing field means not
     * following. Unlike the Facebook list, it notifies no listener.
     */
    private boolean isFollowing(String userId) {
        ArrayList<String> listOfFollowings = (ArrayList<String>) userDoc.getField("followings");
        return listOfFollowings == null ? false : listOfFollowings.contains(userId);
    }

    @Override
    public int getItemCount() {
        return friendsList == null ? 0 : friendsList.size();
    }

    /**
     * Refreshes userDoc before notifying, so the rebinds that follow compare against the current
     * logged-in user.
     */
    public void setData(List<FollowerModel.ResultBean> result) {
        userDoc = MeteorSingleton.getInstance().getLoggedInUser();
        friendsList = result;
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown list, for example with search results, without touching userDoc, so
     * setData must have run earlier for the bind's id comparison to have a document.
     */
    public void setSearchResult(List<FollowerModel.ResultBean> searchResults) {
        friendsList = searchResults;
        notifyDataSetChanged();
    }

    /**
     * Restores a list held earlier in the same way and keeps the existing userDoc.
     */
    public void setOldData(ArrayList<FollowerModel.ResultBean> listOfFollowers) {
        friendsList = listOfFollowers;
        notifyDataSetChanged();
    }

    /**
     * Holds the follow_item views; spinner is handed to Utility.followUnfollow with the follow
     * image and the count view.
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
