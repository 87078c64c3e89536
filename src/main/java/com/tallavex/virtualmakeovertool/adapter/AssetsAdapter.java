/*
 * RecyclerView adapter over a list of Meteor DDP documents, each shown as an asset tile with a
 * thumbnail loaded by Picasso. Binding gives the row whose id equals selectedId the coloured
 * background; every other row gets the black one. The download button shows only when the
 * document's original image is not yet in AssetCache. AssetClickListener reads the package-private
 * fields directly to download or select an asset, and reports selections through
 * OnLookSelectedListener.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.db.Document;

import java.util.List;

public class AssetsAdapter extends RecyclerView.Adapter {

    final List<Document> assets;
    final OnLookSelectedListener listener;
    /**
     * Starts empty, so no row is highlighted until a click or setSelectedId sets an id.
     */
    String selectedId = "";

    public AssetsAdapter( List<Document> assets, OnLookSelectedListener listener) {
        this.assets = assets;
        this.listener = listener;
    }

    public AssetHolder createHolder(ViewGroup parent, int viewType) {
        return new AssetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assets, parent, false));
    }

    public void bindHolder(AssetHolder holder, int position) {
        ((ViewGroup)holder.itemView).getChildAt(0).setBackground(assets.get(position).getId().equals(selectedId) ? ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.colorfull_selection_480) : ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.black_selection_480));
        holder.downloadButton.setVisibility(AssetCache.getInstance().isAssetCached(new AssetCache.AssetItem(assets.get(position).getField("original_image").toString())) ?View.GONE :View.VISIBLE);
        // Reset on every bind so a recycled view never keeps a progress indicator from its
        // previous row.
        holder.progressBar.setVisibility(View.GONE);

        Picasso.with(holder.itemView.getContext())
                .load("https://images.example/products/original/" + assets.get(position).getField("thumbnail"))
                .placeholder(R.drawable.asset_bg).into(holder.image);
        // A fresh listener is attached on each bind; it reads the holder's layout position at
        // click time, not the position bound here.
        holder.image.setOnClickListener(AssetClickListener.create(this, holder));
    }

    /**
     * Holds the reference to an asset in the list
     */
    class AssetHolder extends RecyclerView.ViewHolder{
        ImageView image;
        View progressBar,downloadButton;

        public AssetHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.asset);
            progressBar=itemView.findViewById(R.id.progressBar);
            this.downloadButton=itemView.findViewById(R.id.downloadBtn);
        }
    }

    public interface OnLookSelectedListener {
        void onLookSelected(LookModel.LooksBean look, int position);

    }

    /**
     * Lets outside code sync the highlight. Every row is redrawn because the previously
     * highlighted position is not tracked.
     */
    public void setSelectedId(String selectedId) {
        L.d("CurrentSelected : " + selectedId);
        this.selectedId = selectedId;
        notifyDataSetChanged();

    }
    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AssetHolder instances.
        bindHolder((AssetHolder) holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
