/*
 * Shows saved draft looks as circular thumbnails, followed by one trailing item that forwards to
 * the activity's create-own-look button. Tapping a draft first checks that every image it needs is
 * in AssetCache and prefetches them if not. Only when they are cached does it turn the draft's
 * draft_looks maps into a LookModel for OnPostSelectedListener and mark the draft selected.
 * Deletion asks the user to confirm, calls the server's removeDraft method and reports back
 * through onPostDeleted. Each row is a raw map read by key.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.listener.OnPostSelectedListener;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.activities.MakeOverActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.CircularImageView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DraftLookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnPostSelectedListener clickListener;
    List<LinkedHashMap<String, Object>> draftLooks;
    /**
     * Adapter position of the selected draft, -1 when none; it only picks which marker image each
     * row shows.
     */
    int selectedPosition = -1;

    private MakeOverActivity activity;

    public DraftLookAdapter(MakeOverActivity activity, List<LinkedHashMap<String, Object>> draftLooks, OnPostSelectedListener listener) {
        this.clickListener = listener;
        this.draftLooks = draftLooks;
        this.activity = activity;
    }

    /**
     * Round-trips the draft's draft_looks value through Gson JSON to turn its maps into a typed
     * list of LooksBean.
     */
    private LookModel buildLookModel(int pos) {
        LookModel l = new LookModel();
        List<LookModel.LooksBean> b = new Gson().fromJson(new Gson().toJson(draftLooks.get(pos).get("draft_looks")), new TypeToken<ArrayList<LookModel.LooksBean>>() {
        }.getType());
        l.setLooks(b);
        return l;
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public void replaceLooks(List<LinkedHashMap<String, Object>> draftLooks, String idToScroll) {
        // Refills the adapter's existing list object instead of keeping the one passed in, and
        // drops any selection.
        this.draftLooks.clear();
        this.draftLooks.addAll(draftLooks);
        this.selectedPosition = -1;
        L.d("Selected ID - " + idToScroll);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so the save item is hidden too; otherwise e.g. 3
        // drafts give 4 items, with the save item at position 3.
        return draftLooks != null && !draftLooks.isEmpty() ? draftLooks.size() + 1 : 0;
    }

    private boolean needsDownload(LinkedHashMap<String, Object> object) {
        return !AssetCache.getInstance().areAllCached(collectAssets(object));
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing item is the "save this look" circle
        if (position == draftLooks.size()) {
            // Type 0 builds the save holder in onCreateViewHolder and type 1 a draft holder.
            return 0;
        }
        return 1;
    }

    /**
     * Gathers every image a draft needs: each look's original_image when present and non-empty,
     * and its style_applied.original_image_url under the product-style/original/ folder. A failure
     * inside one look is logged and skips only the rest of that look, so its original image may
     * already be listed. A failure reading draft_looks itself yields an empty array.
     */
    AssetCache.AssetItem[] collectAssets(LinkedHashMap<String, Object> draftLook) {
        List<AssetCache.AssetItem> items = new ArrayList<>();
        try {
            List<LinkedHashMap<String, Object>> list = (List<LinkedHashMap<String, Object>>) draftLook.get("draft_looks");
            for (LinkedHashMap<String, Object> item : list) {
                try {
                    if (item.get("original_image") != null && !TextUtils.isEmpty(item.get("original_image").toString())) {
                        items.add(new AssetCache.AssetItem(item.get("original_image").toString()));
                    }
                    items.add(new AssetCache.AssetItem(((Map) item.get("style_applied")).get("original_image_url").toString(), "product-style/original/"));
                } catch (Exception e) {
                    L.wtf(e);
                }
            }
        } catch (Exception e) {
            L.wtf(e);
        }
        return items.toArray(new AssetCache.AssetItem[items.size()]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only draft rows are bound here; the save item sets its image and listener once, in its
        // constructor.
        if (holder instanceof DraftLookHolder) {
            final DraftLookHolder draftLookHolder = (DraftLookHolder) holder;
            // The thumbnail URL is a fixed prefix plus a MeteorConstants value plus
            // draft_post.draft_content_url, with grey shown while loading.
            Picasso.with(draftLookHolder.itemView.getContext()).load("https://images.example/post/" + MeteorConstants.AUTO_x157 +
                    ((Map) draftLooks.get(position).get("draft_post")).get("draft_content_url")).placeholder(R.color.grey).into(draftLookHolder.lookImage);
            draftLookHolder.actionIcon.setImageResource(R.drawable.remove_look);
            draftLookHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(draftLookHolder.itemView.getContext()).setTitle("Alert!").setMessage("Are you sure you want to delete this look?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            final ProgressDialog dialog = ProgressDialog.show(draftLookHolder.itemView.getContext(), "Info", "Deleting your Look...", true, false);
                            // The row is looked up by layout position when Yes is pressed, so the
                            // draft_id sent belongs to the row shown at that moment.
                            MeteorSingleton.getInstance().call("removeDraft", new Object[]{draftLooks.get(draftLookHolder.getLayoutPosition()).get("draft_id")}, new ResultListener() {
                                @Override
                                public void onSuccess(String s) {
                                    // Only a reply of exactly "1" counts as success; any other
                                    // reply goes through onError, which shows a toast and closes
                                    // the dialog.
                                    if (s.equals("1")) {
                                        // After success the dialog stays up 2 seconds more before
                                        // it closes and onPostDeleted is called.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                clickListener.onPostDeleted();
                                            }
                                        }, 2000);
                                    } else onError("", "", "");
                                }

                                @Override
                                public void onError(String s, String s1, String s2) {
                                    Toast.makeText(draftLookHolder.itemView.getContext(), "Unable to delete Post. Please Try Again Later", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setNegativeButton("No", null).show();
                }
            });
            draftLookHolder.detailsIcon.setVisibility(View.GONE);
            draftLookHolder.progressBar.setVisibility(View.GONE);
            // The marker image reflects selectedPosition as of this bind.
            draftLookHolder.selectedImage.setImageResource(selectedPosition == position ? R.drawable.layer_copy : R.drawable.unselected_gray);
            draftLookHolder.lookImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on an uncached draft only starts the download and shows the spinner;
                    // the draft is not selected, so another tap is needed once the spinner is
                    // gone.
                    if (needsDownload(draftLooks.get(draftLookHolder.getLayoutPosition()))) {
                        draftLookHolder.progressBar.setVisibility(View.VISIBLE);
                        AssetCache.getInstance().prefetchAssets(collectAssets(draftLooks.get(draftLookHolder.getLayoutPosition())), new OnAssetDownloadListener() {

                            @Override
                            public void onDownloaded(Object... objects) {
                                // Success and failure both just hide the spinner; neither selects
                                // the draft nor tells the user about a failure.
                                draftLookHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onDownloadFailed(Object... objects) {
                                draftLookHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    } else if (draftLookHolder.progressBar.getVisibility() != View.VISIBLE) {
                        if (!AssetCache.getInstance().areAllCached(collectAssets(draftLooks.get(draftLookHolder.getLayoutPosition())))) {
                            draftLookHolder.actionIcon.setVisibility(View.VISIBLE);
                            notifyItemChanged(draftLookHolder.getAdapterPosition());
                        } else {
                            // Tapping the already selected draft does nothing; otherwise the
                            // listener gets the built LookModel and position before the marker
                            // moves.
                            if (selectedPosition != draftLookHolder.getLayoutPosition()) {
                                clickListener.onPostSelected(buildLookModel(draftLookHolder.getLayoutPosition()), draftLookHolder.getLayoutPosition());
                                // Both notifications only schedule redraws, so rows are rebound
                                // after selectedPosition is set on the next line.
                                notifyDataSetChanged();
                                selectedPosition = draftLookHolder.getLayoutPosition();
                                notifyItemChanged(selectedPosition);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 builds the save holder.
        return viewType == 1 ? new DraftLookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.looks_item, parent, false)) : new SaveLookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_this_look_circle, parent, false));
    }


    class DraftLookHolder extends RecyclerView.ViewHolder {

        private CircularImageView lookImage;

        // Delete
        private ImageView actionIcon;

        private ImageView detailsIcon;

        private CircularImageView selectedImage;

        private View progressBar;

        public DraftLookHolder(View v) {
            super(v);
            lookImage = (CircularImageView) v.findViewById(R.id.image_view);
            actionIcon = (ImageView) v.findViewById(R.id.image_view_save_or_delete);
            detailsIcon = (ImageView) v.findViewById(R.id.image_details);
            selectedImage = (CircularImageView) v.findViewById(R.id.image);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    private class SaveLookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView saveImage;

        SaveLookHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            saveImage = (ImageView) v.findViewById(R.id.save_this_look_image);
            // The circle image is taken from the shared non-edited bitmap when the holder is
            // created, not on each bind.
            saveImage.setImageBitmap(AmniXBitmapProcessor.generateCircularBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap()));
        }

        @Override
        public void onClick(View v) {
            // Treats the tap as a click on the activity's createOwnLookBtn view, so it runs
            // whatever that button does.
            activity.onClick(activity.findViewById(R.id.createOwnLookBtn));
        }
    }

}
