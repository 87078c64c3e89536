/*
 * Shows one entry of a featured list as a horizontal row: up to ten look cards and, when the entry
 * has more looks, an eleventh card that opens the full list. setData must run first; it picks the
 * entry and redraws the row. Each look card binds its description and counts, then loads its image
 * in two steps: a small Picasso thumbnail, unless the full image is already disk-cached, followed
 * by the full image behind a progress wheel. Taps open the detail screen, start the try-on flow,
 * or open the full list.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.widgets.AutofitTextView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private final int ITEM = 1;
    private final int VIEWMORE = 2;
    private Context mContext;
    private List<LookModel> horizontal_list = null;
    private List<FeaturedModel> featuredModelList = null;
    private DisplayImageOptions.Builder originalDisplayOption;
    /**
     * Looks tried fewer times than this show the new-look badge instead of the tried count.
     */
    private final int TRIED_LIMIT = 500;
    /**
     * Size path segment for full images, computed once in the constructor from a quarter of the
     * display width.
     */
    private String imageDimension;
    /**
     * Index of the featured entry this row shows; it is sent to the view-more screen together with
     * the whole list.
     */
    private int parentPosition;
    private RefreshItemListener refreshItemListener;

    HorizontalAdapter(Context context, RefreshItemListener refreshItemListener) {
        this.refreshItemListener = refreshItemListener;
        mContext = context;
        // Integer division, so a display 1080 px wide gives 270.
        int textImageWidth = Utility.getDisplayWidth(context) / 4;
        imageDimension = Utility.getPostImageDimension(textImageWidth);
        // One builder shared by all holders; loadOriginalImage sets the loading placeholder on it
        // before each build.
        originalDisplayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        // getItemViewType returns VIEWMORE only for position 10, so every other slot gets a look
        // card.
        if (viewType == ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_horizontal_layout, parent, false);
            holder = new Holder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_horizontal_view_more, parent, false);
            holder = new ViewMore(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.setData();

    }

    /**
     * Keeps the whole list for the view-more screen and the looks of the entry at position, then
     * redraws every item. An index outside the list throws from get.
     */
    public void setData(ArrayList<FeaturedModel> horizontal_list, int position) {
        parentPosition = position;
        this.featuredModelList = horizontal_list;
        this.horizontal_list = featuredModelList.get(position).getValue();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData there are no items. Up to 10 looks are all shown with no view-more card;
        // more than 10 show 10 looks plus view-more, so 25 looks give 11 items.
        if (horizontal_list == null)
            return 0;
        else
            return horizontal_list.size() > 10 ? 11 : horizontal_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 10 exists only when there are more than 10 looks, so view-more never appears in
        // shorter rows.
        return position != 10 ? ITEM : VIEWMORE;
    }

    /**
     * Common base so onBindViewHolder can bind either card type through setData.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData();
    }

    /**
     * Listeners are set once here and look up the current look by getLayoutPosition at click time,
     * so they follow the holder after it is rebound to another position.
     */
    class Holder extends ViewHolder {

        private AutofitTextView item_horizontal_layout;
        public ImageView imageView;
        public ProgressWheel progressWheel;
        private ImageViewAware imageAware;
        private TextView like, tried, comment;
        View try_this_now;
        public Holder(View itemView) {
            super(itemView);

            item_horizontal_layout = (AutofitTextView) itemView.findViewById(R.id.desc);

            like = (TextView) itemView.findViewById(R.id.like);
            comment = (TextView) itemView.findViewById(R.id.comment_text);
            tried = (TextView) itemView.findViewById(R.id.tried_number);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(v -> {
                // The owner is told first. The look is then stored in BloggerDataController, and
                // the detail screen is opened by implicit action with the look's size and post id
                // as extras.
                refreshItemListener.refreshItem(HorizontalAdapter.this);

                // The filter only carries the action string; the Intent is built from its first
                // action.
                IntentFilter filter = new IntentFilter("com.tallavex.consumer.Trending.HashtagDetailActivity");


                Intent intent = new Intent(filter.getAction(0));

                intent.putExtra("featured", true);
                BloggerDataController.getInstance().setFeaturedData(horizontal_list.get(getLayoutPosition()));
                intent.putExtra("height", horizontal_list.get(getLayoutPosition()).getSubPost().getHeightPixel());
                intent.putExtra("width", horizontal_list.get(getLayoutPosition()).getSubPost().getWidthPixel());
                // A leading minus is dropped from the main post id, so "-42" is sent as "42".
                intent.putExtra("post_id", horizontal_list.get(getLayoutPosition()).getMainPostId().startsWith("-") ? horizontal_list.get(getLayoutPosition()).getMainPostId().substring(1) : horizontal_list.get(getLayoutPosition()).getMainPostId());
                mContext.startActivity(intent);

            });


            try_this_now = itemView.findViewById(R.id.try_it_now);
            try_this_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped look as featured and makes it the look to apply, then asks
                    // the host to open the photo picker. mContext must be a MainTabs, or the cast
                    // throws.
                    LookModel lookModel = horizontal_list.get(getLayoutPosition());
                    lookModel.setFeatured(true);
                    MakeOverDataController.getInstance().setLook2Apply(lookModel);
                    ((MainTabs) mContext).animatePhotoPickerBottomLook(false, true);
                }
            });

            // Universal Image Loader target for imageView, used only by the non-first-time branch
            // of loadOriginalImage.
            imageAware = new ImageViewAware(imageView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressWheel);
            // A tap anywhere on the card runs the image's click handler.
            itemView.setOnClickListener(v -> {
                imageView.performClick();
            });


        }


        @Override
        public void setData() {
            final LookModel lk = horizontal_list.get(getLayoutPosition());
            item_horizontal_layout.setText(lk.getSubPost().getPostDescription());

            // Small thumbnail URL with a fixed 52xauto size, used only for the Picasso preview
            // step.
            String imageURL = "https://images.example/post/" + "52xauto" + "/" + lk.getSubPost().getLook_thumbnail_url();

            String content = lk.getComments_replies_count();
            // A null or empty count shows 0, and so does a count that formats to zero.
            if (content != null && !content.equals("")) {
                String commentCount = Utility.formatNumber(content);
                if (Integer.parseInt(commentCount) != 0)
                    comment.setText(commentCount);
                else comment.setText("0");
            } else {
                comment.setText("0");
            }

            String likes = lk.getLikes() + "";
            if (!likes.equals("")) {
                String formatedLike = Utility.formatNumber(likes);
                if (Integer.parseInt(formatedLike) != 0)
                    like.setText(formatedLike);
                else like.setText("0");
            } else {
                like.setText("0");
            }
            // Full-size image URL; imageDimension is joined straight onto the thumbnail path.
            final String url = "https://images.example/post/" + imageDimension + lk.getSubPost().getLook_thumbnail_url();

            // Loads only when the view's tag differs from this look's content URL, so rebinding
            // the same look to the same view skips the download. The tag is set right after the
            // load starts, not when it finishes.
            if (imageView.getTag() == null || !imageView.getTag().equals(lk.getSubPost().getPostContentUrl())) {

                // When the full image is already in Universal Image Loader's disk cache, the
                // thumbnail step is skipped. Otherwise the thumbnail is shown first, and the full
                // image follows whether the thumbnail loaded or failed.
                if (!ImageLoader.getInstance().getDiskCache().get(url).exists()) {
                    Picasso.with(mContext).load(imageURL).placeholder(null).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                            loadOriginalImage(url, true);
                        }

                        @Override
                        public void onError() {
                            loadOriginalImage(url, true);
                            L.d("In Error");
                        }
                    });
                } else {
                    loadOriginalImage(url, true);
                }


                imageView.setTag(lk.getSubPost().getPostContentUrl());
            }
            // Set in both cases below; only which of the count layout and the badge is visible
            // changes.
            tried.setText("" + com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber("" + lk.getSubPost().getTriableCount()));

            // Under 500 tries the count layout is hidden and the badge shown; at 500 or more it is
            // the reverse. INVISIBLE keeps the hidden view's space, so the card does not shift.
            if (lk.getSubPost().getTriableCount() < TRIED_LIMIT) {
                (itemView.findViewById(R.id.tried_layout)).setVisibility(View.INVISIBLE);
                (itemView.findViewById(R.id.new_look_img)).setVisibility(View.VISIBLE);
            } else {
                (itemView.findViewById(R.id.tried_layout)).setVisibility(View.VISIBLE);
                (itemView.findViewById(R.id.new_look_img)).setVisibility(View.INVISIBLE);
            }

        }

        /**
         * When firstTime is true, the image loads through Picasso, with whatever the view shows
         * now as placeholder and a fixed wheel fill. When it is false, the image loads through
         * Universal Image Loader and the wheel follows download progress.
         */
        private void loadOriginalImage(final String imageUrl, boolean firstTime) {
            if (firstTime) {
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.incrementProgress();
                // Resets the wheel to 0 and advances it by 45 * 3 = 135 of the 360 used by
                // setProgressWheelProgress, since a Picasso Callback reports no progress.
                progressWheel.setProgress(0);
                progressWheel.incrementProgress(45 * 3);
                Picasso.with(itemView.getContext()).load(imageUrl).placeholder(imageView.getDrawable()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressWheel.incrementProgress(359);
                        progressWheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressWheel.setVisibility(View.GONE);
                        L.d("In Error Second " + imageUrl);
                    }
                });
            } else {
                // showImageOnLoading is set on the shared builder on each call so the current
                // image stays visible while loading; the builder keeps the last drawable it was
                // given.
                ImageLoader.getInstance().displayImage(imageUrl, imageAware, originalDisplayOption.showImageOnLoading(imageView.getDrawable()).build(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressWheel.setVisibility(View.VISIBLE);
                                progressWheel.setProgress(0);
                                progressWheel.setText("");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Each end state (failure, completion or cancellation) hides the
                                // wheel.
                                progressWheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressWheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                                progressWheel.setVisibility(View.GONE);

                            }
                        }, (imageUri, view, current, total) -> {
                            setProgressWheelProgress(current, total);
                        });
            }
        }

        /**
         * Maps progress to a sweep from 0 to 360: 250 of 1000 gives scale 0.25 and 90. With float
         * division, a total of 0 gives Infinity, which is clamped to 360. If current is also 0 the
         * result is NaN, which passes both checks and casts to 0.
         */
        private void setProgressWheelProgress(int current, int total) {
            float val = (float) current;
            float max = (float) total;
            float scale = val / max;

            if (scale < 0) {
                scale = 0f;
            }
            if (scale > 1) {
                scale = 1f;
            }

            int degree = (int) (scale * 360f);
            degree = Math.min(360, degree);

            progressWheel.setProgress(degree);
            progressWheel.setTextColor(0xffffffff);

        }
    }

    /**
     * Trailing card at position 10. It opens TryableLooksActivity with the row's title and parent
     * position, and passes the whole featured list through the FeaturedArray singleton rather than
     * through the intent.
     */
    private class ViewMore extends ViewHolder {
        LinearLayout view_more_horizotal;

        ViewMore(View itemView) {
            super(itemView);

            view_more_horizotal = (LinearLayout) itemView.findViewById(R.id.view_more_horizotal);
            view_more_horizotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(mContext, TryableLooksActivity.class);
                        intent.putExtra("look_type", featuredModelList.get(parentPosition).getTitle());
                        intent.putExtra("featured", true);
                        FeaturedArray.getInstance().setFeaturedModelList(featuredModelList);
                        intent.putExtra("parentPosition", parentPosition);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // Any exception while building or starting the intent is only logged, so
                        // the tap has no effect.
                        Log.v("DetailsCrash", e.getMessage());
                    }
                }
            });
        }

        /**
         * Nothing to bind: the card's content comes from its layout, and its listener is set in
         * the constructor.
         */
        @Override
        void setData() {

        }
    }
}
