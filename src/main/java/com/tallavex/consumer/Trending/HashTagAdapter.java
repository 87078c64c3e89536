/*
 * Binds hashtag search results to trending cards in a RecyclerView: each card shows the first
 * sub-post's image, the author's name and photo, like and comment counts, the post's age and a
 * try-it-now button. Images load in two stages: Picasso first puts a small 52-wide thumbnail into
 * the card, and once that finishes, whether it worked or not, Universal Image Loader fetches a
 * larger version while the progress wheel tracks it. Taps on the photo, the card or the YouTube
 * icon store the post in BloggerDataController and open HashTagDetailActivity. Try-it-now stores a
 * LookModel in MakeOverDataController and then asks the hosting context to open a bottom sheet.
 */
package com.tallavex.consumer.Trending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Adapter.RecyclerViewHolders;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.model.searchpostbyhashtag.SearchPostHashtag;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

import java.util.ArrayList;

/**
 * @Role :  Template for card view of hashtag search where user can search posts by hashtag
 */
public class HashTagAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    private static final String TAG = HashTagAdapter.class.getSimpleName();
    /**
     * Backing list, swapped by setItems; every item must hold at least one sub-post because
     * binding reads index 0.
     */
    private ArrayList<SearchPostHashtag> listFlag;
    private Context context;
    private OpenBottomSheetListener listener;
    /**
     * Half the screen width, used as the card width and as the base for aspect-scaled heights,
     * e.g. a 1080-pixel screen gives 540.
     */
    private final int displayWidth;
    /**
     * One builder kept for all binds; loadOriginalImage sets showImageOnLoading on it before each
     * build, so the last placeholder stays on the builder.
     */
    private DisplayImageOptions.Builder displayImageOptions;
    /**
     * CDN size segment computed once from a quarter of the screen width (half of displayWidth) and
     * reused for every full-size image URL.
     */
    private final String imageDimension;
    private Activity activity;


    /**
     * Implemented by the context passed to the constructor; called after a look has been stored
     * for try-it-now.
     */
    public interface OpenBottomSheetListener {
        void openBottomSheet();
    }

    public HashTagAdapter(Context context, ArrayList<SearchPostHashtag> itemsList, Activity activity) {
        listFlag = itemsList;
        this.context = context;
        this.activity=activity;
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        displayWidth = Utility.getDisplayWidth(context) / 2;
        imageDimension = getPostImageDimension(displayWidth / 2);
        // The context must implement OpenBottomSheetListener, or this cast throws
        // ClassCastException when the adapter is built.
        listener = (HashTagAdapter.OpenBottomSheetListener) context;
    }

    /**
     * Widths above MeteorConstants.MAX_WIDTH map to AUTO_x1080; a width already in the supported
     * list becomes "<width>xauto/", and any other width is replaced by the nearest supported one.
     */
    private String getPostImageDimension(int width){
        return (width > MeteorConstants.MAX_WIDTH) ? MeteorConstants.AUTO_x1080 :
                MeteorConstants.getPostImageDimensions().contains(width) ? width + "xauto/" : Utility.findNearestNumber(width, MeteorConstants.getPostImageDimensions()) + "xauto/";
    }
    /**
     * Create a new {@link RecyclerViewHolders} for a trending card.
     */
    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list_trending, parent, false);
        return new RecyclerViewHolders(cardView);
    }

    /**
     * Return the stable ID for the item at <code>position</code>
     */
    @Override
    public long getItemId(int position) {
        // The ID is just the position, so an item's ID changes when the list is reordered or
        // replaced.
        return position;
    }


    /**
     * Called by RecyclerView to display the data at the specified position.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, int position) {
        // Throws IndexOutOfBoundsException if the post has no sub-posts.
        SearchPostHashtag.SubPostBean postCollectionModel = listFlag.get(position).getSubPost().get(0);
        final SearchPostHashtag postHashtag = listFlag.get(position);
        // YouTube web content adds play_video and the video id taken from the content URL; every
        // other post sends only the post and user ids.
        holder.blogPhoto.setOnClickListener(v -> {
            if (postCollectionModel.getMediaType().equals("web_content")
                    && postCollectionModel.getWeb_content().getSource()
                        .contains("youtube")) {
                SearchPostHashtag data =listFlag.get(position);
                BloggerDataController.getInstance().setHashTagData(data);
                Intent intent = new Intent(context, HashTagDetailActivity.class);
                intent.putExtra("post_id", data.get_Id());
                intent.putExtra("user_id", data.getUserId());
                intent.putExtra("play_video", true);
                intent.putExtra("videoId",
                        Utility.getVideoId(postCollectionModel.getWeb_content()
                                .getUrl()));
                context.startActivity(intent);

            }else {
                SearchPostHashtag data =listFlag.get(position);
                BloggerDataController.getInstance().setHashTagData(data);
                Intent intent = new Intent(context, HashTagDetailActivity.class);
                intent.putExtra("post_id", data.get_Id());
                intent.putExtra("user_id", data.getUserId());
                context.startActivity(intent);

            }

        });
        // Both branches set the icon's visibility because recycled holders keep whatever the
        // previous item left.
        if (postCollectionModel.getMediaType().equals("web_content")
                && postCollectionModel.getWeb_content().getSource()
                    .contains("youtube")) {
            holder.youtubeIcon.setVisibility(View.VISIBLE);
            holder.youtubeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchPostHashtag data= listFlag.get(position);
                    BloggerDataController.getInstance().setHashTagData(data);
                    Intent intent = new Intent(context, HashTagDetailActivity.class);
                    intent.putExtra("post_id", data.get_Id());
                    intent.putExtra("user_id", data.getUserId());
                    intent.putExtra("play_video", true);
                    intent.putExtra("videoId",
                            Utility.getVideoId(postCollectionModel.getWeb_content()
                                    .getUrl()));
                    context.startActivity(intent);
                }
            });
        }else {
            holder.youtubeIcon.setVisibility(View.GONE);
        }

        // The wheel stays hidden until the full-size load reports that it has started.
        holder.progressWheel.setVisibility(View.GONE);
        // With known dimensions the height keeps the aspect ratio at displayWidth, e.g. a 900x1200
        // image on 540 gives 540*1200/900 = 720; without them it falls back to the measured view
        // width, or to displayWidth before layout.
        holder.blogPhoto.getLayoutParams().height = (postCollectionModel.getHeight() != 0 && postCollectionModel.getWidth() != 0) ? (displayWidth * postCollectionModel.getHeight() / postCollectionModel.getWidth()) :
                (holder.blogPhoto.getWidth() == 0) ? displayWidth : holder.blogPhoto.getWidth();
        // Non-positive widths, such as MATCH_PARENT or WRAP_CONTENT, cannot be used for resize, so
        // they are replaced by displayWidth.
        if(holder.blogPhoto.getLayoutParams().width <= 0){
            holder.blogPhoto.getLayoutParams().width = displayWidth;
        }
        String imageURLSmall = "https://cdn.example/post/52xauto/" + postCollectionModel.getPostContentUrl();
        // Both callbacks start the full-size load, so a failed thumbnail still leads to the larger
        // image.
        Picasso.with(context).load(imageURLSmall).placeholder(R.color.grey).resize(holder.blogPhoto.getLayoutParams().width, holder.blogPhoto.getLayoutParams().height).into(holder.blogPhoto, new Callback() {
            @Override
            public void onSuccess() {
                String URL = "https://cdn.example/post/" + imageDimension + postCollectionModel.getPostContentUrl();
                loadOriginalImage(holder, URL);
            }

            @Override
            public void onError() {
                String URL = "https://cdn.example/post/" + imageDimension + postCollectionModel.getPostContentUrl();
                loadOriginalImage(holder, URL);
            }
        });
        String first_name = postHashtag.getUserInfo().getFirstName();
        String last_name = postHashtag.getUserInfo().getLastName();

        // Only the first letter is upper-cased; a null first name stays null and is replaced by ""
        // when the name is shown, while a missing last name becomes "" here.
        first_name = (first_name != null && first_name.length() > 0) ?
                first_name.substring(0, 1).toUpperCase() + first_name.substring(1) : first_name;
        last_name = (last_name != null && last_name.length() > 0) ?
                last_name.substring(0, 1).toUpperCase() + last_name.substring(1) : "";

        holder.name.setText(StringUtils.capitalizeFully((first_name != null ? first_name : "") +" "+ last_name));
        String imageURL = "https://cdn.example/users/" + MeteorConstants.AUTO_x106 + postHashtag.getUserInfo().getUserPhoto();
        Picasso.with(activity).load(imageURL).placeholder(R.drawable.user_image).into(holder.trending_grid_profilePic);

        // An empty string marks a null likes list, which shows "0".
        String likes = "";
        if (postHashtag.getLikes() != null) {
            likes =  "" +postHashtag.getLikes().size() ;
        }

        if(likes != null && !likes.equals("")) {
            String formtedLikes = Utility.formatNumber(likes);
            // The active like icon is shown only when the signed-in user's id appears in the likes
            // list.
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(!isLiked(postHashtag, MeteorSingleton.getInstance().getUserId()) ? R.drawable.like_grid : R.drawable.likeactive_grid, 0, 0, 0);
            if(Integer.parseInt(formtedLikes) !=0) {
                holder.tvLike.setText(formtedLikes);
            }else {
                holder.tvLike.setText("0");
            }
        }else {
            holder.tvLike.setText("0");
        }

        // The comment count is shown formatted, and zero is written as "0".
        String comments = "" +postHashtag.getCount();

        if(comments != null && !comments.equals("")) {
            String formtedComments = Utility.formatNumber(comments);
            if(Integer.parseInt(formtedComments) !=0) {
                holder.tvComment.setText(formtedComments);
            }else {
                holder.tvComment.setText("0");
            }
        }else {
            holder.tvComment.setText("0");
        }
        holder.duration.setText(Utility.formatTime(postHashtag.getCreatedDate().getDate()));

        // INVISIBLE rather than GONE keeps the button's space, so cards with and without it keep
        // the same layout.
        holder.try_it_now_layout.setVisibility(postCollectionModel.isLookTryable() ? View.VISIBLE : View.INVISIBLE);

        // Effectively final copy so the lambda can capture the capitalized first name.
        String finalFirstName = first_name;
        holder.tryItNow.setOnClickListener(v -> {
            LookModel lookModel = new LookModel();
            lookModel.setLooks(postHashtag.getLooks());
            // The Gson round trip converts the sub-post into LookModel.SubPostBean by matching
            // JSON field names.
            lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(postHashtag.getSubPost().get(0)), LookModel.SubPostBean.class));
            lookModel.setMainPostId(postHashtag.get_Id());//set id
            lookModel.setFirstName(finalFirstName);

            // The look is stored before the listener is called.
            MakeOverDataController.getInstance().setLook2Apply(lookModel);
            listener.openBottomSheet();
        });

        holder.itemView.setOnClickListener(v -> {
            // A tap anywhere on the card runs the photo's click handler.
            holder.blogPhoto.performClick();
        });

    }
    /**
     * A null likes list counts as not liked.
     */
    private boolean isLiked(SearchPostHashtag postCollectionModel, String userId){
        return (postCollectionModel.getLikes() != null && postCollectionModel.getLikes().contains(userId));
    }

    /**
     * The current thumbnail drawable is used as the loading image, so the card keeps showing it
     * until the full image arrives; the wheel is reset on start and hidden on failure, completion
     * or cancel.
     */
    private void loadOriginalImage(final RecyclerViewHolders holder, String url){
        ImageLoader.getInstance().displayImage(url, holder.imageAware
                , displayImageOptions.showImageOnLoading(holder.blogPhoto.getDrawable()).build(), new ImageLoadingListener() {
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
        }, (imageUri, view, current, total) -> {
            setProgressWheelProgress(holder, current, total);
        });
    }

    /**
     * Progress is a fraction clamped to 0..1 and scaled to degrees, e.g. 250 of 1000 gives 0.25
     * and 90; with total 0, a positive current gives Infinity, which clamps to 360, and 0/0 gives
     * NaN, which casts to 0.
     */
    private void setProgressWheelProgress(RecyclerViewHolders holder, int current, int total){
        float scale = ((float) current) / ((float) total);
        if (scale < 0) {
            scale = 0;
        }
        if (scale > 1) {
            scale = 1;
        }
        int degree = (int) (360.0f * scale);
        if (degree > 360) {
            degree = 360;
        }
        holder.progressWheel.setProgress(degree);
        holder.progressWheel.setTextColor(Color.WHITE);
    }

    private int getHeightForCell(SearchPostHashtag.SubPostBean post) {
        int totalWidth = Utility.getDisplayWidth(context);
        int heightCell = totalWidth * (post.getWidth() / post.getHeight());
        return heightCell;
    }


    @Override
    public int getItemCount() {
        return listFlag.size();
    }

    /**
     * Replaces the list reference and redraws every row; item IDs restart from the new positions.
     */
    public void setItems(ArrayList<SearchPostHashtag> listOfItems) {
        this.listFlag = listOfItems;
        notifyDataSetChanged();
    }

}
