/*
 * Shows the followed users inside one follow feed entry, with a photo and name for each, and opens
 * a user's profile on tap. Profiles and their ids arrive as two parallel lists through setList and
 * are matched by position. appName, set separately, is sent with every profile launch.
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
import com.tallavex.model.ModelActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

import java.util.ArrayList;
import java.util.List;

public class FollowAvtivityAdapter extends RecyclerView.Adapter< FollowAvtivityAdapter.Holder > {
    private Context context;


    public FollowAvtivityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must stay index-aligned with ids, because openUserProfile reads ids at the same position as
     * the profile it was given.
     */
    private List< ModelActivity.ResultBean.FollowingProfileBean > list = new ArrayList<>();
    private List< String > ids = new ArrayList<>();
    /**
     * Starts empty. setAppName ignores null, so a null keeps the previous value.
     */
    private String appName = "";

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.follow_image_item, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A null entry still counts toward getItemCount but its view is hidden.
        if (list.get(position) == null) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Address built from a fixed base, the MeteorConstants.AUTO_x106 prefix and the
            // profile photo path. The placeholder is used both while loading and on error.
            String imageURL = "https://cdn.example/users/" + MeteorConstants.AUTO_x106 + (list.get(position) != null ? list.get(position).getUserPhoto() : "");
            L.d(imageURL);
            Picasso.with(context).load(imageURL).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(holder.imageView);
            // A null first name becomes an empty string before the last name is appended and the
            // whole is capitalized.
            String user_name = StringUtils.capitalizeFully((list.get(position).getFirstName() != null ? list.get(position).getFirstName() : "") + " " + list.get(position).getLast_name());
            holder.name.setText(user_name);

        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public void setAppName(String appName) {
        if (appName != null)
            this.appName = appName;
    }

    /**
     * userId is a position index into ids, not an id itself. user_name carries only the first
     * name.
     */
    private void openUserProfile(ModelActivity.ResultBean.FollowingProfileBean userProfile, int userId) {
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", ids.get(userId));
        mIntent.putExtra("app_name", appName);
        mIntent.putExtra("user_name", userProfile.getFirstName());
        mIntent.putExtra("user_photo", userProfile.getUserPhoto());
        context.startActivity(mIntent);
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.follow_image);
            name = itemView.findViewById(R.id.name);

            // Attached once per holder. It reads getLayoutPosition at click time, so a recycled
            // holder opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(list.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }

    /**
     * Stores both references as given, without copying them. The two lists are expected to be the
     * same length.
     */
    public void setList(List< ModelActivity.ResultBean.FollowingProfileBean > list, List< String > ids) {
        this.list = list;
        this.ids = ids;
        notifyDataSetChanged();
    }
}
