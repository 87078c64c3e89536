/*
 * Grid adapter for a fixed set of bundled model pictures whose drawables are looked up by name.
 * Each cell is forced to a 132dp square and shows the thumbnail drawable for its position. A click
 * passes the full-size drawable id for the same position to OnModelPictureClickListener.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.listener.OnModelPictureClickListener;
import com.tallavex.virtualmakeovertool.utils.Utility;

public class ModelsAdapter extends RecyclerView.Adapter<ModelsAdapter.ModelHolder> {


    private OnModelPictureClickListener onModelPictureClickListener;
    private Context context;

    public ModelsAdapter(Context context, OnModelPictureClickListener onModelPictureClickListener) {
        this.context = context;
        this.onModelPictureClickListener = onModelPictureClickListener;
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so it has to match the numbered drawables bundled; positions without
        // a drawable resolve to id 0.
        return 6;
    }

    @Override
    public void onBindViewHolder(ModelHolder holder, int position) {
        ViewGroup.LayoutParams activityMainParams =  holder.imageView.getLayoutParams();
        int d = Utility.convertDpToPixel(132,context);
        // The cast requires the image view's parent in grid_items to be a FrameLayout. The params
        // are edited in place, with no setLayoutParams call.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) activityMainParams;
        param.height = d;
        param.width = d;
        // Positions are one-based in the name, so position 0 looks up "cropped1_thumb".
        holder.imageView.setImageResource(holder.itemView.getContext().getResources().getIdentifier("cropped" + (position + 1) + "_thumb", "drawable", holder.itemView.getContext().getPackageName()));
    }


    @Override
    public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_items, parent, false));
    }

    public class ModelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ModelHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }


        @Override
        public void onClick(View v) {

            // Same index scheme without the thumbnail suffix, e.g. the third cell reports the id
            // of "cropped3".
            onModelPictureClickListener.onModelClick(itemView.getContext().getResources().getIdentifier("cropped" + (getLayoutPosition() + 1), "drawable", itemView.getContext().getPackageName()));
        }
    }
}
