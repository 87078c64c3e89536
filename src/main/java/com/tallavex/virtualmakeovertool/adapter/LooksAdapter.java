/*
 * RecyclerView adapter for looks. Each look is made of several beans, and all of their original
 * images must be in AssetCache before the look can be chosen. Binding loads the post thumbnail
 * with Picasso and reads row state from the cache: a download button when any asset is missing, a
 * progress view when any asset is a pending download, and a highlight plus details button for the
 * selected position. Clicking the image either prefetches the look's assets or, once all are
 * cached, selects it and notifies OnPostSelectedListener. updateLooks swaps the data and restores
 * the selection by main post id.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.listener.OnPostSelectedListener;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.widgets.CircularImageView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which shows the looks...
 */
public class LooksAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LookModel> looks;
    /**
     * -1 means no row is selected; it matches no position in bindHolder.
     */
    private int selectedPosition = -1;
    /**
     * Static, so every instance shares it. While it is true, image clicks on any row are ignored.
     * Within this class it is only ever set to true, just before a selection is reported.
     */
    public static boolean selectionLocked=false;
    /**
     * The recyclerView scrolled back to 0 when a new set of looks is set
     */
    private RecyclerView recyclerView;
    /**
     * Callback which lets one know that user has done selection
     */
    private OnPostSelectedListener listener;

    public LooksAdapter(Context context, RecyclerView recyclerView, OnPostSelectedListener selectionListener) {
        this.context = context;
        this.looks = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = selectionListener;
    }

    /**
     * True when the cache does not hold every original image of the look.
     */
    private boolean isLookUnavailable(LookModel look) {
        return isUnavailable(toAssetRequests(look.getLooks()));
    }

    private boolean isUnavailable(AssetCache.AssetItem[] requests) {
        return !AssetCache.getInstance().areAllCached(requests);
    }

    /**
     * Beans with a null or empty original image are skipped. For example, a look of three beans
     * where one has no image yields two requests.
     */
    private AssetCache.AssetItem[] toAssetRequests(List<LookModel.LooksBean> looks) {
        //convert all look to be cached
        List<AssetCache.AssetItem> assetItems = new ArrayList<>();
        for (LookModel.LooksBean look : looks) {
            if (!TextUtils.isEmpty(look.getOriginalImage())) {
                assetItems.add(new AssetCache.AssetItem(look.getOriginalImage()));
            }
        }
        return assetItems.toArray(new AssetCache.AssetItem[assetItems.size()]);
    }


    /**
     * Returns true as soon as one request is found among the cache's pending downloads. The lookup
     * depends on how AssetItem defines equality.
     */
    private boolean containsCached(AssetCache.AssetItem[] requests) {
        boolean containsCached = false;
        for (AssetCache.AssetItem item : requests) {
            if (AssetCache.getInstance().getPendingDownloads().contains(item)) {
                containsCached = true;
                break;
            }
        }
        return containsCached;
    }


    public LookHolder createHolder(ViewGroup parent, int viewType) {
        return new LookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.looks_item, parent, false));
    }

    /**
     * Redraws every row so the old highlight and details button disappear.
     */
    public void clearSelection() {
        selectedPosition=-1;
        notifyDataSetChanged();
    }

    public void bindHolder(LookHolder holder, int position) {
        String baseUrl = "https://images.example/post/";
        // The path is the base, then MeteorConstants.AUTO_x157, then the sub-post's thumbnail url,
        // or its post content url when the thumbnail url is null.
        Picasso.with(context)
                .load(baseUrl + MeteorConstants.AUTO_x157 + (looks.get(position).getSubPost().getLook_thumbnail_url() == null ? looks.get(position).getSubPost().getPostContentUrl() : looks.get(position).getSubPost().getLook_thumbnail_url()))
                .placeholder(R.color.grey).into(holder.lookImage);
        AssetCache.AssetItem[] assetsToCache = toAssetRequests(looks.get(position).getLooks());
        // Example: a look with two assets, one cached and one still downloading, first shows the
        // button here, then shows the progress view, and the check below hides the button again.
        holder.saveOrDeleteButton.setVisibility(isUnavailable(assetsToCache) ? View.VISIBLE : View.GONE);
        if (containsCached(assetsToCache)) {
            holder.progressView.setVisibility(View.VISIBLE);
        } else {
            holder.progressView.setVisibility(View.GONE);
        }
        // The progress view shows only while a download is pending. While it shows, the download
        // button stays hidden so a second download cannot start.
        if (holder.progressView.getVisibility() == View.VISIBLE) {
            holder.saveOrDeleteButton.setVisibility(View.GONE);
        }
        // Only the selected row gets the details button and the selected preview drawable. Every
        // other row is reset to the grey one, which also clears recycled views.
        if (position == selectedPosition) {
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.previewImage.setImageResource(R.drawable.layer_copy);
        } else {
            holder.detailsButton.setVisibility(View.GONE);
            holder.previewImage.setImageResource(R.drawable.unselected_gray);
        }
    }

    /**
     * Keeps the given list reference; a null list shows zero rows. The first look whose main post
     * id matches is selected, e.g. selectedId "b" over posts a, b, b selects position 1. The rows
     * are then redrawn and the list scrolled to the top.
     */
    public void updateLooks(List<LookModel> newLooks, String selectedId) {
        looks = newLooks;
        selectedPosition = -1;
        L.d("Selected ID - " + selectedId);
        if (looks != null) {
            for (int i = 0; i < looks.size(); i++) {
                // When no id is passed, the data controller's look to apply is matched instead; if
                // that is null too, selectedPosition stays -1.
                if(selectedId==null&&MakeOverDataController.getInstance().getLook2Apply()!=null) {
                    if (looks.get(i).getMainPostId().equals(MakeOverDataController.getInstance().getLook2Apply().getMainPostId())) {
                        selectedPosition = i;
                        break;
                    }
                }else if(selectedId!=null&&looks.get(i).getMainPostId().equals(selectedId)){
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public int getItemCount() {
        // looks is null after updateLooks is given a null list.
        return looks==null?0:looks.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LookHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Holds the reference to an look in the list.
     */
    class LookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircularImageView lookImage;
        private ImageView saveOrDeleteButton;
        private ImageView detailsButton;
        private CircularImageView previewImage;
        private View progressView;

        public LookHolder(View itemView) {
            super(itemView);
            lookImage = (CircularImageView) itemView.findViewById(R.id.image_view);
            saveOrDeleteButton = (ImageView) itemView.findViewById(R.id.image_view_save_or_delete);
            detailsButton = (ImageView) itemView.findViewById(R.id.image_details);
            previewImage = (CircularImageView )itemView.findViewById(R.id.image);
            progressView = itemView.findViewById(R.id.progressBar);
            lookImage.setOnClickListener(this);
            detailsButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The details button opens another screen through an implicit intent built from the
            // action name, with the sub-post's pixel size as extras.
            if (v.getId() == R.id.image_details) {
                IntentFilter intent = new IntentFilter("com.tallavex.consumer.Trending.HashtagDetailActivity");
                Intent i = new Intent(intent.getAction(0));
                i.putExtra("fromTool", true);
                i.putExtra("height", looks.get(getLayoutPosition()).getSubPost().getHeightPixel());
                i.putExtra("width", looks.get(getLayoutPosition()).getSubPost().getWidthPixel());
                i.putExtra("featured", true);
                i.putExtra("height", looks.get(getLayoutPosition()).getSubPost().getHeightPixel());
                i.putExtra("width", looks.get(getLayoutPosition()).getSubPost().getWidthPixel());
                // One leading '-' is removed from the main post id, so "-42" is sent as "42".
                i.putExtra("post_id", looks.get(getLayoutPosition()).getMainPostId().startsWith("-")?looks.get(getLayoutPosition()).getMainPostId().substring(1):looks.get(getLayoutPosition()).getMainPostId());
                LooksAdapter.this.context.startActivity(i);
            } else if (v.getId() == R.id.image_view && !selectionLocked) {
                // A visible button means some assets are missing, so the click downloads every
                // image of the look instead of selecting it.
                if (saveOrDeleteButton.getVisibility() == View.VISIBLE) {
                    //Start downloading all assets of the look
                    progressView.setVisibility(View.VISIBLE);
                    saveOrDeleteButton.setVisibility(View.GONE);
                    AssetCache.getInstance().prefetchAssets(toAssetRequests(looks.get(getLayoutPosition()).getLooks()), new OnAssetDownloadListener() {
                        @Override
                        public void onDownloaded(Object... data) {
                            // Both outcomes hide the progress view and recompute the button from
                            // the cache, so after a partial failure the button stays visible for a
                            // retry. Any exception is dropped: by now the holder may be bound
                            // elsewhere or have position -1, which makes looks.get throw.
                            try {
                                progressView.setVisibility(View.GONE);
                                saveOrDeleteButton.setVisibility(isLookUnavailable(looks.get(getLayoutPosition())) ? View.VISIBLE : View.GONE);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onDownloadFailed(Object... data) {

                            try {
                                progressView.setVisibility(View.GONE);
                                saveOrDeleteButton.setVisibility(isLookUnavailable(looks.get(getLayoutPosition())) ? View.VISIBLE : View.GONE);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else if (progressView.getVisibility() != View.VISIBLE) {
                    //the look can be selected only when all its assets are cached
                    if (!AssetCache.getInstance().areAllCached(toAssetRequests(looks.get(getLayoutPosition()).getLooks()))) {
                        //show the download button again
                        saveOrDeleteButton.setVisibility(View.VISIBLE);
                        // Redraws the row so bindHolder recomputes its button and progress state
                        // from the cache.
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        // Clicking the selected look again does nothing. Otherwise the lock is set
                        // and the listener told first, then the old and new rows are redrawn so
                        // only the new one shows the highlight.
                        if (selectedPosition != getLayoutPosition()) {
                            selectionLocked=true;
                            listener.onPostSelected(looks.get(getLayoutPosition()), getLayoutPosition());
                            notifyItemChanged(selectedPosition);
                            selectedPosition = getLayoutPosition();
                            notifyItemChanged(selectedPosition);
                        }
                    }
                }
            }
        }

    }
}
