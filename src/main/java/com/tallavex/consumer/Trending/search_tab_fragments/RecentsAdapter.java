/*
 * Shows the recent-search list, where each row is either a hashtag or a user depending on whether
 * its type equals "hashtag". One row layout holds both sections, and binding shows one and hides
 * the other. Tapping a hashtag row records the search through addRecentSearches, opens
 * HashTagSearchActivity with the keyword and then calls changeToOriginalPosition on the listener
 * held by ListenerSingleton. Tapping a user row records the user id the same way and opens
 * ViewProfileNew with profile details. The adapter keeps the caller's list instance, so changes
 * the caller makes show up on the next bind.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ListenerSingleton;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.RecentSearch;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentsAdapter extends RecyclerView.Adapter<RecentsAdapter.PeopleHolder> {


    private Context context;
   /**
    * The same instance the caller passed in; rows are read from it at bind and click time.
    */
   public ArrayList<RecentSearch> arrayList;

    public RecentsAdapter(Context context,ArrayList<RecentSearch> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here: both kinds share recents_items and differ only in which
        // section is visible.
        PeopleHolder peopleHolder = new PeopleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recents_items, parent, false));
        return peopleHolder;
    }

    @Override
    public void onBindViewHolder(final PeopleHolder holder, final int position) {

        // Only the exact string "hashtag" gives a hashtag row; any other type is bound as a user
        // row.
        if (arrayList.get(position).getType().equals("hashtag")){
            holder.hash.setVisibility(View.VISIBLE);
            holder.people.setVisibility(View.GONE);
            holder.textHash.setText(arrayList.get(position).getKeyword());

            // The lambda keeps the position from bind time, so the list must not change without
            // the adapter being notified and rebound.
            holder.hash.setOnClickListener(view -> {
                String keyword =arrayList.get(position).getKeyword();


                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type","hashtag");
                    jsonObject.put("keyword",keyword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both callbacks only log, and the activity starts without waiting, so a failed
                // save never blocks navigation.
                MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                    @Override
                    public void onSuccess(String s) {
                        L.d("ADDED TO RECENTS");

                    }

                    @Override
                    public void onError(String s, String s1, String s2) {
                        L.d("ADDED TO RECENTS");

                    }
                });


                Intent intent = new Intent(context, HashTagSearchActivity.class);
                intent.putExtra("keyword",keyword);
                context.startActivity(intent);

             // Runs after the hashtag screen is launched, asking the shared listener to restore
             // its original position.
             ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();

            });
        }else {
            // Both visibilities are set on every bind because recycled holders may have shown the
            // other kind of row.
            holder.people.setVisibility(View.VISIBLE);
            holder.hash.setVisibility(View.GONE);


            // For user rows the keyword is the display text, shown fully capitalized; the id sent
            // to the server comes from getUserId.
            holder.textView.setText(StringUtils.capitalizeFully(arrayList.get(position).getKeyword()));


            if (arrayList.get(position).getProfile().getUserPhoto() != null) {
                // Sets a white background behind the image before the load starts.
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.white));

                // Only a non-empty photo name builds an address from the base and a constant
                // prefix.
                final String photoUrl = (!arrayList.get(position).getProfile().getUserPhoto().equals("") ? "https://images.example/users/" + MeteorConstants.AUTO_x55 + arrayList.get(position).getProfile().getUserPhoto() : "asdfghj");
                Picasso.with(context).load(photoUrl).placeholder(R.drawable.user_image).into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // One retry with the same URL, only while the row still shows this item.
                        // This second load has no callback, so a further failure leaves the
                        // placeholder.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        Picasso.with(context).load(photoUrl).placeholder(R.drawable.user_image).into(holder.imageView);


                    }
                });
            }
            else {
                // A null photo shows the placeholder directly, which also replaces an image left
                // by a recycled row.
                holder.imageView.setImageResource(R.drawable.user_image);

            }


            holder.people.setOnClickListener(view -> {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type","user");
                    // User rows record the user id as the keyword, unlike hashtag rows, which
                    // record the tag text.
                    jsonObject.put("keyword",arrayList.get(position).getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                    @Override
                    public void onSuccess(String s) {
                        L.d("ADDED TO RECENTS");

                    }

                    @Override
                    public void onError(String s, String s1, String s2) {

                    }
                });




                // Uses the same extra keys as the people search tap, so ViewProfileNew gets the
                // same input from both screens.
                Intent mIntent = new Intent(context, ViewProfileNew.class);
                mIntent.putExtra("user_id", arrayList.get(position).getUserId());
                mIntent.putExtra("app_name", arrayList.get(position).getProfile().getAppName());
                mIntent.putExtra("user_name", arrayList.get(position).getProfile().getFirstName() + " " + arrayList.get(position).getProfile().getLastName());
                mIntent.putExtra("user_photo", arrayList.get(position).getProfile().getUserPhoto());
                context.startActivity(mIntent);

            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Mirrors the check in onBindViewHolder: 1 for hashtag rows, 2 for all others, which keeps
        // recycled holders grouped by kind.
        return arrayList.get(position).getType().equals("hashtag") ? 1 : 2;
    }


    /**
     * Holds both the user section and the hashtag section of one row; onBindViewHolder decides
     * which one is visible.
     */
    class PeopleHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView textHash;
        ImageView imageView;
        LinearLayout people;
        LinearLayout hash;
        public PeopleHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);

            imageView = itemView.findViewById(R.id.image_view);


            people = itemView.findViewById(R.id.people);
            hash = itemView.findViewById(R.id.hash);
            textHash = itemView.findViewById(R.id.text1);


        }
    }
}
