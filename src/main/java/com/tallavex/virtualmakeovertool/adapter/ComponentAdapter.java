/*
 * Shows makeover components as cells with an icon and a title, and reports taps to a listener.
 * setItems stores the list and works out one shared cell width from the screen width.
 * onBindViewHolder applies that width to each cell, and a hidden model gets a width of zero. The
 * view holder passes a tap on with the model at its current layout position.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.listener.OnRecyclerViewClickListener;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for listing the makeover components.
 */


public class ComponentAdapter extends RecyclerView.Adapter<ComponentAdapter.ComponentViewHolder> {

    /**
     * Read once in the constructor; itemWidth is worked out again from it on every setItems call.
     */
    private int displayWidth;
    private int itemWidth;

    private OnRecyclerViewClickListener clickListener;
    /**
     * Starts empty so getItemCount works before setItems is called; setItems may later replace it
     * with null, which getItemCount counts as zero items.
     */
    private List<ComponentViewModel> items = new ArrayList<>();

    public ComponentAdapter(Context context, OnRecyclerViewClickListener listener) {
        displayWidth = Utility.getDisplayWidth(context);
        clickListener = listener;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComponentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_adapter_item, parent, false));
    }

    public List<ComponentViewModel> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position) {
        // A zero width keeps a hidden model in the list, so positions stay the same, while the
        // cell takes no space.
        holder.itemView.getLayoutParams().width = items.get(position).isHidden() ? 0 : itemWidth;
        holder.title.setText(items.get(position).getTitleRes());
        holder.icon.setImageResource(items.get(position).getIconRes());
    }

    public void setItems(List<ComponentViewModel> items) {
        this.items = items;

        if (items != null) {

            // With more than four items each cell gets displayWidth / 4.2, so 1080 px gives 257 px
            // and a fifth cell partly shows; with up to four items the width is split evenly, so 3
            // items at 1080 px give 360 px each, and the zero-size guard avoids dividing by zero.
            if (items.size() > 4) {
                itemWidth = (int) (displayWidth / 4.2F);

            } else {
                itemWidth = displayWidth / (items.size() == 0 ? 1 : items.size());
            }
        }
        // Rebinds every cell so each one picks up the new width.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ComponentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView title;

        ComponentViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            icon = (ImageView) view.findViewById(R.id.component_icon);
            title = (TextView) view.findViewById(R.id.component_title);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(items.get(getLayoutPosition()));
            }

        }

    }
}
