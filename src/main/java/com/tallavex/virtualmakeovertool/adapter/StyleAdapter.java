/*
 * Shows style documents as thumbnail cards, each with a title, a selection highlight and a
 * download button. For each card it builds the layer asset list from the document's "layers"
 * field. The download button stays visible until AssetCache holds all of those assets. Taps go to
 * StyleClickListener, which either starts the download or selects the style and reports it through
 * OnStyleClickListener. Selection is matched by document id with dashes removed.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.models.Style;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter containing the collection of available styles
 */

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    /**
     * The documents are held by reference; these fields are package-private so StyleClickListener
     * can read them and set selectedId.
     */
    final List<Document> styles;
    final OnStyleClickListener listener;
    /**
     * An empty string means no style is selected; setSelectedId maps null to it.
     */
    String selectedId = "";
    private Gson gson;

    public StyleAdapter(List<Document> styles, OnStyleClickListener listener) {
        this.styles = styles;
        this.listener = listener;
        gson = new Gson();
    }

    /**
     * Each entry in "layers" must be a map with an "original_image_url"; each becomes an AssetItem
     * under "product-style/original/". A layer without that key fails with a NullPointerException
     * at toString.
     */
    AssetCache.AssetItem[] buildLayerAssets(int position) {
        List<Map<String, Object>> layerList = (List) styles.get(position).getField("layers");
        List<AssetCache.AssetItem> items = new ArrayList<>();
        for (Map<String, Object> item : layerList) {
            items.add(new AssetCache.AssetItem(item.get("original_image_url").toString(), "product-style/original/"));
        }
        return items.toArray(new AssetCache.AssetItem[items.size()]);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(final StyleViewHolder holder, final int position) {
        ((ViewGroup) holder.itemView).getChildAt(0)
                .setBackground(styles.get(position).getId().replace("-", "").equals(selectedId.replace("-", "")) ?
                        ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.style_selection) : null);
        // The download button is visible until every layer is cached. The progress bar is hidden
        // on each bind, so a recycled card never keeps a spinner.
        holder.downloadButton.setVisibility(AssetCache.getInstance().areAllCached(buildLayerAssets(position)) ?
                View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        // The thumbnail is loaded through Picasso from the asset host's style path plus the
        // document's "thumbnail" field, with a placeholder shown while it loads.
        Picasso.with(holder.itemView.getContext())
                .load("https://assets.example/product-style/original/" + styles.get(position).getField("thumbnail"))
                .placeholder(R.drawable.asset_bg)
                .into(holder.thumbnail);
        holder.titleText.setText(styles.get(position).getField("title").toString());
        ((ViewGroup) holder.thumbnail.getParent()).setOnClickListener(StyleClickListener.create(this, holder, position));
    }

    /**
     * Rebinds all cards so the highlight moves to the new id.
     */
    public void setSelectedId(String id) {
        L.d("CurrentSelected : " + id);
        selectedId = id == null ? "" : id;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    class StyleViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        View progressBar;
        private TextView titleText;
        View downloadButton;

        public StyleViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.styleImage);
            progressBar = view.findViewById(R.id.progressBar);
            titleText = (TextView) view.findViewById(R.id.styleTitle);
            downloadButton = view.findViewById(R.id.downloadBtn);
        }
    }

    /**
     * Receives the parsed Style and its adapter position.
     */
    public interface OnStyleClickListener {
        void onStyleClicked(Style styleMap, int position);
    }
}
