/*
 * Shows bookmarked posts as cards, looking each post id up in the "post" collection of the Meteor
 * client database, first with a "-" prefix and then without it. addAll filters and stores the ids,
 * and onBindViewHolder builds a ProfileModel from the found document to fill the image, author,
 * likes, comments and age of each card. Each card image loads in two stages: a small Picasso
 * thumbnail, then a larger image through Universal Image Loader whose progress drives the card's
 * ProgressWheel. Taps pass the document to BloggerDataController before opening
 * HashTagDetailActivity. The try-it-now button passes a built LookModel to MakeOverDataController
 * and then calls back into the hosting activity.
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
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

    private Activity activity;

    /**
     * Half the screen width in pixels, set once in the constructor; used as the card image width
     * and as the base for scaling its height.
     */
    private int displayWidth;

    /**
     * Builder shared by every full-size load, with memory and disk caching and RGB_565 bitmaps;
     * each load sets the holder's current drawable as its loading image before building.
     */
    private final DisplayImageOptions.Builder originalDisplayImageOptions;
    /**
     * Size segment of the full-size image path, such as "270xauto/", chosen once in the
     * constructor.
     */
    private final String imageDimension;

    /**
     * Ids of the bookmarked posts that were found when addAll ran; null until addAll is first
     * called.
     */
    private ArrayList <String> postIds;

    /**
     * Keeps a copy of the list without the posts found under neither id.
     */
    public void addAll(ArrayList <String> postIds){
        // The loop reads the caller's list while this copy shrinks, so removals never touch the
        // list being iterated. remove drops the first match, so an id listed twice and found under
        // neither key is removed once per pass, clearing both copies.
        this.postIds = new ArrayList<>(postIds);

        for(String strPst : postIds){
            Document document = MeteorSingleton.getInstance().getDatabase().getCollection("post")
                    .getDocument("-" + strPst);

            if (document == null) {
                // Fall back to the post id without the prefix
                document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(strPst);
            }

            // Drop a post that is found under neither id
            if (document == null) {
                this.postIds.remove( strPst);
            }
        }
        // Full refresh, since the whole list is replaced.
        notifyDataSetChanged();
    }
    public BookmarksAdapter(Activity activity) {
        this.activity = activity;
        // For example, a 1080-pixel-wide screen gives 540.
        this.displayWidth = Utility.getDisplayWidth(activity) / 2 ;

        this.originalDisplayImageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);

        // Sizes the full image from a quarter of the screen width: a 1080 screen gives 540 here,
        // halved to 270.
        this.imageDimension = getPostImageDimension(this.displayWidth/2);
    }

    /**
     * Maps a pixel width to a server size segment. Widths above MeteorConstants.MAX_WIDTH use
     * AUTO_x1080, and a width found in getPostImageDimensions is used as it is. Any other width is
     * replaced by the nearest listed size from Utility.findNearestNumber. For example, 270 gives
     * "270xauto/" when 270 is listed.
     */
    private String getPostImageDimension(final int displayWidth) {
        if(displayWidth > MeteorConstants.MAX_WIDTH){
            return MeteorConstants.AUTO_x1080;
        }
        else if(MeteorConstants.getPostImageDimensions().contains(displayWidth)){
            return displayWidth +"xauto/";
        }else{
            final int nearestSize = Utility.findNearestNumber(displayWidth, MeteorConstants.getPostImageDimensions());
            return nearestSize +"xauto/";
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list_trending, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // A tap anywhere on the card replays a tap on the image, so card and image share the
        // listener set in onBindViewHolder.
        v.setOnClickListener(view -> {
            viewHolder.imgViewFlag.performClick();
        });
        return viewHolder;
    }

    /**
     * The thumbnail already in the ImageView is kept as the loading image, so the card is not
     * blanked while the larger file downloads. The wheel is shown at zero on start and hidden on
     * failure, completion or cancellation.
     */
    private void loadOriginalImage(final ViewHolder holder, final String url) {
        final ImageLoadingListener imgListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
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
        };

        // Receives bytes read so far and the total size as the download proceeds.
        ImageLoadingProgressListener imageLoadingProgressListener = (imageUri, view, current, total) -> {

            setProgressWheelProgress(holder, current, total);
        };

        ImageLoader.getInstance().displayImage(url, holder.imageAware,
                originalDisplayImageOptions
                        .showImageOnLoading(holder.imgViewFlag.getDrawable()).build(),
                imgListener , imageLoadingProgressListener);
    }

    /**
     * Turns bytes read into a wheel angle out of 360: 512 of 1024 gives 0.5 and so 180. The ratio
     * is clamped to 0..1. A total of 0 with current above 0 gives Infinity, clamped to 360, while
     * 0 of 0 gives NaN, which passes both checks and casts to 0.
     */
    private void setProgressWheelProgress(final ViewHolder holder,final int current,final int total) {
        float percentage = current / (float) total;
        if (percentage < 0) {
            percentage = 0;
        }
        if (percentage > 1) {
            percentage = 1;
        }
        int progress = Math.min(360, (int) (percentage * 360));
        holder.progressWheel.setProgress(progress);
        holder.progressWheel.setTextColor(Color.WHITE);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position){

        // Same two-key lookup as addAll, repeated here because the collection may change after the
        // ids were filtered.
        Document d = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + postIds.get(position));

        if (d == null) {
            // Fall back to the post id without the prefix
            d = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(postIds.get(position));
        }

        // Nothing to show when the post is found under neither id
        if (d == null) {
            L.d(" postID ");
            // The holder is hidden so nothing from its previous position shows or takes taps.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        final Document document = d;
        // Clears the INVISIBLE state a recycled holder may carry from a missing post.
        holder.itemView.setVisibility(View.VISIBLE);
        final ProfileModel postCollectionModel = new ProfileModel(document, "");
        // The button is shown only for web_content posts whose source contains "youtube" in any
        // case. Otherwise it is hidden, so a recycled holder drops it.
        if(postCollectionModel.getMediaType() != null
                && postCollectionModel.getMediaType().equals("web_content")
                && postCollectionModel.getSource() != null && postCollectionModel.getSource().toLowerCase().contains("youtube")){
            holder.youtubeButton.setVisibility(View.VISIBLE);
            holder.youtubeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    final String userId = (String) document.getField("user_id");
                    final String id = document.getId();
                    // Set the current data item to controller to display in detail activity


                    BloggerDataController.getInstance().setDataItem(document);

                    final Intent detailActivity = new Intent(activity, HashTagDetailActivity.class);
                    // The detail screen receives the id without its leading "-".
                    detailActivity.putExtra("post_id", id.startsWith("-") ? id.substring(1) : id);
                    detailActivity.putExtra("user_id", userId);
                    // play_video and videoId are added only on the video path; the other branch of
                    // the image listener opens the same activity without them.
                    detailActivity.putExtra("play_video", "true");
                    detailActivity.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));
                    activity.startActivity(detailActivity);
                }
            });
        }
        else
            holder.youtubeButton.setVisibility(View.GONE);

        // Set again on every bind, so the lambda captures this position's document and model.
        holder.imgViewFlag.setOnClickListener(view -> {
            if("web_content".equals(postCollectionModel.getMediaType())
                    && postCollectionModel.getSource() != null && postCollectionModel.getSource().toLowerCase().contains("youtube")){
                final String userId = (String) document.getField("user_id");
                final String id = document.getId();
                // Set the current data item to controller to display in detail activity
                BloggerDataController.getInstance().setDataItem(document);

                final Intent detailActivity = new Intent(activity, HashTagDetailActivity.class);
                detailActivity.putExtra("post_id", id.startsWith("-") ? id.substring(1) : id);
                detailActivity.putExtra("user_id", userId);
                detailActivity.putExtra("play_video", "true");
                detailActivity.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));
                activity.startActivity(detailActivity);
            }
            else {
                final String userId = (String) document.getField("user_id");
                final String id = document.getId();
                // Set the current data item to controller to display in detail activity
                BloggerDataController.getInstance().setDataItem(document);

                final Intent detailActivity = new Intent(activity, HashTagDetailActivity.class);
                detailActivity.putExtra("post_id", id.startsWith("-") ? id.substring(1) : id);
                detailActivity.putExtra("user_id", userId);
                activity.startActivity(detailActivity);
            }
        });

        //if image height and width are available
        if (postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0 )
            //calculate aspect ratio based on the original image height and width
            holder.imgViewFlag.getLayoutParams().height = this.displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth();
        else
            //provide manual height
            holder.imgViewFlag.getLayoutParams().height = holder.imgViewFlag.getWidth() == 0? this.displayWidth:holder.imgViewFlag.getWidth();

        holder.progressWheel.setVisibility(View.GONE);
        // Stops any full-size load still running for this holder's earlier position, so it cannot
        // finish into the recycled view.
        ImageLoader.getInstance().cancelDisplayTask(holder.imageAware);
        // Scales the height to the post's aspect ratio from displayWidth using integer division:
        // with displayWidth 540 and an image 800 wide and 1000 high, 540*1000/800 = 675. Without
        // both sizes it uses the view's measured width, or displayWidth if the view has not been
        // laid out yet.
        holder.imgViewFlag.getLayoutParams().height = postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0 ?
                this.displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth() :
                holder.imgViewFlag.getWidth() == 0? this.displayWidth:holder.imgViewFlag.getWidth();

        // Fall back to the display width when the image width is unset
        if (holder.imgViewFlag.getLayoutParams().width <= 0) {
            holder.imgViewFlag.getLayoutParams().width = this.displayWidth;
        }

        // Thumbnail at the fixed 52-wide size, resized to the view's layout size, with a grey
        // placeholder.
        String imageURLSmall = "https://media-cdn.example/post/52xauto/" + postCollectionModel.getPostImage();
        Picasso.with(this.activity).load(imageURLSmall).placeholder(R.color.grey)
                .resize(holder.imgViewFlag.getLayoutParams().width, holder.imgViewFlag.getLayoutParams().height).into(holder.imgViewFlag,
                new Callback() {
                // The full-size load starts whether the thumbnail succeeds or fails, so a failed
                // thumbnail still ends with the larger image.
                @Override
                public void onSuccess() {
                    loadOriginalImage(holder, "https://media-cdn.example/post/" + imageDimension + postCollectionModel.getPostImage());
                }

                @Override
                public void onError() {
                    loadOriginalImage(holder, "https://media-cdn.example/post/" + imageDimension + postCollectionModel.getPostImage());
                }
            });

        // Author picture from the users path with the AUTO_x106 size segment.
        String userPicUrl = "https://media-cdn.example/users/" + MeteorConstants.AUTO_x106
                + postCollectionModel.getUserProfileImage();
        Picasso.with(this.activity).load(userPicUrl).placeholder(R.drawable.user_image).into(holder.trending_grid_profilePic);
        holder.name.setText(StringUtils.capitalizeFully(postCollectionModel.getUserName()));

        String likes = postCollectionModel.getLikes();

        if (likes != null && !likes.equals("")) {
            String formatedLikes = Utility.formatNumber(likes);
            // The active like icon is used only when the current user's id is in the post's liked
            // list.
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(!isLiked(postCollectionModel, MeteorSingleton.getInstance().getUserId()) ? R.drawable.like_grid : R.drawable.likeactive_grid, 0 , 0 , 0);

            // The output of formatNumber is parsed as an int; a zero count is written as "0".
            if (Integer.parseInt(formatedLikes) != 0) {holder.tvLike.setText(formatedLikes); }
            else holder.tvLike.setText("0");
        }
        else {
            holder.tvLike.setText("0");
        }

        // The post date is parsed as a long and formatted by Utility.formatTime for the age label.
        holder.duration.setText(Utility.formatTime(Long.valueOf(postCollectionModel.getDate())));

        // INVISIBLE rather than GONE keeps the card layout the same for posts without a look.
        holder.tryItNowLayout.setVisibility(postCollectionModel.isLookTriable() ? View.VISIBLE : View.INVISIBLE);
        holder.tryItNow.setOnClickListener(v -> {
            // Builds the look to apply: each non-null "looks" entry becomes a LooksBean by turning
            // it into JSON and parsing it back, and the first "sub_post" entry becomes the
            // SubPostBean.
            LookModel look2Apply = new LookModel();
            look2Apply.setLooks(new ArrayList<>());
            // The tag carries the author's user name, read back below as the look's first name.
            Document doc = document.setTag(postCollectionModel.getUserName());
            for (Object lookData : (List) doc.getField("looks")) {
                if(lookData != null)
                    look2Apply.getLooks().add(new Gson().fromJson(new Gson().toJson(lookData), LookModel.LooksBean.class));

            }

            LookModel.SubPostBean subPostBean = new Gson().fromJson(new Gson().toJson(((List) doc.getField("sub_post")).get(0)), LookModel.SubPostBean.class);

            look2Apply.setSubPost(subPostBean);
            look2Apply.setMainPostId(doc.getId());
            look2Apply.setFirstName(doc.getTag().toString());
            // The look is kept in the controller singleton for whichever screen applies it next.
            MakeOverDataController.getInstance().setLook2Apply(look2Apply);

            // MainTabs gets the document and opens the image chooser, and ViewProfileNew pulls its
            // try-this-look layout. Any other host only gets the stored look.
            if (activity instanceof MainTabs) {
                ((MainTabs) activity).data = doc;

                ((MainTabs) activity).openImageChooser(true);
            }
            else if(activity instanceof ViewProfileNew)
                ((ViewProfileNew)activity).pullTryThisLookLayout();
        });

        // The count field is appended to a string so its value becomes text whatever its type; a
        // missing field gives "0".
        String commentCount = "";
        if (document.getField("comments_replies_count") != null) {
            commentCount += document.getField("comments_replies_count");
        } else
            commentCount = "0";
        if (commentCount != null && !commentCount.equals("")) {
            String formattedComment = Utility.formatNumber(commentCount);

            if (Integer.parseInt(formattedComment) != 0) {
                holder.tvComment.setText(formattedComment);
            }
            else {
                holder.tvComment.setText("0");
            }
        }
        else {
            holder.tvComment.setText("0");
        }
    }

    /**
     * False when the liked list is null; true only when it contains the given user id.
     */
    private boolean isLiked(final ProfileModel postCollectionModel, final String userId) {
        return  postCollectionModel.getLikedList() != null && postCollectionModel.getLikedList().contains(userId);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before addAll has run.
        return this.postIds == null ? 0 : this.postIds.size();
    }

    public interface OpenBottomSheetListener {
        void openBottomSheet();
    }

    /**
     * Holds the views looked up once per inflated card. imageAware wraps the image view so that
     * Universal Image Loader loads can be started and cancelled per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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

        private TryThisLookViewCallback tryThisLookViewCallback;

        private TextView tvComment;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgViewFlag = (ImageView)itemLayoutView.findViewById(R.id.image);
            imageAware = new ImageViewAware(imgViewFlag);
            progressWheel = (ProgressWheel)itemLayoutView.findViewById(R.id.progressWheel);
            youtubeButton = (TextView)itemView.findViewById(R.id.youtube_button);
            imageFrame = itemView.findViewById(R.id.image_frame);
            tryItNowLayout = itemView.findViewById(R.id.try_it_now_layout);
            tryItNow = itemView.findViewById(R.id.try_it_now);
            trending_grid_profilePic = (PolygonImageView) itemView.findViewById(R.id.trending_grid_profilePic);
            tvLike = (TextView) itemView.findViewById(R.id.like);
            duration = (TextView) itemView.findViewById(R.id.duration);
            name = (TextView) itemView.findViewById(R.id.name);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }
}
