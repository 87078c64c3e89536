/*
 * Shows a grid of looks, each cell loading its post image in two stages. A small thumbnail comes
 * first through Picasso, then a larger version through Universal Image Loader, with the thumbnail
 * kept on screen while the larger one downloads. A progress wheel tracks the second download.
 * Tapping "try it now" passes the look to MakeOverDataController and asks the host activity to
 * show its try-on layout. Tapping the photo opens HashTagDetailActivity for the look's main post.
 */
package com.tallavex.consumer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.TryableLooksActivity;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PushLookTypeAdapter extends RecyclerView.Adapter<PushLookTypeAdapter.GridViewHolder> {

    private List<LookModel> data;
    private int displayWidth;
    private Context context;
    private String imageDimension;
    public PushLookTypeAdapter(final Context context,List<LookModel> data) {
        super();
        this.data = data;
        // Half the screen width is used as the column width, and every cell's size is derived from
        // it.
        displayWidth = Utility.getDisplayWidth(context) / 2;
        this.context = context;
        // The dimension segment is built from a quarter of the screen width and is later placed
        // between "post/" and the content path in the larger image URL.
        imageDimension = com.tallavex.consumer.Utils.Utility.getPostImageDimension(displayWidth / 2);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.looktype_item, parent, false));
    }

    @Override public void onBindViewHolder(GridViewHolder holder, int position) {
        holder.setData();
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView blogPhoto;
        View tryItNow;
        /**
         * Wrapping the photo once per holder lets a recycled cell cancel its pending Universal
         * Image Loader task by this same object.
         */
        private ImageViewAware imageAware;
        /**
         * Shared builder; each load sets the current drawable as the loading image before
         * building, so the options change per call.
         */
        private DisplayImageOptions.Builder originalDisplayOption;
        public ProgressWheel progressWheel;

        public GridViewHolder(View itemView) {
            super(itemView);
            blogPhoto = (ImageView) itemView.findViewById(R.id.image);
            tryItNow = itemView.findViewById(R.id.try_it_now);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressWheel);
            imageAware = new ImageViewAware(blogPhoto);
            originalDisplayOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        }

        private void loadOriginalImage(String URL, boolean picasso) {
            if (picasso) {
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.incrementProgress();
                progressWheel.setProgress(0);
                // The Picasso path has no progress callback, so the wheel is reset to zero and
                // advanced by a fixed amount before the load starts.
                progressWheel.incrementProgress(270 / 2);
                Picasso.with(itemView.getContext()).load(URL).placeholder(blogPhoto.getDrawable()).into(blogPhoto, new Callback() {
                    @Override public void onSuccess() {
                        progressWheel.incrementProgress(359);
                        progressWheel.setVisibility(View.GONE);
                    }

                    @Override public void onError() {
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            } else {
                // Showing the current drawable while loading keeps the thumbnail visible instead
                // of blanking the cell.
                ImageLoader.getInstance().displayImage(URL, imageAware, originalDisplayOption.showImageOnLoading(blogPhoto.getDrawable()).build(), new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String s, View view) {

                        progressWheel.setVisibility(View.VISIBLE);
                        progressWheel.setProgress(0);
                        progressWheel.setText("");
                    }

                    @Override public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressWheel.setVisibility(View.GONE);
                    }

                    @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        progressWheel.setVisibility(View.GONE);
                    }

                    @Override public void onLoadingCancelled(String s, View view) {

                        progressWheel.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override public void onProgressUpdate(String s, View view, int current, int total) {
                        setProgressWheelProgress(current, total);
                    }
                });
            }
        }

        /**
         * Maps downloaded bytes to wheel degrees; e.g. 512 of 2048 gives 0.25, which becomes 90. A
         * negative total gives a negative ratio, clamped to 0; a zero total with current above 0
         * gives Infinity, clamped to 1, so 360.
         */
        private void setProgressWheelProgress(int current, int total) {
            float ratio = (float) current / total;
            if (ratio < 0) {
                ratio = 0;
            }
            if (ratio > 1) {
                ratio = 1;
            }
            int degree = (int) (360 * ratio);
            // cap at a full circle
            degree = Math.min(360, degree);
            progressWheel.setProgress(degree);
            progressWheel.setTextColor(0xffffffff);
        }

        /**
         * The arguments are ignored; the row is read from the adapter's list at the holder's
         * layout position.
         */
        void setData(Object... anything) {

            final LookModel.SubPostBean subPostBean = PushLookTypeAdapter.this.data.get(getLayoutPosition()).getSubPost();
            progressWheel.setVisibility(View.GONE);
            // Cancels any larger image still loading for the row this view showed before, so it
            // cannot land on the new row.
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
            int height;
            if (subPostBean.getHeightPixel() != 0 && subPostBean.getWidthPixel() != 0) {
                // Keeps the source aspect ratio at column width, e.g. 1080x1350 in a 540 column
                // gives 540*1350/1080 = 675. Multiplying first keeps integer precision.
                height = ((displayWidth) * subPostBean.getHeightPixel() / subPostBean.getWidthPixel());
            } else {
                // With unknown source dimensions the cell is square, using the view's width or the
                // column width if not laid out yet.
                height = (blogPhoto.getWidth() == 0) ? displayWidth : blogPhoto.getWidth();
            }
            blogPhoto.getLayoutParams().height = height;
            // MATCH_PARENT and WRAP_CONTENT are negative, so this ensures resize below gets a
            // positive width.
            if (blogPhoto.getLayoutParams().width <= 0) {
                blogPhoto.getLayoutParams().width = displayWidth;
            }

            String imageURLSmall = "https://media-cdn.example/post/52xauto/" + subPostBean.getPostContentUrl();
            Picasso.with(PushLookTypeAdapter.this.context).load (imageURLSmall).placeholder(R.color.grey).resize(blogPhoto.getLayoutParams().width,blogPhoto.getLayoutParams().height).into(blogPhoto, new Callback() {
                @Override
                public void onSuccess() {
                    // Success or failure of the thumbnail both lead to the larger image; sources
                    // narrower than the column use "original/", others the scaled dimension
                    // segment.
                    loadOriginalImage("https://media-cdn.example/post/" + (subPostBean.getWidthPixel() < displayWidth ? "original/" : imageDimension) + subPostBean.getPostContentUrl(), false);
                }

                @Override
                public void onError() {
                    loadOriginalImage("https://media-cdn.example/post/" + (subPostBean.getWidthPixel() < displayWidth ? "original/" : imageDimension) + subPostBean.getPostContentUrl(), false);
                }
            });
            tryItNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a TryableLooksActivity; any other host makes this cast
                    // throw.
                    MakeOverDataController.getInstance().setLook2Apply(data.get(getLayoutPosition()));
                    ((TryableLooksActivity)context).pullTryThisLookLayout();
                }
            });
            blogPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    // A leading "-" is removed from the id, e.g. "-123" is sent as "123".
                    intent.putExtra("post_id", data.get(getLayoutPosition()).getMainPostId().startsWith("-") ? data.get(getLayoutPosition()).getMainPostId().substring(1) : data.get(getLayoutPosition()).getMainPostId());
                    intent.putExtra("play_video", true);
                    context.startActivity(intent);
                }
            });

        }
    }

}
