/*
 * Feeds a RecyclerView with search results, shown either as hashtag rows or as people rows. One
 * mode field, set by the setters together with the matching list, is returned as the view type for
 * every position, so all rows on screen share a layout. onCreateViewHolder inflates the layout for
 * that mode, onBindViewHolder fills a row only when the mode and holder class agree, and
 * getItemCount counts the list that belongs to the mode.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

import java.util.ArrayList;

public class SearchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes stored in viewType and returned by getItemViewType; BOTH is 0, so it is also
     * the mode before any setter runs.
     */
    private static final int BOTH = 0;
    private static final int HASH_TAG = 1;
    private static final int PEOPLE = 2;
    private static final int PARTNER = 3;
    private static final String TAG = SearchingAdapter.class.getSimpleName();
    /**
     * Current display mode, shared by every position; it changes only through
     * setRecyclerLayoutType and the four list setters.
     */
    private int viewType;

    private ArrayList<HashtagModel.ValueBean> listOfItems;
    private ArrayList<PeopleModel.ValueBean> peopleList;
    private Context context;

    /**
     * The lists are kept by reference, not copied, so the clear methods empty the caller's lists
     * too.
     */
    public SearchingAdapter(Context context, ArrayList<HashtagModel.ValueBean> items, ArrayList<PeopleModel.ValueBean> people) {
        this.context = context;
        this.listOfItems = items;
        this.peopleList = people;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so switching modes redraws the whole list with
        // another layout.
        return checkType();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // BOTH and PEOPLE both inflate the people row, and any other code, PARTNER included, falls
        // through to the partner row.
        if (viewType == HASH_TAG) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hash_tag, parent, false);
            holder = new HashTagViewHolder(view);

        } else if (viewType == PEOPLE) {
            View view;
            // Inflated against the parent, so the layout root's layout_ attributes are applied,
            // as for the hash-tag and partner rows.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_view, parent, false);
            holder = new PeoppleViewHolder(view);

        } else if (viewType == BOTH) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_view, parent, false);
            holder = new PeoppleViewHolder(view);

        } else {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_view, parent, false);
            holder = new PartnerViewHolder(view);

        }
        return holder;
    }


    private int checkType() {
        return viewType;
    }
    /**
     * Sets only the mode and does not call notifyDataSetChanged, so rows already shown keep their
     * layout until the next refresh.
     */
    public void setRecyclerLayoutType(int listType) {
        this.viewType = listType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // In BOTH or PARTNER mode nothing is bound, so those rows keep the text and images set in
        // their layouts.
        if (checkType() == HASH_TAG) {
            if (holder instanceof HashTagViewHolder) {
                HashtagModel.ValueBean data = listOfItems.get(position);
                HashTagViewHolder holder1 = (HashTagViewHolder) holder;

                // Tags longer than 30 characters are cut to 28 and "..." is added, so a
                // 35-character tag is shown as 31 characters.
                if(data.getTag().length()>30){
                    ((HashTagViewHolder) holder).name.setText(data.getTag().substring(0,28)+"...");
                }
                else{
                    ((HashTagViewHolder) holder).name.setText(data.getTag());
                }
                ((HashTagViewHolder) holder).posts.setText(Utility.getCommaFormatedNumber("" + data.getPost_tagged()));
                ((HashTagViewHolder) holder).posts_text.setText(data.getPost_tagged() == 1 ? "post" : "posts");
            }
        } else if (checkType() == PEOPLE) {
            if (holder instanceof PeoppleViewHolder) {
                PeoppleViewHolder holder1 = (PeoppleViewHolder) holder;
                // The person's profile is looked up for each field rather than once, so each row
                // runs several list lookups.
                String name = peopleList.get(position).getProfile().getFirstName();
                String last_name = peopleList.get(position).getProfile().getLastName();
                ((PeoppleViewHolder) holder).posts.setText(Utility.getCommaFormatedNumber("" + peopleList.get(position).getPost_tagged()));
                ((PeoppleViewHolder) holder).posts_text.setText(peopleList.get(position).getPost_tagged() == 1 ? "post" : "posts");
                // Only the first letter is raised, and a null or empty first name becomes "".
                if (name != null && name.length() > 0) {
                    name = name.substring(0,1).toUpperCase() + name.substring(1);
                } else {
                    name = "";
                }

                if (last_name != null && last_name.length() > 0) {
                    last_name = last_name.substring(0,1).toUpperCase() + last_name.substring(1);
                } else {
                    last_name = "";
                }
                // The same 30/28 rule as for tags, applied to the joined name. A missing first
                // name leaves a leading space, so a null first name with last name "smith" gives "
                // Smith" before capitalizeFully runs.
                if((name + " " + last_name).length()>30){
                    ((PeoppleViewHolder) holder).name.setText(StringUtils.capitalizeFully((name + " " + last_name).substring(0,28)+"..."));
                }
                else{
                    ((PeoppleViewHolder) holder).name.setText(StringUtils.capitalizeFully(name + " " + last_name));
                }

                // With no photo name at all, the bundled user image is loaded directly and no
                // network request is made.
                if (peopleList.get(position).getProfile().getUserPhoto() != null) {
                    holder1.image.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // an empty photo name loads an invalid path so the error drawable is shown
                    Picasso.with(context).load(peopleList.get(position).getProfile().getUserPhoto().equals("") ? "asdfghj" : "https://images.example/users/" + MeteorConstants.AUTO_x55 + peopleList.get(position).getProfile().getUserPhoto()).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(holder1.image);
                }
                else{
                    Picasso.with(context).load(R.drawable.user_image).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(holder1.image);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Any mode other than HASH_TAG counts peopleList, including BOTH, which binds no data.
        return viewType == HASH_TAG ? listOfItems.size() : peopleList.size();
    }


    /**
     * Empties the hashtag list but keeps the current mode, so in PEOPLE mode the visible count is
     * unchanged.
     */
    public void clearItems() {
        listOfItems.clear();
        notifyDataSetChanged();

    }


    /**
     * Replacing the list also forces HASH_TAG mode, so a single call switches the whole view to
     * hashtags.
     */
    public void setItems(ArrayList<HashtagModel.ValueBean> listOfItems) {
        this.listOfItems = listOfItems;
        viewType = HASH_TAG;
        notifyDataSetChanged();
    }

    /**
     * Same as setItems, but for people, and it forces PEOPLE mode.
     */
    public void setPeopleItems(ArrayList<PeopleModel.ValueBean> peopleSearchPojos) {
        this.peopleList = peopleSearchPojos;
        viewType = PEOPLE;
        notifyDataSetChanged();
    }


    public void clearPeople() {
        peopleList.clear();
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like setItems; the caller passes the full list, which replaces the current
     * one rather than being appended to it.
     */
    public void setItemsFromScrolling(ArrayList<HashtagModel.ValueBean> listOfItems) {
        this.listOfItems = listOfItems;
        viewType = HASH_TAG;
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like setPeopleItems and replaces the whole people list.
     */
    public void setPeopleItemsFromScrolling(ArrayList<PeopleModel.ValueBean> peopleSearchPojos) {
        this.peopleList = peopleSearchPojos;
        viewType = PEOPLE;
        notifyDataSetChanged();
    }

    /**
     * Holds the tag text and the post-count views found by id in the hash_tag layout.
     */
    public class HashTagViewHolder extends RecyclerView.ViewHolder {
        TextView name, posts, posts_text;

        public HashTagViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            posts = (TextView) itemView.findViewById(R.id.posts);
            posts_text = (TextView) itemView.findViewById(R.id.posts_text);
        }
    }

    /**
     * Used for both the PEOPLE and BOTH modes; the image view must be a PolygonImageView in
     * people_view, or the cast throws.
     */
    public class PeoppleViewHolder extends RecyclerView.ViewHolder {
        TextView name, posts, posts_text;
        PolygonImageView image;

        public PeoppleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            image = (PolygonImageView) itemView.findViewById(R.id.image_view);
            posts = (TextView) itemView.findViewById(R.id.posts);
            posts_text = (TextView) itemView.findViewById(R.id.posts_text);
        }
    }


    /**
     * Created for PARTNER and any unknown mode; onBindViewHolder never writes to its fields.
     */
    public class PartnerViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
