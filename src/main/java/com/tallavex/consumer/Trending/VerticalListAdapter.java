/*
 * Shows featured sections as a vertical list whose rows each hold a horizontal list, with one
 * sticky header per row giving the section title and a "view all" link. Each row's Holder creates
 * its own HorizontalAdapter once; binding passes it the whole FeaturedModel list and the row
 * index. A scroll listener records each row's first visible item in savedPositions, and binding
 * scrolls the row back there. Tapping "view all" stores the list in the FeaturedArray singleton
 * and opens TryableLooksActivity. After layout, each header's link width is broadcast locally.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.stickyheaderlib.StickyRecyclerHeadersAdapter;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansLight;
import com.tallavex.virtualmakeovertool.ui.widgets.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VerticalListAdapter extends RecyclerView.Adapter<VerticalListAdapter.Holder> implements
        StickyRecyclerHeadersAdapter<VerticalListAdapter.HeaderViewHolder> {

    private Context mContext;
    private ArrayList<FeaturedModel> FeaturedModelList;
    private RefreshItemListener refreshItemListener;
    private List<HorizontalAdapter> isAdapterSet = new ArrayList<>();
    /**
     * First visible horizontal index per row, indexed by adapter position; sized once in the
     * constructor, so it only covers rows present at that time.
     */
    private int savedPositions[] ;

    /**
     * Keeps the caller's list by reference and fills isAdapterSet with one null per entry, so both
     * per-row structures match the list's length at this point.
     */
    VerticalListAdapter(Context context, ArrayList<FeaturedModel> heading_names, RefreshItemListener refreshItemListener){
        FeaturedModelList=heading_names;
        this.refreshItemListener=refreshItemListener;
        for(FeaturedModel featuredModel:FeaturedModelList){
            isAdapterSet.add(null);
        }
        savedPositions=new int[FeaturedModelList.size()];
        mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_vertical_holder_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The same HorizontalAdapter is reused when a holder is recycled, so setData must fully
        // replace the previous row's content.
        holder.horizontalAdapter.setData(FeaturedModelList,position);
        // A stored NO_POSITION (-1) is treated as 0, so a row never scrolled starts at its first item.
        holder.horizontal.scrollToPosition(Math.max(savedPositions[position],0));
    }

    @Override
    public long getHeaderId(int position) {
        // Returning the position gives every row a distinct id, so each row gets its own sticky
        // header and no two rows share one.
        return position;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.featured_vertical_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, final int position) {
        holder.head.setText(FeaturedModelList.get(position).getTitle());
       holder.view_all.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent(mContext, TryableLooksActivity.class);
               intent.putExtra("look_type",FeaturedModelList.get(position).getTitle());
               intent.putExtra("featured", true);
               // The list travels through the singleton rather than the intent; the intent carries
               // only the title, a featured flag and "parentPosition", the row index into that
               // list.
               FeaturedArray.getInstance().setFeaturedModelList(FeaturedModelList);
               intent.putExtra("parentPosition",position);
               mContext.startActivity(intent);
           }
       });
        // Posting defers the read until the header has been laid out, so getWidth returns the
        // measured width instead of 0; this runs again on every header bind.
        holder.view_all.post(new Runnable() {
            @Override
            public void run() {
            int width= holder.view_all.getWidth();
                Intent intent1 = new Intent("view_all_tv_width");
                intent1.putExtra("view_all",width);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);

            }
        });
    }

    @Override
    public int getItemCount() {
        return FeaturedModelList.size();
    }

    /**
     * Public wrapper that rebinds every row, which also reapplies each row's saved scroll
     * position.
     */
    public void notifyA(){
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView head;
        private OpenSansLight view_all;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            head=(TextView)itemView.findViewById(R.id.heading);
            view_all=(OpenSansLight) itemView.findViewById(R.id.view_all);

        }
    }

    /**
     * One outer row: a horizontal RecyclerView with its own layout manager and adapter, built once
     * per holder and kept through recycling.
     */
    class Holder extends RecyclerView.ViewHolder {
        private HorizontalRecyclerView horizontal;
        private HorizontalAdapter horizontalAdapter;

        Holder(View itemView) {
            super(itemView);
            horizontal = (HorizontalRecyclerView) itemView.findViewById(R.id.horizontal_list);
            horizontal.setHasFixedSize(true);
            // Keeps the inner list out of nested scrolling with the outer vertical list.
            horizontal.setNestedScrollingEnabled(false);
            horizontal.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on every state change, including when a fling settles, so the stored
                    // index is where the row came to rest; findFirstVisibleItemPosition can return
                    // -1, which binding turns into 0.
                    savedPositions[getLayoutPosition()]=((LinearLayoutManager)horizontal.getLayoutManager()).findFirstVisibleItemPosition();
                }
            });
            LinearLayoutManager mLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            horizontal.setLayoutManager(mLayoutManager);
            horizontalAdapter = new HorizontalAdapter(mContext,refreshItemListener);
            horizontal.setAdapter(horizontalAdapter);
        }
    }
}
