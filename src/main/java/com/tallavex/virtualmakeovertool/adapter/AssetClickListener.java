/*
 * Click handler for one asset tile in AssetsAdapter that acts as a two-state toggle driven by the
 * holder's view visibility. While the download button is visible, a click swaps it for the
 * progress bar and prefetches the asset's original image through AssetCache. The button comes back
 * only if the download fails. Once no button or progress bar is showing, a click selects the
 * asset: the adapter's selected id is updated, the document's fields become a look bean, the
 * listener is notified, and every row redraws.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.utils.L;

import org.json.JSONObject;

/**
 * Called when the asset has been clicked
 */
/*pkg*/ final class AssetClickListener implements View.OnClickListener {

    private final AssetsAdapter adapter;
    private final AssetsAdapter.AssetHolder holder;

    /**
     * To create a new AssetClickListener
     */
    private AssetClickListener(final AssetsAdapter adapter, final AssetsAdapter.AssetHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(final AssetsAdapter adapter, final AssetsAdapter.AssetHolder holder) {
        return new AssetClickListener(adapter, holder);
    }


    @Override
    public void onClick(View v) {
        if(holder.downloadButton.getVisibility()== View.VISIBLE){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
            // The cache key is the document's original_image field, the same key AssetsAdapter
            // uses to decide whether the download button shows.
            AssetCache.getInstance().prefetchAssets(new AssetCache.AssetItem[]{new AssetCache.AssetItem(adapter.assets.get(holder.getLayoutPosition()).getField("original_image").toString())},new OnAssetDownloadListener() {
                @Override
                public void onDownloaded(Object... data) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onDownloadFailed(final Object... data) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    L.e("Unable to Download Asset : " +data[0]);
                }

                @Override
                public void onProgress(int progress) {

                }
            });

        }else if(holder.progressBar.getVisibility()!=View.VISIBLE) {
            // A click while the progress bar shows does nothing, and clicking the asset that is
            // already selected is ignored.
            if(!adapter.selectedId.equals(adapter.assets.get(holder.getLayoutPosition()).getId())) {
                try {
                    adapter.selectedId = adapter.assets.get(holder.getLayoutPosition()).getId();
                    // The whole document is serialised with Gson, then its mFields object is taken
                    // out and deserialised as a look bean. The id comes from the document itself
                    // rather than its fields, so it is set afterwards.
                    LookModel.LooksBean look = new Gson().fromJson(new JSONObject(new Gson().toJson(adapter.assets.get(holder.getLayoutPosition()))).getJSONObject("mFields").toString(), LookModel.LooksBean.class);
                    look.set_id(adapter.selectedId);
                    adapter.listener.onLookSelected(look,  holder.getLayoutPosition());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure in the conversion or in the listener is reported only as a
                    // toast.
                    Toast.makeText(holder.itemView.getContext(), "Oops! Something went wrong, Please Try Again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
