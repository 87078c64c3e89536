/*
 * A RecyclerView adapter that shows a grid of featured looks on the search screen, one card per
 * entry in horizontal_list. Each bind reads the entry at the holder's own layout position and
 * sizes the post image to its aspect ratio. It shows the comment and like counts, and either the
 * tried count or a new-look badge. Images load in two stages: Picasso draws one URL, then
 * Universal Image Loader replaces it with a second URL chosen by width. Tapping the image opens a
 * detail activity by action string. Tapping try-it-now hands a LookModel to the
 * MakeOverDataController singleton and asks the hosting SearchActivity to show its try layout.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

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
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.LookModelSearch;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TryableLookFeaturedAdapter extends RecyclerView.Adapter<TryableLookFeaturedAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so clearData also empties the caller's list. Any
     * list passed in must really be an ArrayList, or the cast throws ClassCastException.
     */
    private ArrayList<LookModelSearch> horizontal_list = new ArrayList<>();

    public TryableLookFeaturedAdapter(Context context, List<LookModelSearch> horizontal_list) {
        this.horizontal_list = (ArrayList<LookModelSearch>) horizontal_list;
        this.mContext = context;
        // Cards are half the screen wide; for a 1080 px screen displayWidth is 540, and
        // imageDimension is asked for a quarter width of 270.
        this.displayWidth = Utility.getDisplayWidth(context) / 2;
        // Kept as an unbuilt builder because loadOriginalImage sets a per-call loading drawable on
        // it before each build.
        originalDisplayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        imageDimension = Utility.getPostImageDimension(displayWidth / 2);
    }

    String imageDimension;

    private Context mContext;
    /**
     * Posts tried fewer times than this show the new-look badge instead of the tried count.
     */
    private final int TRIED_LIMIT = 500;
    private int displayWidth;
    private DisplayImageOptions.Builder originalDisplayOption;

    /**
     * Swaps in the new list by reference and redraws every card.
     */
    public void setData(List<LookModelSearch> horizontal_list) {
        this.horizontal_list = (ArrayList<LookModelSearch>) horizontal_list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.featured_search_item, parent, false);

        // Every position inflates the same layout into a Holder, whatever its view type.
        return new Holder(v);
    }

    /**
     * Lets onBindViewHolder call setData without knowing the concrete holder class.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position argument is unused; Holder.setData looks up its item through
        // getLayoutPosition.
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return horizontal_list.size();
    }

    public void clearData() {
        horizontal_list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type; RecyclerView pools recycled holders by type, so a
        // holder is only reused for the same position.
        return position;
    }

    class Holder extends ViewHolder {
        private AutofitTextView item_horizontal_layout;
        private TextView comment;
        private TextView like;
        private TextView tried;
        private ImageView imageView;
        View try_this_now;
        public ProgressWheel progressWheel;
        private ImageViewAware imageAware;

        public Holder(final View itemView) {
            super(itemView);
            item_horizontal_layout = itemView.findViewById(R.id.desc);
            like = itemView.findViewById(R.id.like);
            comment = itemView.findViewById(R.id.comment_text);
            tried = itemView.findViewById(R.id.tried_number);
            imageView = itemView.findViewById(R.id.imageView);
            // Starts as wrap-content; setData later writes concrete height and width into these
            // params.
            FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageViewParams);
            imageView.setOnClickListener(v -> {
                IntentFilter intentFilter = new IntentFilter("com.tallavex.consumer.Trending.HashtagDetailActivity");
                Intent someIntent = new Intent(intentFilter.getAction(0));
                // A leading "-" is stripped from the id, so "-abc" is sent as "abc".
                someIntent.putExtra("post_id", horizontal_list.get(getLayoutPosition()).get_Id().startsWith("-") ? horizontal_list.get(getLayoutPosition()).get_Id().substring(1) : horizontal_list.get(getLayoutPosition()).get_Id());
                someIntent.putExtra("featured", true);
                // The first sub-post's pixel size goes along with the id, so the item must have at
                // least one sub-post.
                someIntent.putExtra("height", horizontal_list.get(getLayoutPosition()).getSubPosts().get(0).getHeightPixel());
                someIntent.putExtra("width", horizontal_list.get(getLayoutPosition()).getSubPosts().get(0).getWidthPixel());
                mContext.startActivity(someIntent);
            });
            try_this_now = itemView.findViewById(R.id.try_it_now);
            try_this_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires mContext to be a SearchActivity; any other context makes this cast
                    // throw.
                    com.tallavex.virtualmakeovertool.utils.Utility.hideForcefullyKeyboard(((SearchActivity) mContext));
                    LookModel look = new LookModel();
                    look.setLooks(horizontal_list.get(getLayoutPosition()).getLooks());
                    look.setSubPost(horizontal_list.get(getLayoutPosition()).getSubPosts().get(0));
                    look.setMainPostId(horizontal_list.get(getLayoutPosition()).get_Id());
                    look.setFirstName(horizontal_list.get(getLayoutPosition()).getUserProfiles().getFirstName());
                    // The look is stored in the singleton before pullTryThisLookLayout is called.
                    MakeOverDataController.getInstance().setLook2Apply(look);
                    ((SearchActivity) mContext).pullTryThisLookLayout();
                }
            });
            // Wraps imageView so Universal Image Loader can identify and cancel this view's
            // display task.
            imageAware = new ImageViewAware(imageView);
            progressWheel = itemView.findViewById(R.id.progressWheel);
        }

        @Override
        public void setData() {
            LookModelSearch lk = horizontal_list.get(getLayoutPosition());
            // Cancels any load still running for this view before the new images are requested.
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
            try {
                // Copies the hosting activity's "featured" intent extra onto the item. If mContext
                // is not an Activity, the exception is logged and the flag is left unset.
                lk.setFeatured(((Activity) mContext).getIntent().getBooleanExtra("featured", false));
            } catch (Exception ignore) {
                L.wtf(ignore);
            }
            // Assumes at least one sub-post; an empty list throws here.
            LookModel.SubPostBean subPostBean = lk.getSubPosts().get(0);
            String imageURL = "https://images.example/post/52xauto/" + subPostBean.getPostContentUrl();
            L.d(imageURL);

            //comment
            String comments = "" + lk.getComments();
            if (comments != null && !comments.equals("")) {
                String formtedComments = Utility.formatNumber(comments);
                if (Integer.parseInt(formtedComments) != 0)
                    comment.setText(formtedComments);
                else
                    comment.setText("0");
            } else comment.setText("0");

            //like
            String likes = "" + lk.getLikesCount();
            if (likes != null && !likes.equals("")) {
                String formtedLikes = Utility.formatNumber(likes);
                if (Integer.parseInt(formtedLikes) != 0)
                    like.setText(formtedLikes);
                else
                    like.setText("0");
            } else like.setText("0");

            L.d("hVW" + subPostBean.getHeightPixel() + "  :  " + subPostBean.getWidthPixel());
            // Height follows the source aspect ratio at displayWidth. For example, a 800 wide by
            // 1200 high post at displayWidth 540 gives 540*1200/800 = 810. Multiplying before
            // dividing keeps integer precision. If either source dimension is zero, it falls back
            // to the view's current width, or displayWidth when the view has not been laid out.
            imageView.getLayoutParams().height = ((subPostBean.getHeightPixel() != 0)
                    && (subPostBean.getWidthPixel() != 0)) ?
                    (displayWidth * subPostBean.getHeightPixel()) / subPostBean.getWidthPixel() :
                    imageView.getWidth() == 0 ? displayWidth : imageView.getWidth();

            // WRAP_CONTENT is negative, so the first bind sets the width to displayWidth and later
            // binds keep the width already set.
            if (imageView.getLayoutParams().width <= 0)
                imageView.getLayoutParams().width = displayWidth;
            L.d("hVW" + imageView.getLayoutParams().height + "  :  " + imageView.getLayoutParams().width);

            // Applies the new params so the card takes its final size.
            imageView.requestLayout();
            // Picasso resizes to the params just set. Success and failure both move on to the
            // second load, so a failed first image still gets replaced.
            Picasso.with(mContext).load(imageURL).placeholder(R.color.grey)
                    .resize(imageView.getLayoutParams().width, imageView.getLayoutParams().height)
                    .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Sources narrower than displayWidth use the "original/" segment; others use
                    // imageDimension. At displayWidth 540, a 400-pixel-wide post takes
                    // "original/".
                    loadOriginalImage("https://images.example/post/" + (subPostBean.getWidthPixel() < displayWidth ? "original/" : imageDimension) + subPostBean.getPostContentUrl(), false);
                }

                @Override
                public void onError() {
                    loadOriginalImage("https://images.example/post/" + (subPostBean.getWidthPixel() < displayWidth ? "original/" : imageDimension) + subPostBean.getPostContentUrl(), false);
                }
            });
            // The tried count is formatted with commas even when the badge hides it.
            tried.setText("" + com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber("" + lk.getSubPosts().get(0).getTriableCount()));
            // INVISIBLE rather than GONE keeps both views' space reserved, so the card layout does
            // not shift between the two states.
            if (lk.getSubPosts().get(0).getTriableCount() < TRIED_LIMIT) {
                itemView.findViewById(R.id.tried_layout).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.new_look_img).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tried_layout).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.new_look_img).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The shown calls all pass false, so the Universal Image Loader branch is the one in use.
         */
        private void loadOriginalImage(String URL, boolean isPicasso) {
            if (isPicasso) {
                // The wheel is shown and reset, then set partway before Picasso starts.
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.incrementProgress();
                progressWheel.setProgress(0);
                progressWheel.incrementProgress(135);
                // Uses the image already shown as the placeholder, so the view does not blank
                // while the new URL loads.
                Picasso.with(itemView.getContext()).load(URL).placeholder(imageView.getDrawable()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressWheel.incrementProgress(359);
                        progressWheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            } else {
                // The shared builder is given the current drawable as its loading image, then
                // built. The last argument reports byte progress to the wheel.
                ImageLoader.getInstance().displayImage(URL, imageAware, originalDisplayOption.showImageOnLoading(imageView.getDrawable()).build(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressWheel.setVisibility(View.VISIBLE);
                        // Clears any progress and text left over from an earlier load in this
                        // recycled holder.
                        progressWheel.setProgress(0);
                        progressWheel.setText("");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Whether loading fails, completes or is cancelled, the wheel is hidden
                        // and the current image is left as it is.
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
                }, (imageUri, view, current, total) -> setProgressWheelProgress(current, total));
            }
        }

        /**
         * Maps loaded bytes to a sweep angle: 300 of 1200 bytes gives a ratio of 0.25 and 90
         * degrees. The ratio is clamped to 0..1. A total of zero with bytes loaded gives an
         * infinite ratio, which clamps to 360. A total of zero with nothing loaded gives NaN,
         * which casts to 0.
         */
        private void setProgressWheelProgress(int current, int total) {
            float ratio = (float) current / (float) total;
            if (ratio < 0)
                ratio = (float) 0.0;
            if (ratio > 1)
                ratio = 1;
            int degree = Math.min(360, (int) (360 * ratio));
            progressWheel.setProgress(degree);
            progressWheel.setTextColor(Color.WHITE);
        }
    }
}
