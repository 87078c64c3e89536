/*
 * Row holder that looks up its two text views once, then lets the adapter set the text and choose
 * whether the length label shows.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallavex.R;

/**
 * A tag chip (listitem_tag): the tag's text and, when meta is shown, its size in characters.
 */
public class PopularViewHolder extends RecyclerView.ViewHolder {
    public final TextView tagText;
    public final TextView tagSize;

    public PopularViewHolder(View itemView) {
        super(itemView);
        tagText = itemView.findViewById(R.id.tag_text);
        tagSize = itemView.findViewById(R.id.tag_size);
    }

    public void setShowMeta(boolean showMeta) {
        tagSize.setVisibility(showMeta ? View.VISIBLE : View.GONE);
    }

    public void setTagText(String text) {
        tagText.setText(text);
        // The length label is filled even while hidden, so a later setShowMeta(true) needs no new
        // text. A null text shows 0.
        tagSize.setText(String.valueOf(text == null ? 0 : text.length()));
    }
}
