/*
 * Binds blocked users (BlockListModel.ResultBean) to rows showing a photo, a capitalized full
 * name, a follower count and an unblock control. Tapping the count opens the follower list,
 * tapping the name or photo opens the profile screen, and tapping unblock passes the row's id and
 * bind-time position to Utility.unBlockUser. The list is replaced by setList, shortened by index
 * through removeListItem, and read by position in onBindViewHolder and getItemCount.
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
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.model.BlockListModel;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

import java.util.ArrayList;
import java.util.List;

public class BlockedListAdapter extends RecyclerView.Adapter< BlockedListAdapter.ViewHolder> {
    /**
     * Used to start activities from row clicks and passed to unBlockUser, so it must be able to
     * start activities.
     */
    Context context;

    public BlockedListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blocklist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BlockListModel.ResultBean resultBean = list.get(position);

        // The count is formatted before the "0" and "1" checks below, so those checks compare
        // formatted text, not the raw number.
        final String followers = Utility.formatNumber(Integer.toString(resultBean.getFollowers_count()));
        //Type  Followers
        if (followers.equals("0")) {
            // Zero followers dims the label to half opacity.
            holder.noOfFollowers.setAlpha(0.5f);
        } else {
            // Resets full opacity, because a reused holder would otherwise keep the dimmed alpha
            // from an earlier row.
            holder.noOfFollowers.setAlpha(1.0f);
        }

        // Uses the singular for "0" and "1", e.g. "0 follower", "1 follower", "12 followers".
        holder.noOfFollowers.setText(followers.equals("0") || followers.equals("1") ? followers + " follower" : followers + " followers");
        // UserName
        holder.userName.setText(StringUtils.capitalizeFully((resultBean.getProfile().getFirstName() != null ? resultBean.getProfile().getFirstName() : "") + " " + (resultBean.getProfile().getLastName() != null ? resultBean.getProfile().getLastName() : "")));

        // The photo address joins a fixed base, the MeteorConstants.AUTO_x210 prefix and the
        // profile's photo path. Picasso shows a placeholder until the image loads.
        String profileLink = "https://cdn.example/users/" + MeteorConstants.AUTO_x210 + resultBean.getProfile().getUserPhoto();
        Picasso.with(holder.itemView.getContext()).load(profileLink).placeholder(R.drawable.profile_placeholder_acount).into(holder.userImage);

        holder.unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unblock request is sent only with a connected Meteor instance; otherwise the
                // tap does nothing.
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    com.tallavex.consumer.Utils.Utility.unBlockUser(context, resultBean.getId(), position);
                }
            }
        });

        holder.noOfFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a count of zero followers does nothing.
                if (!followers.equals("0")) {
                    context.startActivity(new Intent(context, FollowersListActivity.class).putExtra("user_id", resultBean.getId()));
                }
            }
        });
        // Name and photo taps build the same intent. user_name carries the capitalized text
        // currently displayed, not the raw profile names.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.getId());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo", resultBean.getProfile().getUserPhoto());
                context.startActivity(mIntent);
            }
        });
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, ViewProfileNew.class);
                mIntent.putExtra("user_id", resultBean.getId());
                mIntent.putExtra("app_name", resultBean.getProfile().getAppName());
                mIntent.putExtra("user_name", holder.userName.getText());
                mIntent.putExtra("user_photo", resultBean.getProfile().getUserPhoto());
                context.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes by index and refreshes the whole list. The index must be within the current list
     * bounds.
     */
    public void removeListItem(int item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private PolygonImageView userImage;
        private TextView userName, noOfFollowers;
        private ImageView unblock;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = (PolygonImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            noOfFollowers = itemView.findViewById(R.id.no_of_followers);
            unblock = itemView.findViewById(R.id.unblock);
        }

    }

    /**
     * Public and replaced wholesale by setList, which keeps the caller's list object instead of a
     * copy.
     */
    public List< BlockListModel.ResultBean > list = new ArrayList<>();

    public void setList(List< BlockListModel.ResultBean > l) {
        list = l;
        notifyDataSetChanged();
    }
}
