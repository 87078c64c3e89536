/*
 * Shows hashtag and people search results together in one RecyclerView list, choosing the row
 * layout from each item's class. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the row's text and, for people, loads the photo with
 * Picasso. Each holder's click listener reads its item from the shared list at click time, records
 * it through the Meteor "addRecentSearches" call, and opens either the hashtag search screen or
 * the profile screen. setTop swaps in a new list, while clearTop empties the held list object in
 * place.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ListenerSingleton;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchingTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SearchingTopAdapter.class.getSimpleName();
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which is stored by reference and not
     * copied.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private static final int HASH_TAG = 1;
    private static final int PEOPLE = 2;
    /**
     * Holds the type last returned by getItemViewType. onBindViewHolder fills a row only when the
     * row's type, the holder class and the item class all agree; otherwise it just logs "NO TYPE".
     */
    private int viewType;

    public SearchingTopAdapter(Context context, ArrayList<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Only HashtagModel.ValueBean counts as a hashtag; every other object,
        // PeopleModel.ValueBean included, is reported as PEOPLE, so onBindViewHolder checks the
        // class again.
        if (list.get(position) instanceof HashtagModel.ValueBean) {
            viewType = HASH_TAG;
        } else {
            viewType = PEOPLE;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than HASH_TAG gets the people layout and holder.
        if (viewType == HASH_TAG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hash_tag, parent, false);
            holder = new HashTagViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_view, null);
            holder = new PeoppleViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding happens only when row type, holder class and item class all match; a list mixing
        // other classes falls through to the log.
        if (getItemViewType(position) == HASH_TAG && holder instanceof  HashTagViewHolder && list.get(position) instanceof HashtagModel.ValueBean) {
            HashtagModel.ValueBean data = (HashtagModel.ValueBean) list.get(position);
            HashTagViewHolder holder1 = (HashTagViewHolder) holder;
            // Example: a 35-character tag shows its first 28 characters plus "...", 31 in all;
            // tags of 30 characters or fewer are shown in full.
            if(data.getTag().length()>30){
                holder1.name.setText(data.getTag().substring(0, 28) +"...");
            }else {
                holder1.name.setText(data.getTag());
            }

            // The count is turned into a string before formatting, and the label is singular only
            // for exactly 1, so 0 reads "0 posts".
            holder1.post.setText(com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber(""+data.getPost_tagged()));
            holder1.posts_text.setText(data.getPost_tagged() == 1? "post" : "posts");
        } else if (getItemViewType(position) == PEOPLE && holder instanceof PeoppleViewHolder && list.get(position) instanceof PeopleModel.ValueBean) {
            PeopleModel.ValueBean data = (PeopleModel.ValueBean) list.get(position);
            PeoppleViewHolder holder1 = (PeoppleViewHolder) holder;
            String firstName = data.getProfile().getFirstName();
            String lastname = data.getProfile().getLastName();
            // Both names are checked for null or empty.
            if (firstName != null && firstName.length() > 0) {
                // Only the first character is upper-cased; the rest of the name is left as it is.
                firstName = firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
            } else {
                firstName = "";
            }
            if (lastname != null && lastname.length() > 0) {
                lastname = lastname.substring(0, 1).toUpperCase() + lastname.substring(1);
            } else {
                lastname = "";
            }
            // The names are always joined with a space, so a missing last name leaves "Anna "
            // before the length check; the 30/28 truncation matches the hashtag rows.
            if((firstName + " " + lastname).length()>30){
                holder1.name.setText(StringUtils.capitalizeFully((firstName + " " + lastname).substring(0, 28) + "..."));
            }else{
                holder1.name.setText(StringUtils.capitalizeFully(firstName + " " + lastname));
            }
            holder1.post.setText(com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber(""+data.getPost_tagged()));
            holder1.posts_text.setText(data.getPost_tagged() == 1 ? "post" : "posts");

            // The shown URL is the host, the AUTO_x55 size prefix and the photo path; the log line
            // builds a similar URL with AUTO_x40. A null photo loads the default user drawable
            // instead.
            if (data.getProfile().getUserPhoto() != null) {
                L.d("https://media-host.example/users/" + MeteorConstants.AUTO_x40 + data.getProfile().getUserPhoto());
                holder1.image.setBackgroundColor(context.getResources().getColor(R.color.white));
                Picasso.with(context).load(data.getProfile().getUserPhoto().equals("") ? ("asdfghj") : ("https://media-host.example/users/" + MeteorConstants.AUTO_x55 + data.getProfile().getUserPhoto())).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(holder1.image);
            } else {
                Picasso.with(context).load(R.drawable.user_image).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(holder1.image);
            }
        } else {
            L.d("NO TYPE");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The new list replaces the reference without copying, and the full redraw rebinds every row.
     */
    public void setTop(ArrayList<Object> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Clearing in place also empties the list object the caller handed over, as long as it is
     * still the held list.
     */
    public void clearTop() {
        list.clear();
        notifyDataSetChanged();
    }

    public class HashTagViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView post;
        TextView posts_text;

        public HashTagViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            post = (TextView) itemView.findViewById(R.id.posts);
            posts_text = (TextView) itemView.findViewById(R.id.posts_text);
            // getLayoutPosition is read at click time, so the item comes from the list as it is
            // now; the cast expects a hashtag item at that position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type","hashtag");
                        jsonObject.put("keyword",((HashtagModel.ValueBean) list.get(getLayoutPosition())).getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The recent-search call is asynchronous, and navigation below goes ahead
                    // without waiting for its result.
                    MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            L.d("ADDED TO RECENTS");
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            L.d("ADDED TO RECENTS");
                        }
                    });
                    String keyword = ((HashtagModel.ValueBean) list.get(getLayoutPosition())).getTag();
                    Intent intent = new Intent(context, HashTagSearchActivity.class);
                    intent.putExtra("keyword", keyword);
                    // The post count is passed as a string extra, not a number.
                    intent.putExtra("posts","" +((HashtagModel.ValueBean) list.get(getLayoutPosition())).getPost_tagged());
                    context.startActivity(intent);
                    // After the screen starts, the listener held by ListenerSingleton is told to
                    // return to its original position; getmListener must not be null here.
                    ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();
                }
            });
        }
    }

    public class PeoppleViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView post;
        PolygonImageView image;
        TextView posts_text;

        public PeoppleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            image = (PolygonImageView) itemView.findViewById(R.id.image_view);
            post = (TextView) itemView.findViewById(R.id.posts);
            posts_text = (TextView) itemView.findViewById(R.id.posts_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast expects a people item at the clicked position.
                    PeopleModel.ValueBean bean = (PeopleModel.ValueBean) list.get(getLayoutPosition());
                    String userId = bean.getId();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type","user");
                        jsonObject.put("keyword",userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            L.d("ADDED TO RECENTS");
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                        }
                    });
                    // A null last name is replaced by an empty string before it is joined to the
                    // first name.
                    String userName = bean.getProfile().getFirstName() + " " + (bean.getProfile().getLastName() != null ? bean.getProfile().getLastName() : "");
                    Intent mIntent = new Intent(context, ViewProfileNew.class);
                    mIntent.putExtra("app_name", bean.getProfile().getAppName());
                    mIntent.putExtra("user_id", userId);
                    mIntent.putExtra("user_name", userName);
                    mIntent.putExtra("user_photo", bean.getProfile().getUserPhoto());
                    context.startActivity(mIntent);
                }
            });

        }
    }
}
