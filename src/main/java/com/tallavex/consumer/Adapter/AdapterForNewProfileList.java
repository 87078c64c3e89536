/*
 * Binds profile posts held as Meteor documents into a RecyclerView, adding one trailing footer row
 * that shows when the signed-in user was created. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the post or footer layout, and onBindViewHolder fills post rows and
 * sets their click handlers, which open HashTagDetailActivity or report to the fragment. Post
 * images load in two stages through Universal Image Loader: a small preview first, then the full
 * image with a progress wheel. setDataItem swaps the list and redraws every row.
 */
package com.tallavex.consumer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.GetClickedPostion;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.NewProfileFragment;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansBold;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansSemiBold;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterForNewProfileList extends RecyclerView.Adapter<AdapterForNewProfileList.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int LIST = 2;
    private static final int FOOTER = 1;
    private static final int EMPTY_FOOTER = 3;
    private final Context context;
    private List<Document> documents;
    /**
     * Holds the same fragment object as the fragment field, seen through its GetClickedPostion
     * interface for the more-button callback.
     */
    private GetClickedPostion listener;
    private NewProfileFragment fragment;
    private static final String TAG = AdapterForNewProfileList.class.getSimpleName();
    /**
     * Cached once at construction, then used to size post images and to choose the full-image URL
     * path.
     */
    private int displayWidth = 0;

    public AdapterForNewProfileList(Context context, List<Document> data, NewProfileFragment fragment) {
        this.context = context;
        this.documents = data;
        this.listener = fragment;
        this.fragment = fragment;

        this.displayWidth = Utility.getDisplayWidth(context);

    }


    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so with no documents the single row is EMPTY_FOOTER.
        // Otherwise the last position is the footer and the rest are posts; with 3 documents,
        // positions 0 to 2 are LIST and position 3 is FOOTER. Position 0 is tested before the last
        // position, so a single-document list still gives LIST at 0 and FOOTER at 1.
        return documents.isEmpty() ? EMPTY_FOOTER : (position == 0 ? LIST : position == (getItemCount() - 1) ? FOOTER : LIST);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View v;
        if (viewType == FOOTER || viewType == EMPTY_FOOTER) {
            // An empty list gives the footer its own view type, so it gets a fixed 370dp height
            // instead of the zero top margin.
            if (viewType == EMPTY_FOOTER) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
                layoutParams.height = Utility.convertDpToPixel(370, context);
                v.setLayoutParams(layoutParams);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
                layoutParams.topMargin = 0;
                v.setLayoutParams(layoutParams);
            }
            // FooterHolder extends ViewHolder, so the cast to ViewHolder on return holds for both
            // branches.
            holder = new FooterHolder(v);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_profile_list_items, parent, false);
            holder = new ViewHolder(v);
        }
        return (ViewHolder) holder;
    }

    /**
     * Falls back to the display width when the model is null or either dimension is zero,
     * otherwise multiplies the display width by the integer quotient of width over height.
     */
    private int getHeightForCell(ProfileModel postCollectionModel) {

        int height = 0;
        if (postCollectionModel == null || postCollectionModel.getWidth() == 0 || postCollectionModel.getHeight() == 0) {
            height = Utility.getDisplayWidth(context);
        } else {
            height = Utility.getDisplayWidth(context) * (postCollectionModel.getWidth() / postCollectionModel.getHeight());
        }
        return height;
    }


    /**
     * Loads the full-size post image into the holder's image view, caching it in memory and on
     * disk.
     */
    private void loadOriginalImage(final ViewHolder holder, String URL) {

        L.d("Big Image URL - " + URL);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 decodes at two bytes per pixel instead of four, which halves bitmap memory and
        // drops the alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        ImageLoader.getInstance().displayImage(URL, holder.imageViewAware, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        showImageOnLoading(holder.ivFullImg.getDrawable()).decodingOptions(opt).build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                // Every end state (failed, complete or cancelled) hides the wheel again, so it
                // shows only while a download runs.
                holder.progressWheel.setVisibility(View.VISIBLE);
                holder.progressWheel.setProgress(0);
                holder.progressWheel.setText("");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                holder.progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {


                holder.progressWheel.setVisibility(View.GONE);
            }
        }, (imageUri, view, current, total) -> {
            // Byte progress from the downloader is turned into wheel degrees.
            setProgressWheelProgress(holder, current, total);
        });

    }


    @Override
    public void onBindViewHolder(ViewHolder h, int position) {


        // Footer rows show only the account creation date. The user document is looked up first
        // under the id with a leading "-", then under the plain id. If neither exists the row is
        // left as it is.
        if (getItemViewType(position) != LIST) {
            FooterHolder holder = (FooterHolder) h;
            Document document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + MeteorSingleton.getInstance().getUserId());
            if (document == null) {
                document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(MeteorSingleton.getInstance().getUserId());
                if (document == null)
                    return;
            }
            if (document.getField("created_date") != null) {
                // created_date is read as a map whose "$date" entry is a Long. The formatted
                // string is split on spaces and its first two tokens are swapped, so "A B C" is
                // shown as "B A, C".
                String[] getTime = Utility.formatStartedTime(((Long) (((HashMap) document.getField("created_date")).get("$date")))).trim().split(" ");
                holder.date.setText(getTime[1] + " " + getTime[0] + ", " + getTime[2]);
            }
            return;
        }


        // The position is used directly as a document index, which holds because the footer is
        // always the last position.
        final ProfileModel postCollectionModel = new ProfileModel(documents.get(position), "");

        final String clickDimension = Utility.getPostImageDimension(context);

        // The more button hands the fragment this post and a full-image URL. Images narrower than
        // the screen use the "original/" path and wider ones use the device-dependent dimension
        // path, so with a 1080px display a 720px-wide image uses "original/".
        h.ivMore.setOnClickListener(v->listener.currentClickedPosition(position, postCollectionModel, "https://images.example/post/" + (postCollectionModel.getWidth() < displayWidth  ? "original/" : clickDimension ) + postCollectionModel.getPostImage()));

        h.tvUserName.setText(postCollectionModel.getUserName());
        h.tvMsg.setText(postCollectionModel.getDescription());

        Utility.createHashTagClick(context, h.tvMsg);

        // Line count is only known after the text is laid out, so the check is posted to run after
        // layout. Longer text is cut to three lines and the see-more link is shown.
        h.tvMsg.post(new Runnable() {
            @Override
            public void run() {
                if (h.tvMsg.getLineCount() > 3) {
                    h.tvMsg.setMaxLines(3);
                    h.tvMsg.setMinLines(3);
                    h.seeMore.setVisibility(View.VISIBLE);
                } else {
                    h.seeMore.setVisibility(View.GONE);
                }
            }
        });


        // The YouTube button appears only for web_content posts whose source contains "youtube" in
        // any letter case. Tapping it opens the detail screen and asks it to play the video.
        if ((postCollectionModel.getMediaType().equals("web_content") && postCollectionModel.getSource() != null && postCollectionModel.getSource().toLowerCase().contains("youtube"))) {
            h.youtubeButton.setVisibility(View.VISIBLE);

            h.youtubeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    // Document ids may carry a leading "-", which is stripped before the id is
                    // sent as post_id.
                    intent.putExtra("post_id", (documents.get(position).getId()).startsWith("-") ? documents.get(position).getId().substring(1) : documents.get(position).getId());
                    intent.putExtra("user_id", postCollectionModel.getUserId());
                    intent.putExtra("play_video", "true");
                    intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));


                    context.startActivity(intent);
                }
            });
        } else {
            h.youtubeButton.setVisibility(View.GONE);
        }

        if (postCollectionModel.getHeight() == 0 || postCollectionModel.getWidth() == 0) {
            // Without stored dimensions the image is made square at the view's current width.
            // Before the first layout that width is 0, so the display width is used instead.
            h.ivFullImg.getLayoutParams().height = h.ivFullImg.getWidth() == 0 ? displayWidth : h.ivFullImg.getWidth();
        } else {
            // Height keeps the post's aspect ratio at full display width. With a 1080 display, a
            // 1200x600 image gets 1080*600/1200 = 540. Multiplying before dividing keeps integer
            // precision.
            h.ivFullImg.getLayoutParams().height = displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth();
        }


        h.ivFullImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web content adds the play_video flag and the video id to the intent. Other media
                // send only the post and user ids.
                if (postCollectionModel.getMediaType().equals("web_content")) {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", (documents.get(position).getId()).startsWith("-") ? documents.get(position).getId().substring(1) : documents.get(position).getId());
                    intent.putExtra("user_id", postCollectionModel.getUserId());
                    intent.putExtra("play_video", "true");
                    intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));


                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", (documents.get(position).getId()).startsWith("-") ? documents.get(position).getId().substring(1) : documents.get(position).getId());
                    intent.putExtra("user_id", postCollectionModel.getUserId());
                    context.startActivity(intent);
                }
            }
        });

        h.seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HashTagDetailActivity.class);
                intent.putExtra("post_id", (documents.get(position).getId()).startsWith("-") ? documents.get(position).getId().substring(1) : documents.get(position).getId());
                intent.putExtra("user_id", postCollectionModel.getUserId());
                context.startActivity(intent);
            }
        });


        // getDate must hold a decimal number, since Long.valueOf throws NumberFormatException
        // otherwise.
        h.tvTime.setText(Utility.formatTime(Long.valueOf(postCollectionModel.getDate())));


        String likeCount = postCollectionModel.getLikes();

        if (likeCount != null && !likeCount.equals("")) {
            String lk = Utility.formatNumber(likeCount);
            // The count goes through formatNumber first. A result that is exactly "1" pairs with
            // the R.string.likes text, and any other value pairs with R.string.like.
            h.tvLike.setText(Utility.createSpannableText(lk, (lk.length() == 1 && Integer.parseInt(lk) == 1 ? context.getString(R.string.likes) : context.getString(R.string.like))));
        } else {
            // A null or empty count shows the R.string.likes text alone, without a number.
            h.tvLike.setText(context.getString(R.string.likes));
        }

        String profileImage = "https://images.example/users/" + MeteorConstants.AUTO_x106 + postCollectionModel.getUserProfileImage();
        // Picasso shows the placeholder until the avatar arrives, and it replaces any earlier
        // request on this recycled view.
        Picasso.with(h.itemView.getContext())
                .load(profileImage)
                .placeholder(R.drawable.profile_placeholder_acount)
                .into(h.ivProfile);


        if (postCollectionModel.getHeight() == 0 || postCollectionModel.getWidth() == 0) {
            h.ivFullImg.getLayoutParams().height = h.ivFullImg.getWidth() == 0 ? displayWidth : h.ivFullImg.getWidth();
        } else {
            h.ivFullImg.getLayoutParams().height = displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth();
        }

        // Hidden on every bind, so a recycled holder does not keep showing a wheel from an earlier
        // post.
        h.progressWheel.setVisibility(View.GONE);

        String imageURL = "https://images.example/post/52xauto/" + postCollectionModel.getPostImage();


        String originalImage = "https://images.example/post/" + (postCollectionModel.getWidth() < displayWidth  ? "original/" : clickDimension ) + postCollectionModel.getPostImage();


        // Show a small cached preview first unless the full image is already on disk
        if (h.ivFullImg.getTag() == null || !h.ivFullImg.getTag().equals(postCollectionModel.getPostImage())) {
            // The preview is the small 52xauto rendition with a grey placeholder. The full image
            // loads after the preview loads or fails, so a failed preview still leads on to the
            // full image.
            if (!ImageLoader.getInstance().getDiskCache().get(originalImage).exists()) {
                ImageLoader.getInstance().displayImage(imageURL, h.imageViewAware, new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey).build(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadOriginalImage(h, originalImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadOriginalImage(h, originalImage);
                    }
                });
            } else {
                loadOriginalImage(h, originalImage);
            }

            // The tag records the post image name, so binding the same post again into this holder
            // skips the whole load.
            h.ivFullImg.setTag(postCollectionModel.getPostImage());
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is never below 1, even for an empty list.
        return documents.size() + 1;
    }

    /**
     * Converts downloaded bytes to wheel degrees. For example, 250 of 1000 bytes gives 0.25 and
     * then 90 degrees. A zero total gives Infinity, which clamps to 360, or NaN for 0/0, which
     * casts to 0.
     */
    private void setProgressWheelProgress(ViewHolder holder, int current, int total) {

        float progress = (float) current / (float) total;
        // clamp to the 0..1 range
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }

        int degrees = (int) (360 * progress);
        degrees = Math.min(360, degrees);

        holder.progressWheel.setProgress(degrees);
    }

    /**
     * Replaces the list reference rather than copying it and redraws every row, the footer
     * included.
     */
    public void setDataItem(ArrayList<Document> list) {
        this.documents = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up the post layout's child views once per holder. The footer layout also passes
     * through this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvdes;
        private TextView tvMsg;
        private TextView tvLike;
        private TextView tvRates;
        private ImageView ivLike;
        private OpenSansBold tvTime;
        private ImageView ivShare;
        private TextView tvSimilarLabel;
        private ImageView ivFullImg;
        private PolygonImageView ivProfile;
        private ImageView ivStyleBook;
        ImageView ivMore;
        TextView tvUserName;
        RelativeLayout headerView;
        private ProgressWheel progressWheel;

        private TextView seeMore;

        private ImageViewAware imageViewAware;

        private ImageView youtubeButton;
        private View imageFrame;


        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.trending_name);
            ivFullImg = (ImageView) itemView.findViewById(R.id.trending_fullImg);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like_count);
            tvTime = (OpenSansBold) itemView.findViewById(R.id.tv_time);
            tvdes = (TextView) itemView.findViewById(R.id.tv_dis_msg);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            ivProfile = (PolygonImageView) itemView.findViewById(R.id.trending_profilePic);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvUserName = (TextView) itemView.findViewById(R.id.trending_name);
            headerView = (RelativeLayout) itemView.findViewById(R.id.header_view);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressWheel);

            seeMore = (TextView) itemView.findViewById(R.id.see_more);

            // The ImageViewAware wrapper is created only when the image view was found, and
            // Universal Image Loader loads through it.
            if (ivFullImg != null) {
                this.imageViewAware = new ImageViewAware(ivFullImg);
            }

            youtubeButton = (ImageView) itemView.findViewById(R.id.youtube_button);
            imageFrame = itemView.findViewById(R.id.image_frame);
        }
    }

    /**
     * Adds the started-date view that onBindViewHolder fills for footer rows.
     */
    private class FooterHolder extends ViewHolder {

        OpenSansSemiBold date;

        public FooterHolder(View view) {
            super(view);
            date = (OpenSansSemiBold) view.findViewById(R.id.started_date);
        }
    }


}
