/*
 * Fills one cell of a two-column look grid per LookModel, binding its description, comment, like
 * and tried counts, and a cover image that loads in two stages. setData first has Picasso draw a
 * small thumbnail at the size computed for the cell. Both Picasso callbacks then pass a larger URL
 * to loadOriginalImage, which has Universal Image Loader draw it through the same ImageViewAware
 * while the ProgressWheel tracks download progress. Tapping the image opens the post detail
 * screen. Tapping "try it now" stores the chosen look in the MakeOverDataController singleton and
 * asks the host activity to slide up its try-this-look panel, so the context must be a
 * TryableLooksActivity.
 */
package com.tallavex.consumer.Trending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.widgets.AutofitTextView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TryableLookFeaturedAdapter extends RecyclerView.Adapter<TryableLookFeaturedAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Backing list for every position; its size is the item count and each holder reads its item
     * by layout position.
     */
    private ArrayList<LookModel> horizontal_list = new ArrayList<>();

    /**
     * Half the screen width, the width of one column in the host's two-column grid; used as the
     * default image width and as the base for the aspect-ratio height.
     */
    private int displayWidth;

    /**
     * Null when the looks came from a server query rather than the featured catalogue; the
     * try-it-now handler uses it to choose which list to read the look from.
     */
    List<FeaturedModel> featuredModelList;

    /**
     * Index of this adapter's section in featuredModelList; only read when that list is non-null.
     */
    int parentPosition;

    /**
     * Tried counts below this show the "new look" badge instead of the tried counter.
     */
    private final int TRIED_LIMIT = 500;


    /**
     * Shared builder for the full-size image load: memory and disk caching with RGB_565 bitmaps,
     * which use two bytes per pixel instead of four.
     */
    private DisplayImageOptions.Builder originalDisplayOption;
    /**
     * URL path segment for the full-size image, derived from a quarter of the screen width (for a
     * 1080 px screen, 270 px).
     */
    String imageDimension;

    public TryableLookFeaturedAdapter(Context context, List<LookModel> horizontal_list, List<FeaturedModel> featuredModelList, int position) {

        // The caller must pass an ArrayList, since the list is cast rather than copied; any other
        // List type throws ClassCastException here.
        this.horizontal_list = (ArrayList<LookModel>) horizontal_list;
        mContext = context;
        displayWidth = Utility.getDisplayWidth(context) / 2;
        this.featuredModelList = featuredModelList;
        parentPosition = position;

        originalDisplayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);

        imageDimension = Utility.getPostImageDimension(displayWidth / 2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tryablelookfeatured_item, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return horizontal_list.size();
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder at the position
     * it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Lets onBindViewHolder call setData without knowing the concrete holder; Holder is the only
     * subclass created.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData();
    }

    class Holder extends ViewHolder {

        private AutofitTextView item_horizontal_layout;
        private TextView like;
        private TextView comment;
        private TextView tried;
        private ImageView imageView;
        View try_this_now;
        private ImageViewAware imageAware;


        public ProgressWheel progressWheel;

        public Holder(View itemView) {
            super(itemView);

            item_horizontal_layout = (AutofitTextView) itemView.findViewById(R.id.desc);
            like = (TextView) itemView.findViewById(R.id.like);
            comment = (TextView) itemView.findViewById(R.id.comment_text);
            tried = (TextView) itemView.findViewById(R.id.tried_number);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // Starts as wrap-content; setData later overwrites height and, if unset, width with
            // the computed cell size.
            FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageViewParams);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go to look page
                    IntentFilter intentFilter = new IntentFilter("com.tallavex.consumer.Trending.HashtagDetailActivity");
                    Intent intent = new Intent(intentFilter.getAction(0));
                    // A leading "-" is removed from the main post id before it is sent, so "-abc"
                    // becomes "abc".
                    intent.putExtra("post_id", horizontal_list.get(getLayoutPosition()).getMainPostId().startsWith("-") ? horizontal_list.get(getLayoutPosition()).getMainPostId().substring(1) : horizontal_list.get(getLayoutPosition()).getMainPostId());
                    intent.putExtra("featured", true);
                    intent.putExtra("height", horizontal_list.get(getLayoutPosition()).getSubPost().getHeightPixel());
                    intent.putExtra("width", horizontal_list.get(getLayoutPosition()).getSubPost().getWidthPixel());
                    mContext.startActivity(intent);
                }
            });

            try_this_now = itemView.findViewById(R.id.try_it_now);
            try_this_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no featured list the look comes from horizontal_list; otherwise from
                    // the featured section at parentPosition, which holds the same items when the
                    // activity built this adapter from that section.
                    MakeOverDataController.getInstance().setLook2Apply(featuredModelList == null ? horizontal_list.get(getLayoutPosition()) : featuredModelList.get(parentPosition).getValue().get(getLayoutPosition()));
                    ((TryableLooksActivity) mContext).pullTryThisLookLayout();
                }
            });
            // One ImageViewAware per holder, so cancelDisplayTask in setData can stop a full-size
            // load still running for this view.
            imageAware = new ImageViewAware(imageView);

            //Progress Wheel
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressWheel);
        }

        @Override
        public void setData() {
            LookModel lk = horizontal_list.get(getLayoutPosition());
            // Cancels any full-size load still pending for this view before the cell is bound
            // again.
            ImageLoader.getInstance().cancelDisplayTask(imageAware);

            try {
                // Copies the host activity's "featured" extra onto the look; a failure, such as a
                // context that is not an Activity, is only logged and binding continues.
                lk.setFeatured(((Activity) mContext).getIntent().getBooleanExtra("featured", false));
            } catch (Exception e) {
                L.wtf(e);
            }
            LookModel.SubPostBean subPostBean = lk.getSubPost();

            item_horizontal_layout.setText(lk.getSubPost().getPostDescription());

            // Thumbnail URL for the first, small Picasso load.
            String imageURL = "https://images.example/post/" + "52xauto/" + subPostBean.getPostContentUrl();

            // Comment
            String comments = lk.getComments_replies_count();
            // A null, empty or zero count shows "0"; otherwise the formatted count is shown.
            if (comments != null && !comments.equals("")) {
                String formtedComments = Utility.formatNumber(comments);
                if(Integer.parseInt(formtedComments)!=0) {
                    comment.setText(formtedComments);
                } else {
                    comment.setText("0");
                }
            } else {
                comment.setText("0");
            }

            // Like
            String likes = lk.getLikes() + "";
            if (likes != null && !likes.equals("")) {
                String formtedLikes = Utility.formatNumber(likes);
                if(Integer.parseInt(formtedLikes)!=0) {
                    like.setText(formtedLikes);
                } else {
                    like.setText("0");
                }
            } else {
                like.setText("0");
            }

            L.d("hVW"+subPostBean.getHeightPixel() + "  :  " + subPostBean.getWidthPixel());
            // With both pixel sizes known, height keeps the post's aspect ratio at column width:
            // displayWidth 540, post 1000x1500 gives 540 * 1500 / 1000 = 810. If either size is 0,
            // the height is the view's current width, or displayWidth when the view has not been
            // laid out yet.
            imageView.getLayoutParams().height = (subPostBean.getHeightPixel() == 0 || subPostBean.getWidthPixel() == 0) ? imageView.getWidth() == 0?displayWidth:imageView.getWidth() : displayWidth * subPostBean.getHeightPixel() / subPostBean.getWidthPixel();

            // The width is set only when it is still wrap-content or match-parent (negative
            // values) or 0, so a width already set is kept.
            if (imageView.getLayoutParams().width <= 0) {
                imageView.getLayoutParams().width = displayWidth;
            }
            L.d("hVW"+imageView.getLayoutParams().height + "  :  " + imageView.getLayoutParams().width);
            imageView.requestLayout();
            // Picasso resizes the thumbnail to the computed cell size and shows a grey placeholder
            // until it arrives.
            Picasso.with(mContext).load(imageURL).placeholder(R.color
                    .grey).resize(imageView.getLayoutParams().width, imageView.getLayoutParams().height).into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // Posts narrower than the column load the "original/" image, wider ones the
                    // imageDimension size; onError makes the same call, so a failed thumbnail
                    // still leads to the full-size load.
                    loadOriginalImage("https://images.example/post/" + (subPostBean.getWidthPixel()<displayWidth?"original/":imageDimension) + subPostBean.getPostContentUrl(), false);
                }

                @Override
                public void onError() {
                    loadOriginalImage("https://images.example/post/" + (subPostBean.getWidthPixel()<displayWidth?"original/":imageDimension) + subPostBean.getPostContentUrl(), false);

                }
            });

            tried.setText("" + com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber("" + lk.getSubPost().getTriableCount()));

            // Example: 499 tries hides the counter and shows the new-look badge; 500 shows the
            // counter.
            if(lk.getSubPost().getTriableCount() < TRIED_LIMIT) {
                itemView.findViewById(R.id.tried_layout).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.new_look_img).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tried_layout).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.new_look_img).setVisibility(View.INVISIBLE);
            }
        }


        private void loadOriginalImage(String URL, boolean isPicasso) {

            if(isPicasso) {
                progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.VISIBLE);
                progressWheel.incrementProgress();
                int progress = 0;
                progressWheel.setProgress(progress);
                progressWheel.incrementProgress(135);
                Picasso.with(itemView.getContext()).load(URL).
                        placeholder(imageView.getDrawable())
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressWheel.incrementProgress(359);
                                progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.GONE);
                            }

                            @Override
                            public void onError() {
                                progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.GONE);
                            }
                        });
            } else {
                // The current drawable, normally the Picasso thumbnail, stays on screen while
                // loading, so the cell does not go blank before the full image replaces it.
                ImageLoader.getInstance().displayImage(URL, imageAware, originalDisplayOption
                        .showImageOnLoading(imageView.getDrawable())
                        .build(), new ImageLoadingListener() {
                    // Every path that ends the load (failure, completion, cancellation) hides the
                    // wheel that this callback shows.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.VISIBLE);
                        progressWheel.setProgress(0);
                        progressWheel.setText("");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressWheel.setVisibility(android.support.v4.widget.ContentLoadingProgressBar.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        setProgressWheelProgress(current, total);
                    }
                });
            }
        }


        private void setProgressWheelProgress(int current, int total) {
            // Maps bytes received to a fraction of the full circle: 512 of 1024 gives 0.5, which
            // becomes 180 degrees. A total of 0 with current above 0 gives infinity, which is
            // clamped to 1.
            float ratio = ((float)current) / ((float) total);
            if (ratio < 0f) {
                ratio = 0f;
            }
            if (ratio > 1f) {
                ratio = 1f;
            }
            // The min keeps the value at 360 or below even if the ratio cast rounds up.
            int degree = Math.min(360, (int) (360.0f * ratio));


            progressWheel.setProgress(degree);
            progressWheel.setTextColor(Color.WHITE);
        }
    }
}
