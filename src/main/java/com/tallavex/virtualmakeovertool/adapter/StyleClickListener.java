/*
 * Handles a tap on a style card in one of two modes, chosen by what the card shows. While the
 * download button is visible, it swaps in the progress bar and asks AssetCache to prefetch the
 * style's layers. A failed download brings the button back. When the assets are present and no
 * download is running, it selects the style. It converts the Document to a Style through Gson,
 * records the id in the adapter, notifies the OnStyleClickListener and rebinds the list.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.models.Style;
import com.tallavex.virtualmakeovertool.utils.L;

import org.json.JSONObject;

final class StyleClickListener implements View.OnClickListener {

    private final StyleAdapter adapter;
    private final StyleAdapter.StyleViewHolder holder;
    private final int position;

    private StyleClickListener(StyleAdapter adapter, StyleAdapter.StyleViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(StyleAdapter adapter, StyleAdapter.StyleViewHolder holder, int position) {
        return new StyleClickListener(adapter, holder, position);
    }

    @Override
    public void onClick(View v) {
        // A visible download button means at least one layer is not cached yet, so the tap starts
        // a download instead of selecting the style.
        if (StyleClickListener.this.holder.downloadButton.getVisibility() == View.VISIBLE) {
            StyleClickListener.this.holder.progressBar.setVisibility(View.VISIBLE);
            StyleClickListener.this.holder.downloadButton.setVisibility(View.GONE);
            AssetCache.getInstance().prefetchAssets(StyleClickListener.this.adapter.buildLayerAssets(StyleClickListener.this.position),
                    new OnAssetDownloadListener() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onDownloaded(Object... objects) {
                            StyleClickListener.this.holder.downloadButton.setVisibility(View.GONE);
                            StyleClickListener.this.holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadFailed(Object... objects) {
                            // A failed download restores the button so the user can tap to try
                            // again; the first callback argument is logged.
                            StyleClickListener.this.holder.downloadButton.setVisibility(View.VISIBLE);
                            StyleClickListener.this.holder.progressBar.setVisibility(View.GONE);
                            L.e("Unable to Download Asset : " + objects[0]);
                        }
                    });

        } else if (StyleClickListener.this.holder.progressBar.getVisibility() != View.VISIBLE) {
            // Tapping the style that is already selected does nothing.
            if (!StyleClickListener.this.adapter.selectedId.equals(StyleClickListener.this.adapter.styles.get(StyleClickListener.this.holder.getLayoutPosition()).getId())) {
                try {
                    // selectedId is set before parsing, so it is already recorded if the
                    // conversion below throws.
                    StyleClickListener.this.adapter.selectedId = StyleClickListener.this.adapter.styles.get(StyleClickListener.this.holder.getLayoutPosition()).getId();
                    Gson gson = new Gson();
                    // Gson serializes the whole Document, and its "mFields" object holds the style
                    // fields, which are then read into a Style.
                    JSONObject fields = new JSONObject(gson.toJson(StyleClickListener.this.adapter.styles.get(StyleClickListener.this.holder.getLayoutPosition()))).getJSONObject("mFields");
                    Style style = gson.fromJson(fields.toString(), Style.class);
                    // The style id is stored without dashes, matching the dash-free comparison in
                    // onBindViewHolder.
                    style.setStyleId(StyleClickListener.this.adapter.styles.get(StyleClickListener.this.holder.getLayoutPosition()).getId().replace("-", ""));
                    StyleClickListener.this.adapter.listener.onStyleClicked(style, StyleClickListener.this.holder.getLayoutPosition());
                    StyleClickListener.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure is logged through L.wtf and shown as a long toast, and the
                    // listener is not called.
                    L.wtf(e);
                    Toast.makeText(StyleClickListener.this.holder.itemView.getContext(), "Oops! Something went wrong, Please Try Again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
