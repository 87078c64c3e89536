/*
 * Fills a RecyclerView grid with posts held as DDP Document rows, wrapping each row in a
 * ProfileModel when it is bound. Binding sizes the image cell from the post's stored height and
 * width. It then loads a small preview with Picasso and, once that succeeds or fails, loads a
 * larger image through Universal Image Loader while a ProgressWheel shows download progress.
 * Clicks on the card, the image or the video button store the Document in BloggerDataController
 * and open HashTagDetailActivity. The try-it-now button converts the Document's look data into a
 * LookModel for MakeOverDataController and then calls into the hosting activity.
 */
package com.tallavex.consumer.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrendingGridAdapter extends RecyclerView.Adapter<TrendingGridAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference; addAll swaps in a new list rather than copying
     * entries.
     */
    public List<Document> listFlag;

    /**
     * Half of Utility.getDisplayWidth, used as the cell width and as the base for scaling the cell
     * height; a 1080 screen width gives 540.
     */
    private int displayWidth;
    /**
     * Computed once in the constructor and inserted into every full-size image URL, so all cells
     * request the same size segment.
     */
    private final String imageDimension;
    /**
     * Kept as a builder so each load can set its loading placeholder to the image currently shown
     * before building the options.
     */
    private final DisplayImageOptions.Builder originalDisplayImageOptions;
    private Activity activity;

    public TrendingGridAdapter(final Activity activity, List<Document> mBeans) {
        this.listFlag = mBeans;
        this.activity = activity;
        displayWidth = Utility.getDisplayWidth(activity)/2;

        originalDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);

        // Passes a quarter of the display width, so a 1080 screen width asks for the 270 size
        // segment.
        imageDimension = getPostImageDimension(displayWidth / 2);
    }


    /**
     * Picks a URL size segment: widths above MAX_WIDTH use the AUTO_x1080 constant, listed widths
     * are used as they are, and any other width is replaced by the nearest listed one. For
     * example, 270 gives "270xauto/" when 270 is in the list.
     */
    private String getPostImageDimension(int width) {
        String size = "";
        if (width > MeteorConstants.MAX_WIDTH) {
            size = MeteorConstants.AUTO_x1080;
        } else if (MeteorConstants.getPostImageDimensions().contains(width)) {
            size = width + "xauto/";
        } else {
            size = Utility.findNearestNumber(width, MeteorConstants.getPostImageDimensions()) + "xauto/";
        }
        return size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list_trending, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Forwards card clicks to the image's listener, which onBindViewHolder replaces on each
        // binding, so the card opens whichever post is bound at the time.
        view.setOnClickListener(v -> {
            viewHolder.imgViewFlag.performClick();
        });
        return viewHolder;
    }

    /**
     * Uses the ImageView's current drawable (the Picasso preview) as the loading image, so the
     * preview stays visible until the larger image arrives; the progress lambda drives the wheel
     * during download.
     */
    private void loadOriginalImage(final ViewHolder holder, String URL) {
        ImageLoader.getInstance().displayImage(URL, holder.imageAware,
                originalDisplayImageOptions.
                        showImageOnLoading(holder.imgViewFlag.getDrawable())
                        .build(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Each new load restarts the wheel at zero with no text, since holders are
                        // reused across posts.
                        holder.progressWheel.setVisibility(View.VISIBLE);
                        holder.progressWheel.setProgress(0);
                        holder.progressWheel.setText("");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The wheel is hidden on failure, completion and cancellation alike, so it
                        // never stays visible once a load ends.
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
                    setProgressWheelProgress(holder, current, total);
                });
    }

    /**
     * Converts bytes received into wheel degrees. The ratio is clamped to 0..1 before scaling, so
     * 512 of 2048 bytes gives 0.25 and then 90 degrees.
     */
    private void setProgressWheelProgress(final ViewHolder holder, int current, int total) {
        float progress = (float) current / (float) total;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        int degree = (int) (360 * progress);
        degree = Math.min(360, degree);
        holder.progressWheel.setProgress(degree);
        holder.progressWheel.setTextColor(Color.WHITE);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ArrayList subPost = (ArrayList) listFlag.get(position).getField("sub_post");
        String postContentUrl = null, postDescription = null;

        // Only the first sub_post entry is read; a missing field leaves both values null.
        if (subPost != null) {
            Map postMap = (Map) subPost.get(0);
            postContentUrl = (String) postMap.get("post_content_url");
            postDescription = (String) postMap.get("post_description");
        }


        // The empty second argument is passed as is. The model's getters supply the media type,
        // source, size, image names, likes and date used below.
        ProfileModel postCollectionModel = new ProfileModel(listFlag.get(position), "");
        // The video button appears only for web_content whose source contains "youtube" in any
        // letter case.
        if (postCollectionModel.getMediaType().equals("web_content") && postCollectionModel.getSource() != null && postCollectionModel.getSource().toLowerCase().contains("youtube")) {
            holder.youtubeButton.setVisibility(View.VISIBLE);
            holder.youtubeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads listFlag when the click happens, using the position captured when the
                    // view was bound.
                    String userId = (String) listFlag.get(position).getField("user_id");
                    String postID = listFlag.get(position).getId();
                    BloggerDataController.getInstance().setDataItem(listFlag.get(position));
                    Intent intent = new Intent(activity, HashTagDetailActivity.class);
                    // A post id starting with "-" loses it before being passed on. The image click
                    // listener below does the same.
                    if (postID.startsWith("-")) {
                        postID = postID.substring(1);
                    }
                    intent.putExtra("post_id", postID);
                    intent.putExtra("user_id", userId);
                    // play_video is sent as the string "true", and videoId is taken from the
                    // model's URL by Utility.getVideoId.
                    intent.putExtra("play_video", "true");
                    intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));
                    activity.startActivity(intent);
                }
            });
        } else {
            // Hiding the button here matters because a reused holder may still show it from a
            // previous video post.
            holder.youtubeButton.setVisibility(View.GONE);
        }

        // Both branches open HashTagDetailActivity with post_id and user_id; only the video branch
        // adds play_video and videoId.
        holder.imgViewFlag.setOnClickListener(v -> {

            if (postCollectionModel.getMediaType().equals("web_content") && postCollectionModel.getSource() != null && postCollectionModel.getSource().toLowerCase().contains("youtube")) {
                String userId = (String) listFlag.get(position).getField("user_id");
                String postID = listFlag.get(position).getId();
                BloggerDataController.getInstance().setDataItem(listFlag.get(position));
                Intent intent = new Intent(activity, HashTagDetailActivity.class);
                intent.putExtra("post_id", postID.startsWith("-") ? postID.substring(1) : postID);
                intent.putExtra("user_id", userId);
                intent.putExtra("play_video", "true");
                intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));
                activity.startActivity(intent);
            } else {
                String userId = (String) listFlag.get(position).getField("user_id");
                String postID = listFlag.get(position).getId();
                BloggerDataController.getInstance().setDataItem(listFlag.get(position));
                Intent intent = new Intent(activity, HashTagDetailActivity.class);
                intent.putExtra("post_id", postID.startsWith("-") ? postID.substring(1) : postID);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        });
        // Keeps the post's aspect ratio at cell width with integer math: a 1080x1350 post in a 540
        // cell gets 540*1350/1080 = 675. Without a stored size, the height uses the view's current
        // width, or displayWidth if the view is not laid out yet.
        if (postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0) {
            holder.imgViewFlag.getLayoutParams().height = displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth();
        } else {
            holder.imgViewFlag.getLayoutParams().height = holder.imgViewFlag.getWidth() == 0 ? displayWidth : holder.imgViewFlag.getWidth();
        }
        holder.progressWheel.setVisibility(View.GONE);
        // Cancels any pending Universal Image Loader task on this holder, so a previous post's
        // image cannot finish loading into the reused view.
        ImageLoader.getInstance().cancelDisplayTask(holder.imageAware);
        holder.imgViewFlag.getLayoutParams().height = postCollectionModel.getHeight() != 0
                && postCollectionModel.getWidth() != 0 ?
                displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth() : holder.imgViewFlag.getWidth() == 0 ? displayWidth : holder.imgViewFlag.getWidth();
        // A layout width of zero or below (MATCH_PARENT is -1, WRAP_CONTENT is -2) is replaced
        // with displayWidth, so the Picasso resize below gets real pixel sizes.
        if (holder.imgViewFlag.getLayoutParams().width <= 0) {
            holder.imgViewFlag.getLayoutParams().width = displayWidth;
        }
        // Uses a fixed small size segment for the preview, independent of imageDimension.
        String imageURLSmall = "https://images.example/post/52xauto/" + postCollectionModel.getPostImage();

        // Show a small preview first, then load the full-size image over it
        Picasso.with(activity).load(imageURLSmall).placeholder(R.color.grey)
                .resize(holder.imgViewFlag.getLayoutParams().width,
                        holder.imgViewFlag.getLayoutParams().height).into(holder.imgViewFlag,
                new Callback() {
                    // The larger image is requested after the preview finishes, so its loading
                    // placeholder is the preview already in the view.
                    @Override
                    public void onSuccess() {
                        loadOriginalImage(holder, "https://images.example/post/" + imageDimension + postCollectionModel.getPostImage());
                    }

                    @Override
                    public void onError() {
                        // A failed preview still triggers the larger load, leaving the grey
                        // placeholder on screen until it arrives.
                        loadOriginalImage(holder, "https://images.example/post/" + imageDimension + postCollectionModel.getPostImage());
                    }
                });

        // The profile picture uses the AUTO_x106 size segment, with user_image shown while loading
        // or if the load fails.
        String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x106 + postCollectionModel.getUserProfileImage();
        Picasso.with(activity).load(imageURL).placeholder(R.drawable.user_image).into(holder.trending_grid_profilePic);
        holder.name.setText(StringUtils.capitalizeFully(postCollectionModel.getUserName()));

        String likes = postCollectionModel.getLikes();
        if (likes != null && !likes.equals("")) {
            String formtedLikes = Utility.formatNumber(likes);
            // The filled icon is used when the current Meteor user id is in the post's liked list.
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(isLiked(postCollectionModel , MeteorSingleton.getInstance().getUserId()) ? R.drawable.likeactive_grid :R.drawable.like_grid, 0, 0, 0);
            // Integer.parseInt needs Utility.formatNumber to return plain digits; any other text
            // throws NumberFormatException.
            if (Integer.parseInt(formtedLikes) != 0) {
                holder.tvLike.setText(formtedLikes);
            } else {
                holder.tvLike.setText("0");
            }
        } else {
            holder.tvLike.setText("0");
        }

        // getDate must hold a numeric string, because Long.valueOf throws on anything else.
        holder.duration.setText(Utility.formatTime(Long.valueOf(postCollectionModel.getDate())));
        // INVISIBLE rather than GONE keeps the row's layout space when the look cannot be tried.
        holder.tryItNowLayout.setVisibility(postCollectionModel.isLookTriable() ? View.VISIBLE : View.INVISIBLE);
        // Builds a LookModel from the raw Document. setTag stores the user name on the Document,
        // which is then read back as the look's first name. MainTabs receives the Document and
        // opens its image chooser, while ViewProfileNew pulls its try-this-look layout. Any other
        // host only gets the look stored in MakeOverDataController.
        holder.tryItNow.setOnClickListener(v->{
            LookModel lookModel=new LookModel();
            lookModel.setLooks(new ArrayList<LookModel.LooksBean>());
            Document datum = listFlag.get(position).setTag(postCollectionModel.getUserName());
            // The looks field must be a List; each non-null entry is converted to LooksBean by
            // writing it to JSON with Gson and reading it back.
            for (Object look : (List) datum.getField("looks")) {
                if (look != null)
                    lookModel.getLooks().add(new Gson().fromJson(new Gson().toJson(look), LookModel.LooksBean.class));
            }
            // The first sub_post entry is converted to SubPostBean with the same JSON round trip.
            lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(((List) datum.getField("sub_post")).get(0)), LookModel.SubPostBean.class));
            lookModel.setMainPostId(datum.getId());
            lookModel.setFirstName(datum.getTag().toString());

            MakeOverDataController.getInstance().setLook2Apply(lookModel);
            if(activity instanceof MainTabs) {
                (((MainTabs) activity)).data=datum;
                ((MainTabs) activity).openImageChooser(true);
            }else if(activity instanceof  ViewProfileNew) {
                ((ViewProfileNew) activity).pullTryThisLookLayout();
            }
        });
        // A missing comments_replies_count becomes "0"; any other value is turned into text by
        // string concatenation before formatting.
        String comments = listFlag.get(position).getField("comments_replies_count") != null ? listFlag.get(position).getField("comments_replies_count") + "" : "0";
        if (comments != null && !comments.equals("")) {
            String formtedComments = Utility.formatNumber(comments);
            if (Integer.parseInt(formtedComments) != 0) {
                holder.tvComment.setText(formtedComments);
            } else {
                holder.tvComment.setText("0");
            }
        } else {
            holder.tvComment.setText("0");
        }
    }


    /**
     * A null liked list counts as not liked, so posts nobody has liked get the outline icon.
     */
    private boolean isLiked(ProfileModel postCollectionModel , String userId) {
        return postCollectionModel.getLikedList() != null && postCollectionModel.getLikedList().contains(userId);
    }

    @Override
    public int getItemCount() {
        return listFlag.size();
    }

    /**
     * Replaces the whole list rather than appending to it, and notifyDataSetChanged rebinds every
     * visible cell.
     */
    public void addAll(List<Document> mArrayList) {

        listFlag = mArrayList;
        notifyDataSetChanged();
    }

    public interface OpenBottomSheetListener{
        public void openBottomSheet();
    }
    /**
     * Looks up the item's views once when the holder is created, so binding does not repeat
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TryThisLookViewCallback tryThisLookViewCallback;
        public TextView txtViewTitle;
        public ImageView imgViewFlag;
        public ImageViewAware imageAware;
        public ProgressWheel progressWheel;
        public TextView youtubeButton;
        public View imageFrame;

        private View tryItNowLayout;
        private View tryItNow;
        private PolygonImageView trending_grid_profilePic;
        private TextView tvLike;
        private TextView duration;
        private TextView name;
        private TextView tvComment;

        public ViewHolder(View view) {
            super(view);
            imgViewFlag = (ImageView) view.findViewById(R.id.image);
            // Created once per holder so that cancelDisplayTask and displayImage in the adapter
            // act on the same wrapper for this ImageView.
            imageAware = new ImageViewAware(imgViewFlag);
            progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
            // itemView is the view passed to super, so these lookups search the same hierarchy as
            // the ones above.
            youtubeButton = (TextView) itemView.findViewById(R.id.youtube_button);
            imageFrame = itemView.findViewById(R.id.image_frame);
            tryItNowLayout=itemView.findViewById(R.id.try_it_now_layout);
            tryItNow=itemView.findViewById(R.id.try_it_now);
            trending_grid_profilePic=(PolygonImageView) itemView.findViewById(R.id.trending_grid_profilePic);
            tvLike=(TextView) itemView.findViewById(R.id.like);
            duration=(TextView) itemView.findViewById(R.id.duration);
            name=(TextView) itemView.findViewById(R.id.name);
            tvComment=(TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }
}
