/*
 * Feeds a RecyclerView with trending posts. When the attached layout manager is a
 * LinearLayoutManager it shows a full-width list cell, otherwise a compact grid cell, and it
 * always appends one extra progress row after the data. setDataItem must run before any binding:
 * it stores the cells, takes a snapshot of the logged-in user document used for bookmark state,
 * and builds a list of documents in the same order for the edit/delete view. Each post cell wraps
 * its Document in a PostCollectionModel, loads a small preview and then a larger image sized from
 * the display width, shows like and comment counts, and wires taps to Meteor method calls or
 * Activity intents.
 */
package com.tallavex.consumer.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.TrendingFragment;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.CommentDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.lieteners.ShowNoInternetListener;
import com.tallavex.consumer.login.MobileRegistrationTwo;
import com.tallavex.consumer.model.GridListCellModel;
import com.tallavex.model.PostCollectionModel;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pierfrancescosoffritti.youtubeplayer.StandAloneYoutubePlayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Type codes shared by getItemViewType and onCreateViewHolder: -2 is the trailing progress row, -1
 * a list cell, 0 a grid cell and 1 a grid ad cell.
 */
public class AdapterForGridViewTrending extends RecyclerView.Adapter<AdapterForGridViewTrending.ViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<GridListCellModel> gridData;
    /**
     * Kept as an unbuilt builder so each load can set its own loading placeholder with
     * showImageOnLoading just before calling build(). The placeholder in effect is therefore the
     * one set by the most recent call.
     */
    private DisplayImageOptions.Builder originalDisplayOption;
    /**
     * Screen width in pixels, read once in the constructor. List images span all of it and grid
     * images use half of it.
     */
    private int displayWidth;
    /**
     * Snapshot of the logged-in user taken in setDataItem. isBookmarked reads its posts_bookmarked
     * field, so bookmark icons follow this snapshot until setDataItem runs again.
     */
    private Document userDoc;
    /**
     * URL size segment for grid originals, computed once from a quarter of the display width.
     */
    private String imageDimensionForGrid;
    /**
     * The hosting context cast to MainTabs in the constructor, so a context of any other type
     * throws ClassCastException there.
     */
    private MainTabs mainTabs;
    private TrendingFragment trendingFragment;
    private ShowNoInternetListener showNoInternetListener;
    /**
     * Single throttle flag for the whole adapter, not one per row. While it is true, like taps in
     * every list row are ignored. It is cleared after 1000 ms or when the server replies,
     * whichever comes first.
     */
    boolean likeIsHitAlready;
    /**
     * Throttle flag for bookmark taps across all rows, with the same reset rules as
     * likeIsHitAlready. It does not hold bookmark state; isBookmarked does.
     */
    boolean bookmarked;
    /**
     * Documents in the same order as gridData, rebuilt by setDataItem. A row position therefore
     * indexes both lists, which is what the edit/delete view relies on when it gets
     * getLayoutPosition().
     */
    private ArrayList<Document> documents;
    /**
     * URL size segment for list originals, computed once from half the display width.
     */
    private String imageDimensionForList;


    /**
     * The constructor casts context to MainTabs and the listener to TrendingFragment, so both must
     * really be those types. Image sizes are fixed here. On a 1080 px wide display, grid originals
     * ask for getPostImageDimension(270) and list originals ask for getPostImageDimension(540).
     */
    public AdapterForGridViewTrending(Context context, RecyclerView recyclerView,ShowNoInternetListener mlistener) {
        this.context = context;
        this.mainTabs = (MainTabs) context;
        this.recyclerView = recyclerView;
        displayWidth = Utility.getDisplayWidth(context);
        imageDimensionForGrid = getPostImageDimension(displayWidth/4);
        imageDimensionForList = getPostImageDimension(displayWidth/2);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888. This halves
        // bitmap memory but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        originalDisplayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .decodingOptions(options)
                .bitmapConfig(Bitmap.Config.RGB_565);
        this.showNoInternetListener = mlistener;
        trendingFragment=(TrendingFragment)mlistener;
    }

    /**
     * Same mapping as the overload below, applied to the full display width.
     */
    private String getPostImageDimension() {
        int displayWidth = Utility.getDisplayWidth(context);
        if (displayWidth > MeteorConstants.MAX_WIDTH) {
            return MeteorConstants.AUTO_x1080;
        } else if (MeteorConstants.getPostImageDimensions().contains(displayWidth)) {
            return displayWidth + "xauto/";
        } else {
            return Utility.findNearestNumber(displayWidth, MeteorConstants.getPostImageDimensions()) + "xauto/";
        }
    }

    /**
     * Turns a pixel width into a size segment for the image URLs. Widths above
     * MeteorConstants.MAX_WIDTH get the fixed AUTO_x1080 segment. A width found in the supported
     * list is used as is with "xauto/" appended. Any other width is snapped by
     * Utility.findNearestNumber to an entry of that list before "xauto/" is appended.
     */
    private String getPostImageDimension(int width) {
        if (width > MeteorConstants.MAX_WIDTH) {
            return MeteorConstants.AUTO_x1080;
        } else if (MeteorConstants.getPostImageDimensions().contains(width)) {
            return width + "xauto/";
        } else {
            return Utility.findNearestNumber(width, MeteorConstants.getPostImageDimensions()) + "xauto/";
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount reports one extra row, so position gridData.size() is the spinner. This
        // check comes first, so the code below never indexes past the end. With 10 posts,
        // positions 0 to 9 are posts and position 10 is the spinner.
        if (position == gridData.size()) {
            return -2;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return -1;
        }
        return gridData.get(position).isAd() ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anything that is not -2, -1 or 0 falls through to the ad layout, so type 1 gets a
        // GridAdViewHolder. The spinner is built in code, not inflated.
        return viewType == -2 ?
                new ProgressViewHolder(new ColorProgressSpinner(context).setColor(Color.parseColor("#2196f3"))) :
                viewType == -1 ?
                        new ListViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.trending_list_cell, parent, false)) :
                        viewType == 0 ?
                                new GridAdapter(LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.card_view_list_trending, parent, false)) :
                                new GridAdViewHolder(LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.grid_ad_item_trending, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only list holders get a model argument. Grid, ad and progress holders get none and read
        // gridData themselves. The ProgressViewHolder test keeps the trailing row in list mode out
        // of the model path.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && !(holder instanceof ProgressViewHolder)) {
            // The position bound guards against the trailing row, which has no entry in gridData.
            PostCollectionModel postCollectionModel = position < gridData.size() ?
                new PostCollectionModel(gridData.get(position).getDocument()) : null;
            if(postCollectionModel!=null)
                holder.setData(new PostCollectionModel(gridData.get(position).getDocument()));
        } else {
            holder.setData();
        }
    }

    @Override
    public int getItemCount() {

        // Returns 0 before setDataItem has run, so not even the spinner shows. With an empty list
        // it returns 1, and ProgressViewHolder then hides itself.
        return gridData == null ? 0 : gridData.size()+1;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and refreshes the logged-in
     * user snapshot so bookmark icons follow the latest server state. A null list throws at the
     * loop. notifyDataSetChanged makes every visible row bind again.
     */
    public void setDataItem(ArrayList<GridListCellModel> data) {
        userDoc = MeteorSingleton.getInstance().getLoggedInUser();
        gridData = data;
        documents = new ArrayList<>();
        for (GridListCellModel cell : data) documents.add(cell.getDocument());
        L.d("setDataItem" + data.size());
        notifyDataSetChanged();
    }

    /**
     * A missing liked list counts as not liked, the same as a list that lacks the user id.
     */
    private boolean isLiked(PostCollectionModel postCollectionModel, String currentUserId) {
        return postCollectionModel.getLikedList() != null && postCollectionModel.getLikedList().contains(currentUserId);
    }


   /**
    * Adds each top-level comment to the replies stored in repliesHashMap under its comment id,
    * then stores the total in CommentDataController. For example, three comments where one has 2
    * replies and the others have no entry give 3 + 2 = 5. Missing entries add nothing.
    */
   private void countTotalCommentsAndReplies(HashMap repliesHashMap, List<CommentsListModel> commentsList){
        int count=commentsList.size();
        for(int i=0;i<commentsList.size();i++) {
                ArrayList reply=(ArrayList)repliesHashMap.get(commentsList.get(i).getComment_id());
            if(reply!=null){
                count=count+reply.size();
            }
        }
        CommentDataController.getCommentDataController().setTotalComments(count);
    }

    /**
     * A post with no user id is never treated as the current user's.
     */
    private boolean isMyPost(PostCollectionModel postCollectionModel, String currentUserId) {
        return postCollectionModel.getUserId() != null && postCollectionModel.getUserId().equals(currentUserId);
    }

    /**
     * Reads bookmark state from the userDoc snapshot, not from the server. A missing user document
     * or a missing posts_bookmarked field means not bookmarked.
     */
    private boolean isBookmarked(PostCollectionModel postCollectionModel) {
        if (userDoc != null) {
            ArrayList followers = ((ArrayList<String>) userDoc.getField("posts_bookmarked"));
            if (followers !=null) {
                String postId = postCollectionModel.getPostId();
                // A leading hyphen is stripped here, as the click handlers do before sending the
                // id.
                if (postId.startsWith("-")) {
                    postId = postId.substring(1);
                }
                return followers.contains(postId);
            }
        }
        return false;
    }


    /**
     * Untitled dialog with a Login button that goes through showLoginPage and a Cancel button that
     * only dismisses it.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton("Login", (dialog, which) -> showLoginPage());
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showLoginPage() {
        // login_first=true is sent so the registration screen knows it was opened to force a
        // login, and a toast tells the user to log in.
        Intent i = new Intent(context, MobileRegistrationTwo.class);
        i.putExtra("login_first", true);
        context.startActivity(i);
        Utility.showToast(context.getApplicationContext(), context.getString(R.string.please_login_first));
    }

    /**
     * Shared base so onBindViewHolder can call setData on any holder. The varargs let list cells
     * take a model while the other holders take nothing.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData(Object... objects);


        @SuppressWarnings("TypeParameterUnusedInFormals")
        <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }
    }


    /**
     * Full-width post cell used when the layout manager is a LinearLayoutManager. It is bound with
     * a PostCollectionModel in params[0].
     */
    class ListViewHolder extends ViewHolder {
        View item;
        private PolygonImageView ivProfile;
        private ImageView ivMore;
        private TextView tvUserName;
        private LinearLayout comment_layout;
        /**
         * One wrapper around ivFullImg, reused for both the preview load and the original load.
         */
        private ImageViewAware imageAware;
        private TextView source;
        private TextView tvMsg;
        private TextView tvLike;
        private TextView tvTime;
        private ImageView ivLike;
        private TextView youtubeButton;
        private ImageView ivStyleBook;
        private View imageFrame;
        private ImageView ivShare;
        private ImageView ivFullImg;
        private LinearLayout llSimilar;
        private ProgressWheel progressWheel;
        private View tryItNow;
        private TextView tvCommentCount;



        public ListViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.trending_profilePic);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvUserName = itemView.findViewById(R.id.trending_name);
            comment_layout = itemView.findViewById(R.id.comment_layout);
            ivFullImg = itemView.findViewById(R.id.trending_fullImg);
            imageAware = new ImageViewAware(ivFullImg);
            tvLike = itemView.findViewById(R.id.tv_like_count);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivLike = itemView.findViewById(R.id.iv_like);
            ivStyleBook = itemView.findViewById(R.id.iv_stylebook);
            ivShare = itemView.findViewById(R.id.iv_share);
            // Sharing stays disabled until an original image load completes, because only
            // onLoadingComplete in loadOriginalImage enables it.
            ivShare.setEnabled(false);
            llSimilar = itemView.findViewById(R.id.ll_similar);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            tryItNow = itemView.findViewById(R.id.try_it_now);
            progressWheel = itemView.findViewById(R.id.progressWheel);
            youtubeButton = itemView.findViewById(R.id.youtube_button);
            source = itemView.findViewById(R.id.source);
            imageFrame = itemView.findViewById(R.id.image_frame);
            tvCommentCount=itemView.findViewById(R.id.tv_comment_count);
            item = itemView;
        }

        /**
         * Loads the larger image over whatever ivFullImg shows now, usually the preview, which
         * stays as the loading placeholder so the cell does not flash grey. The wheel appears when
         * loading starts and hides on failure, completion or cancellation. The progress callback
         * drives it in degrees.
         */
        private void loadOriginalImage(String URL) {
            ImageLoader.getInstance().displayImage(URL, imageAware, originalDisplayOption
                    .showImageOnLoading(ivFullImg.getDrawable())
                    .build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressWheel.setVisibility(View.VISIBLE);
                    progressWheel.setProgress(0);
                    progressWheel.setText("");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressWheel.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressWheel.setVisibility(View.GONE);
                    ivShare.setEnabled(true);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressWheel.setVisibility(View.GONE);
                }

            }, (imageUri, view, current, total) -> setProgressWheelProgress(current, total));
        }

        /**
         * Converts downloaded bytes into a sweep of 0 to 360 degrees. For example, 250000 of
         * 1000000 bytes gives 0.25 and therefore 90 degrees. The clamps cover an unknown size. A
         * total of -1 makes percent negative, which becomes 0. A total of 0 with some bytes read
         * gives Infinity, which becomes 1 and so 360 degrees. 0 of 0 gives NaN, which fails both
         * tests and casts to 0.
         */
        private void setProgressWheelProgress(int current, int total) {
            float percent = (float) current / total;
            if (percent < 0.0f) {
                percent = 0.0f;
            }
            if (percent > 1.0f) {
                percent = 1.0f;
            }

            int degree = (int) (360 * percent);

            degree = Math.min(360, degree);

            progressWheel.setProgress(degree);
        }

        @Override
        void setData(Object... params) {
            progressWheel.setVisibility(View.GONE);
            // params[0] must be a PostCollectionModel. Every listener below is set again on each
            // bind, so its closure captures the model of the row currently shown.
            PostCollectionModel postCollectionModel = (PostCollectionModel) params[0];
            String imageURL2 = "https://images.example/users/"+ MeteorConstants.AUTO_x106 + postCollectionModel.getUserProfileImage();

            Picasso.with(itemView.getContext()).load(imageURL2).placeholder(R.drawable.placeholder_list).into(ivProfile);
            tvUserName.setText(StringUtils.capitalizeFully(postCollectionModel.getUserName()));

            tvUserName.setOnClickListener(v -> openUserProfile(postCollectionModel));
            ivProfile.setOnClickListener(v -> openUserProfile(postCollectionModel));

            // Two URLs for the same post image: a narrow preview and a larger image sized by
            // imageDimensionForList.
            String imageURL = "https://images.example/post/" + "52xauto/" + postCollectionModel.getPostImage();
            String originalImage = "https://images.example/post/" + imageDimensionForList + postCollectionModel.getPostImage();

            // The tag holds the image name last loaded into this view. When a recycled holder is
            // bound to the same image again, the reload is skipped and the current bitmap stays.
            if (!(ivFullImg.getTag() != null && ivFullImg.getTag().equals(postCollectionModel.getPostImage()))) {
                // Show the small preview first unless the full image is already cached on disk
                if (!ImageLoader.getInstance().getDiskCache().get(originalImage).exists()) {
                // The preview goes first, and the larger image starts when the preview completes
                // or fails. A failed preview therefore still leads to the larger load.
                ImageLoader.getInstance().displayImage(imageURL, imageAware, originalDisplayOption
                        .showImageOnLoading(R.color.grey)
                        .build(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadOriginalImage(originalImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadOriginalImage(originalImage);
                    }
                });
                } else {
                    loadOriginalImage(originalImage);
                }
                // The tag is set right after the loads start, not when they finish. Binding the
                // same image again while it is still loading therefore also skips the reload.
                ivFullImg.setTag(postCollectionModel.getPostImage());
            }


            // Keeps the post's aspect ratio across the full display width. For example,
            // displayWidth 1080 and a post 800 wide by 1200 high give 1080 × 1200 / 800 = 1620 px.
            // If either dimension is 0, the view's current width is used, or the display width
            // before the first layout (width 0), which makes a square.
            if (postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0) {
                ivFullImg.getLayoutParams().height = (displayWidth * postCollectionModel.getHeight()) / postCollectionModel.getWidth();
            } else {
                ivFullImg.getLayoutParams().height = ivFullImg.getWidth() == 0 ? displayWidth : ivFullImg.getWidth();
            }

            // Web content is cut at 350 characters and other media at 200, with "..." appended.
            // The test is >=, so a description of exactly 200 characters also gets "..." after all
            // 200.
            if(postCollectionModel.getMediaType().equals("web_content")){
                if(postCollectionModel.getDescription().length()>=350){
                    tvMsg.setText(postCollectionModel.getDescription().substring(0,350)+"...");
                }else{
                    tvMsg.setText(postCollectionModel.getDescription());
                }
            }else {
                if(postCollectionModel.getDescription().length()>=200){
                    tvMsg.setText(postCollectionModel.getDescription().substring(0,200)+"...");
                }else{
                    tvMsg.setText(postCollectionModel.getDescription());
                }
            }

            Utility.createHashTagClick(context, tvMsg);
            String time = Utility.formatTime(Long.valueOf(postCollectionModel.getDate()));

            tvTime.setText(time);
            // INVISIBLE rather than GONE keeps the try-it-now space, so cells with and without it
            // line up the same way.
            item.findViewById(R.id.try_it_now_layout).setVisibility(postCollectionModel.isLookTriable() ? View.VISIBLE : View.INVISIBLE);

            // Builds a LookModel from the row's raw document, read again from gridData at click
            // time through getLayoutPosition. Each non-null "looks" entry and the first "sub_post"
            // entry are converted to beans by a Gson round trip to JSON. The look is stored in
            // MakeOverDataController and the document in MainTabs before openImageChooser is
            // called.
            tryItNow.setOnClickListener(v -> {
                LookModel lookModel = new LookModel();
                lookModel.setLooks(new ArrayList<>());
                // setTag returns the document itself. The user name stored here is read back below
                // as the look's first name.
                Document datum = gridData.get(getLayoutPosition()).getDocument().setTag(postCollectionModel.getUserName());

                List looksFields = (List) datum.getField("looks");
                for (Object look : looksFields) {
                    if (look != null) {
                        lookModel.getLooks().add(new Gson().fromJson(new Gson().toJson(look), LookModel.LooksBean.class));
                    }
                }
                // Expects "sub_post" to be a list with at least one entry, because only get(0) is
                // used.
                lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(((List) datum.getField("sub_post")).get(0)), LookModel.SubPostBean.class));
                lookModel.setMainPostId(datum.getId());
                lookModel.setFirstName(datum.getTag().toString());

                MakeOverDataController.getInstance().setLook2Apply(lookModel);
                ((MainTabs) context).data = datum;
                ((MainTabs) context).openImageChooser(true);

            });

            String likes = postCollectionModel.getLikes();

            // An empty or null like count shows only the R.string.likes text.
            if (likes != null && !likes.equals("")) {
                String formtedLikes = Utility.formatNumber(likes);

                // The formatted count is parsed back to an int. A count that formats to "1" gets
                // R.string.likes, any other nonzero count gets R.string.like, and zero shows
                // R.string.likes with no number.
                if(Integer.parseInt(formtedLikes)!=0){
                    tvLike.setText(Utility.createSpannableText(formtedLikes, formtedLikes.length()==1 && (Integer.parseInt(formtedLikes)==1)? context.getString(R.string.likes):context.getString(R.string.like)));
                }else {
                    tvLike.setText(context.getString(R.string.likes));
                }

            } else {
                tvLike.setText(context.getString(R.string.likes));
            }
            String commentCount = postCollectionModel.getCommentCount();
            L.d(commentCount+" "+getLayoutPosition());
            // Same rules as the like label. A count that formats to "1" gets "Comment" and any
            // other nonzero count gets "Comments". A count that is zero, empty or null shows just
            // "Comment".
            if (commentCount != null && !commentCount.equals("")) {
                String formtedLikes = Utility.formatNumber(commentCount);

                if(Integer.parseInt(formtedLikes)!=0){
                    tvCommentCount.setText(Utility.createSpannableText(formtedLikes,formtedLikes.length()==1 && (Integer.parseInt(formtedLikes)==1)? "Comment":"Comments"));
                }else {
                    tvCommentCount.setText("Comment");
                }

            }else{
                tvCommentCount.setText("Comment");
            }

            // Liked state comes from the bound model's liked list. Bookmark state comes from the
            // userDoc snapshot.
            ivLike.setImageResource(!isLiked(postCollectionModel, MeteorSingleton.getInstance().getUserId()) ? R.drawable.like : R.drawable.like_selected);
            ivStyleBook.setImageResource(!isBookmarked(postCollectionModel) ? R.drawable.add_to_stylebook : R.drawable.add_to_stylebook_saved);

            // Checks run in this order: a logged-out user gets the login alert, and a disconnected
            // Meteor client or no network shows the listener's no-internet image. Otherwise that
            // image is hidden and an empty user id triggers the login alert. Only after that does
            // the throttle apply.
            ivLike.setOnClickListener(v -> {
                if (!MeteorSingleton.getInstance().isLoggedIn()) {
                    showAlert(context.getString(R.string.login_to_like));
                } else if ((MeteorSingleton.hasInstance()
                        && !MeteorSingleton.getInstance().isConnected())
                        || !Utility.isInternetConnected(context)) {
                    showNoInternetListener.showNoInternetImage();

                } else{
                    showNoInternetListener.hideNoInternetImage();
                    if (MeteorSingleton.getInstance().getUserId().equalsIgnoreCase("") && MeteorSingleton.getInstance().getUserId() != null) {
                        showAlert(context.getString(R.string.login_to_like));
                    } else {
                        // The first tap sets the flag. Further taps on any row are ignored for one
                        // second or until the server answers, whichever comes first.
                        if (!likeIsHitAlready) {
                            likeIsHitAlready = true;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    likeIsHitAlready = false;
                                }
                            }, 1000);
                            // The leading hyphen is stripped before sending, in the same way as in
                            // isBookmarked and the detail intents.
                            String postId = postCollectionModel.getPostId();

                            if (postId.startsWith("-")) {
                                postId = postId.substring(1);
                            }

                            // likePost or unlikePost is chosen from the liked list as it was
                            // bound. The icon changes before the call returns, and the reply only
                            // clears the throttle flag.
                            if (!isLiked(postCollectionModel, MeteorSingleton.getInstance().getUserId())) {
                                ivLike.setImageResource(R.drawable.like_selected);
                                MeteorSingleton
                                        .getInstance()
                                        .call("likePost", new Object[]{postId}, new ResultListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                likeIsHitAlready = false;
                                            }

                                            @Override
                                            public void onError(String error, String reason, String details) {
                                                likeIsHitAlready = false;
                                            }
                                        });
                            } else {
                                ivLike.setImageResource(R.drawable.like);
                                MeteorSingleton
                                        .getInstance()
                                        .call("unlikePost", new Object[]{postId}, new ResultListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                likeIsHitAlready = false;
                                            }

                                            @Override
                                            public void onError(String error, String reason, String details) {
                                                likeIsHitAlready = false;
                                            }
                                        });
                            }
                        }
                    }
                }
            });

            // Same gates and one-second throttle as the like handler, with two differences: the
            // first gate checks for a null user id, and an empty id opens the login screen
            // directly without the alert.
            ivStyleBook.setOnClickListener(v -> {
                if (MeteorSingleton.getInstance().getUserId() == null) {
                    showAlert(context.getString(R.string.login_to_bookmark));
                } else if ((MeteorSingleton.hasInstance()
                        && !MeteorSingleton.getInstance().isConnected())
                        || !Utility.isInternetConnected(context)) {
                    showNoInternetListener.showNoInternetImage();

                } else{
                    showNoInternetListener.hideNoInternetImage();
                    if (MeteorSingleton.getInstance().getUserId().equalsIgnoreCase("") && MeteorSingleton.getInstance().getUserId() != null) {
                        showLoginPage();
                    } else {
                        if (!bookmarked) {
                            bookmarked = true;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bookmarked = false;
                                }
                            }, 1000);
                            String postId = postCollectionModel.getPostId();

                            if (postId.startsWith("-")) {
                                postId = postId.substring(1);
                            }
                            // The direction is chosen from the userDoc snapshot. The icon changes
                            // at once, and the server reply only clears the throttle flag.
                            if (!isBookmarked(postCollectionModel)) {
                                ivStyleBook.setImageResource(R.drawable.add_to_stylebook_saved);
                                L.d("bookmarked " + postId);
                                MeteorSingleton
                                        .getInstance()
                                        .call("addBookmarkToPost", new Object[]{postId}, new ResultListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                L.d("onSuccess");
                                                bookmarked = false;
                                            }

                                            @Override
                                            public void onError(String error, String reason, String details) {
                                                bookmarked = false;
                                            }
                                        });
                            } else {
                                L.d("unBookmarked " + postId);
                                ivStyleBook.setImageResource(R.drawable.add_to_stylebook);
                                MeteorSingleton
                                        .getInstance()
                                        .call("removeBookmark", new Object[]{postId}, new ResultListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                L.d("onSuccess");
                                                bookmarked = false;
                                            }

                                            @Override
                                            public void onError(String error, String reason, String details) {
                                                bookmarked = false;
                                            }
                                        });
                            }
                        }
                    }
                }
            });

            // Hands the post URL, the larger image URL and the description to the MainTabs share
            // dialog. The button only becomes enabled once that image has loaded.
            ivShare.setOnClickListener(view -> mainTabs.openShareDialog(postCollectionModel.getUrl(), originalImage, postCollectionModel.getDescription()));

            // Opens the detail screen with the stripped post id and OPEN_COMMENT false. Every
            // web_content post also gets play_video and a video id taken from its URL, whatever
            // its source.
            ivFullImg.setOnClickListener(v -> {
                if(postCollectionModel.getMediaType().equals("web_content")){
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                            postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                    intent.putExtra("user_id", postCollectionModel.getUserId());
                    intent.putExtra("play_video", "true");
                    intent.putExtra("OPEN_COMMENT", false);
                    intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));

                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                            postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                    intent.putExtra("user_id", postCollectionModel.getUserId());
                    intent.putExtra("OPEN_COMMENT", false);
                    context.startActivity(intent);

                }

            });

            // The YouTube button appears only for web content whose source contains "youtube",
            // compared case-insensitively. It opens the standalone player rather than the detail
            // screen.
            if (postCollectionModel.getMediaType().equals("web_content")
                    && postCollectionModel.getSource() != null
                    && postCollectionModel.getSource().toLowerCase().contains("youtube")) {
                youtubeButton.setVisibility(View.VISIBLE);

                youtubeButton.setOnClickListener(new View.OnClickListener(){
                    @Override public void onClick(View v) {
                        sendVideoData(postCollectionModel);
                    }
                });
            } else {
                youtubeButton.setVisibility(View.GONE);
            }

            llSimilar.setVisibility(View.GONE);

            // The profile URL is rebuilt at click time. The row position and the whole documents
            // list go to animateEditDeleteView, and because documents follows gridData order the
            // position finds this post in it.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String imageURL2 = "https://images.example/users/"+ MeteorConstants.AUTO_x106 + postCollectionModel.getUserProfileImage();

                    boolean isMyPost = isMyPost(postCollectionModel, MeteorSingleton.getInstance().getUserId());
                    mainTabs.animateEditDeleteView(mainTabs.editDeleteView, false, isMyPost, originalImage, imageURL2, postCollectionModel.getUserName(), postCollectionModel, getLayoutPosition(), documents);
                }
            });

            // With a nonzero comment count, this stores the comments, replies, profiles, stripped
            // post id and owner id in the CommentDataController singleton, then opens
            // CommentSystemActivity, so the setters must run first. A zero, empty or null count
            // opens the detail screen with OPEN_COMMENT true instead.
            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (commentCount != null && !commentCount.equals("")) {
                        String formtedLikes = Utility.formatNumber(commentCount);
                        if(Integer.parseInt(formtedLikes)!=0) {

                            Gson gson = new Gson();
                            // Comments are turned into CommentsListModel objects by serialising
                            // the raw field with Gson and parsing that JSON again.
                            List<CommentsListModel> model=CommentsListModel.arrayCommentsListModelFromData(gson.toJson(gridData.get(getLayoutPosition()).getDocument().getField("comments")));
                            HashMap repliesHashMap= (HashMap) gridData.get(getLayoutPosition()).getDocument().getField("replies");
                            // Without a replies map the total is just the number of top-level
                            // comments. If the model is null, the stored total is left as it was.
                            if((repliesHashMap==null)&&model!=null){
                                CommentDataController.getCommentDataController().setTotalComments(model.size());
                            }else {
                                if(model!=null)
                                    countTotalCommentsAndReplies(repliesHashMap, model);
                            }
                            HashMap<String,Document> profilesHashMap= (HashMap) gridData.get(getLayoutPosition()).getDocument().getField("profiles");
                            CommentDataController.getCommentDataController().setProfiles(profilesHashMap);

                            // The replies map may be null here, and it is stored as is.
                            CommentDataController.getCommentDataController().setReplies(repliesHashMap);
                            CommentDataController.getCommentDataController().setCommentsList(model);
                            CommentDataController.getCommentDataController().setPostId(postCollectionModel.getPostId().startsWith("-") ?
                                    postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                            CommentDataController.getCommentDataController().setPostUserId(postCollectionModel.getUserId());
                            Intent intent = new Intent(context,CommentSystemActivity.class);
                            context.startActivity(intent);
                        }else {
                            //open commentBox
                            if(postCollectionModel.getMediaType().equals("web_content")){
                                Intent intent = new Intent(context, HashTagDetailActivity.class);
                                intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                                        postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                                intent.putExtra("user_id", postCollectionModel.getUserId());
                                intent.putExtra("play_video", "true");
                                intent.putExtra("OPEN_COMMENT", true);
                                intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));

                                context.startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(context, HashTagDetailActivity.class);
                                intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                                        postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                                intent.putExtra("user_id", postCollectionModel.getUserId());
                                intent.putExtra("OPEN_COMMENT", true);
                                context.startActivity(intent);

                            }
                        }

                    }else {
                        //open commentBox
                        if(postCollectionModel.getMediaType().equals("web_content")){
                            Intent intent = new Intent(context, HashTagDetailActivity.class);
                            intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                                    postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                            intent.putExtra("user_id", postCollectionModel.getUserId());
                            intent.putExtra("play_video", "true");
                            intent.putExtra("OPEN_COMMENT", true);
                            intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));

                            context.startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(context, HashTagDetailActivity.class);
                            intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ?
                                    postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                            intent.putExtra("user_id", postCollectionModel.getUserId());
                            intent.putExtra("OPEN_COMMENT", true);
                            context.startActivity(intent);

                        }

                    }
                }
            });

        }
    }

    /**
     * The player gets the video id parsed from the post URL under the extra "id".
     */
    private void sendVideoData(PostCollectionModel postCollectionModel){
        context.startActivity(new Intent(context, StandAloneYoutubePlayer.class).putExtra("id", Utility.getVideoId(postCollectionModel.getUrl())));
    }

    /**
     * Sends the user id, app name, display name and photo name to the profile screen.
     */
    private void openUserProfile(PostCollectionModel postCollectionModel) {
        L.d(postCollectionModel.getUserId());
        Intent intent = new Intent(context, ViewProfileNew.class);
        intent.putExtra("user_id", postCollectionModel.getUserId());
        intent.putExtra("app_name", postCollectionModel.getAppName());
        intent.putExtra("user_name", postCollectionModel.getUserName());
        intent.putExtra("user_photo", postCollectionModel.getUserProfileImage());
        context.startActivity(intent);
    }

    /**
     * Compact grid cell. It ignores params and reads its own document from gridData at
     * getLayoutPosition when bound.
     */
    class GridAdapter extends ViewHolder {
        View item;
        private PolygonImageView trending_grid_profilePic;

        private TextView name;
        private TextView tvLike;
        private TextView duration;
        private TextView youtubeButton;
        private View imageFrame;
        ImageView blogPhoto;
        private ImageViewAware imageAware;
        View tryItNow;
        public ProgressWheel progressWheel;
        private TextView tvCommentCount;


        public GridAdapter(View itemView) {
            super(itemView);
            blogPhoto = itemView.findViewById(R.id.image);
            tryItNow = itemView.findViewById(R.id.try_it_now);
            progressWheel = itemView.findViewById(R.id.progressWheel);
            imageAware = new ImageViewAware(blogPhoto);
            youtubeButton = itemView.findViewById(R.id.youtube_button);
            imageFrame = itemView.findViewById(R.id.image_frame);
            trending_grid_profilePic=itemView.findViewById(R.id.trending_grid_profilePic);
            tvLike = itemView.findViewById(R.id.like);
            duration = itemView.findViewById(R.id.duration);
            name = itemView.findViewById(R.id.name);
            tvCommentCount=itemView.findViewById(R.id.tv_comment_count);
            item = itemView;
        }

        /**
         * Has two paths. Picasso's Callback reports no byte progress, so that path moves the wheel
         * in fixed steps and hides it when the load ends. The Universal Image Loader path mirrors
         * the list cell's load but does not touch sharing. Every call in this class passes false.
         */
        private void loadOriginalImage(String URL, boolean isPicasso) {
            if (isPicasso) {

                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.incrementProgress();
                progressWheel.setProgress(0);
                progressWheel.incrementProgress(135);

                Picasso.with(itemView.getContext()).load(URL).placeholder(blogPhoto.getDrawable())
                        .into(blogPhoto, new Callback() {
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

                ImageLoader.getInstance().displayImage(URL, imageAware, originalDisplayOption
                        .showImageOnLoading(blogPhoto.getDrawable())
                        .build(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressWheel.setVisibility(View.VISIBLE);
                        progressWheel.setProgress(0);
                        progressWheel.setText("");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
         * Same byte-to-degree conversion as in the list cell, with the wheel text also set to
         * white.
         */
        private void setProgressWheelProgress(int current, int total) {
            float percent = (float) current / total;
            if (percent < 0.0f) {
                percent = 0.0f;
            }
            if (percent > 1.0f) {
                percent = 1.0f;
            }

            int degree = (int) (360 * percent);

            degree = Math.min(360, degree);
            progressWheel.setProgress(degree);
            progressWheel.setTextColor(0xFFFFFFFF);
        }

        @Override
        void setData(Object... params) {
            // Reads the row's document directly, so gridData must already hold this position when
            // binding.
            Document document = gridData.get(getLayoutPosition()).getDocument();

            PostCollectionModel postCollectionModel = new PostCollectionModel(document);
            progressWheel.setVisibility(View.GONE);
            // Stops any pending load into this recycled view, so the previous row's larger image
            // cannot arrive over this row's preview.
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
            String imageURL = "https://images.example/users/"+MeteorConstants.AUTO_x106 + postCollectionModel.getUserProfileImage();

            Picasso.with(itemView.getContext()).load(imageURL).placeholder(R.drawable.user_image)
                    .into(trending_grid_profilePic);
            name.setText(StringUtils.capitalizeFully(postCollectionModel.getUserName()));

            // Fits the post's aspect ratio to half the display width. For example, displayWidth
            // 1080 gives 540, and a post 800 wide by 1200 high gives 540 × 1200 / 800 = 810 px. If
            // a dimension is 0, the current view width is used, or 540 before the first layout.
            blogPhoto.getLayoutParams().height = (postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0
                    ? ((displayWidth / 2) * postCollectionModel.getHeight()) / postCollectionModel.getWidth()
                    : blogPhoto.getWidth() == 0 ? (displayWidth / 2) : blogPhoto.getWidth());

            // A width of 0 or below, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), is replaced
            // by half the display width so the resize below gets real pixel sizes.
            if (blogPhoto.getLayoutParams().width <= 0) {
                blogPhoto.getLayoutParams().width = displayWidth / 2;
            }

            String imageURLSmall = "https://images.example/post/" + "52xauto/" + postCollectionModel.getPostImage();
            // The preview is loaded by Picasso at the cell's size, then the larger grid image is
            // loaded through Universal Image Loader whether or not the preview succeeded. This
            // cell has no tag check, so every bind starts both loads again.
            Picasso.with(context).load(imageURLSmall).placeholder(R.color.grey)
                    .resize(blogPhoto.getLayoutParams().width, blogPhoto.getLayoutParams().height)
                    .into(blogPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            loadOriginalImage("https://images.example/post/" + imageDimensionForGrid + postCollectionModel.getPostImage(), false);
                        }

                        @Override
                        public void onError() {

                            loadOriginalImage("https://images.example/post/" + imageDimensionForGrid + postCollectionModel.getPostImage(), false);
                        }
                    });

            String likes = postCollectionModel.getLikes();

            // The like icon is updated only when a like count is present. Any nonzero count shows
            // its formatted text, and zero, empty or null shows "0".
            if (likes != null && !likes.equals("")) {
                String formtedLikes = Utility.formatNumber(likes);

                tvLike.setCompoundDrawablesWithIntrinsicBounds(!isLiked(postCollectionModel, MeteorSingleton.getInstance().getUserId()) ? R.drawable.like_grid :
                        R.drawable.likeactive_grid, 0, 0, 0);
                if(Integer.parseInt(formtedLikes)!=0){
                    tvLike.setText(formtedLikes);
                }else {
                    tvLike.setText("0");

                }
            }else{
                tvLike.setText("0");
            }

            String commentCount = postCollectionModel.getCommentCount();
            // The comment count shows its formatted text when nonzero and "0" otherwise.
            if (commentCount != null && !commentCount.equals("")) {
                String formtedLikes = Utility.formatNumber(commentCount);
                if(Integer.parseInt(formtedLikes)!=0){

                    tvCommentCount.setText(formtedLikes);

                }else {
                    tvCommentCount.setText("0");
                }
            }else{
                tvCommentCount.setText("0");
            }
            duration.setText(Utility.formatTime(Long.valueOf(postCollectionModel.getDate())));

            // INVISIBLE keeps the button's space, so grid cells keep the same layout whether or
            // not the look can be tried.
            item.findViewById(R.id.try_it_now_layout).setVisibility(postCollectionModel.isLookTriable() ? View.VISIBLE : View.INVISIBLE);

            // Works like the list cell's try-it-now, but uses the document captured when the row
            // was bound and skips the "looks" field when the document lacks it. "sub_post" must
            // still hold at least one entry.
            tryItNow.setOnClickListener(v -> {
                LookModel lookModel = new LookModel();
                lookModel.setLooks(new ArrayList<>());
                Document datum = document.setTag(postCollectionModel.getUserName());
                if (datum.contains("looks")) {
                    List looksFields = (List) datum.getField("looks");
                    for (Object look : looksFields) {
                        if (look != null) {
                            lookModel.getLooks().add(new Gson().fromJson(new Gson().toJson(look), LookModel.LooksBean.class));
                        }
                    }
                }

                lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(((List) datum.getField("sub_post")).get(0)), LookModel.SubPostBean.class));
                lookModel.setMainPostId(datum.getId());
                lookModel.setFirstName(datum.getTag().toString());

                MakeOverDataController.getInstance().setLook2Apply(lookModel);
                ((MainTabs) context).data = datum;
                ((MainTabs) context).openImageChooser(true);
            });



            // The document and position go to BloggerDataController before the detail screen
            // starts. Video extras are added only for YouTube-sourced web content, unlike the list
            // cell's image tap, which adds them for all web content.
            item.setOnClickListener(view -> {
                BloggerDataController.getInstance().setDataItem(document);
                BloggerDataController.getInstance().setPosition(getLayoutPosition());

                Intent intent = new Intent(context, HashTagDetailActivity.class);
                intent.putExtra("post_id", postCollectionModel.getPostId().startsWith("-") ? postCollectionModel.getPostId().substring(1) : postCollectionModel.getPostId());
                intent.putExtra("user_id", postCollectionModel.getUserId());

                if (postCollectionModel.getMediaType().equals("web_content")
                        && postCollectionModel.getSource() != null
                        && postCollectionModel.getSource().toLowerCase().contains("youtube")) {
                    intent.putExtra("play_video", "true");
                    intent.putExtra("videoId", Utility.getVideoId(postCollectionModel.getUrl()));
                }

                context.startActivity(intent);
            });

            // In the grid the YouTube button's visibility is set here, but this cell gives it no
            // click listener.
            if (postCollectionModel.getMediaType().equals("web_content")
                    && postCollectionModel.getSource() != null
                    && postCollectionModel.getSource().toLowerCase().contains("youtube")) {
                youtubeButton.setVisibility(View.VISIBLE);
            } else {
                youtubeButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Trailing spinner row. Both layout param sets are built once: full-span params let it stretch
     * across every column of a staggered grid, and the FrameLayout params centre it horizontally
     * otherwise.
     */
    private class ProgressViewHolder extends ViewHolder {
        private StaggeredGridLayoutManager.LayoutParams staggerLayoutParams;
        private FrameLayout.LayoutParams normalLayoutParams;

        ProgressViewHolder(View itemView) {
            super(itemView);
            // Padding of 40 raw pixels on each side, not scaled by screen density.
            itemView.setPadding(40, 40, 40, 40);
            staggerLayoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            staggerLayoutParams.setFullSpan(true);

            normalLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            normalLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        @Override
        void setData(Object... params) {
            // The row hides itself when there is no data, and its layout params are replaced only
            // while it is visible. Each bind also calls setScrolling(true) on the listener.
            itemView.setVisibility(gridData.isEmpty() ? View.GONE : View.VISIBLE);
            showNoInternetListener.setScrolling(true);
            if (itemView.getVisibility() == View.VISIBLE) {
                // The params are chosen by the current layout manager, so switching between list
                // and staggered grid changes which set this row gets.
                itemView.setLayoutParams(recyclerView.getLayoutManager()
                        instanceof StaggeredGridLayoutManager ? staggerLayoutParams : normalLayoutParams);
            }
        }
    }

    /**
     * Ad cell that binds nothing, so it shows its layout exactly as inflated.
     */
    private class GridAdViewHolder extends ViewHolder {

        GridAdViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        void setData(Object... params) {

        }
    }


}
