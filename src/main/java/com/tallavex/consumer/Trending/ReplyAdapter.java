/*
 * Shows the replies under one comment in a RecyclerView, with an optional loading row after them,
 * and handles taps on a reply's author, text, image, like and reply controls. Replies come from
 * mainList. Author details come from profilesHashMap, keyed by user id. The row count comes from
 * totalItemToShow, not from the list size, so callers must set both, normally with setMainList
 * followed by setTotalItemToShow. The hosting Context must implement OpenBottomSheetForComments
 * and OpenReplyLayoutListener, because it is cast to both. Likes, deletes and reports are sent as
 * Meteor method calls with a Gson-encoded CommentLikeUnlikeModel.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.MyClickableSpan;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.lieteners.OpenBottomSheetForComments;
import com.tallavex.consumer.lieteners.OpenReplyLayoutListener;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansSemiBold;
import com.tallavex.virtualmakeovertool.models.CommentLikeUnlikeModel;
import com.tallavex.virtualmakeovertool.models.ReplyModelList;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The holder type is the base RecyclerView.ViewHolder because rows are either a ReplyHolder or a
 * ProgressViewHolder, chosen by getItemViewType.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String commentId;
    /**
     * User id of the post's author; a match with the signed-in user lets that user manage any
     * reply from the bottom sheet.
     */
    private String postUserId;
    private List<ReplyModelList> mainList;
    /**
     * Maps each user id to a map read with the keys first_name, last_name, user_photo and
     * app_name.
     */
    private HashMap<String, HashMap> profilesHashMap;
    private Context mContext;
    /**
     * Position of the parent comment; it is passed back to the listeners so they can tell which
     * comment's replies were acted on.
     */
    private int mainCommentPosition;
    private OpenBottomSheetForComments sheetForCommentsListener;
    private OpenReplyLayoutListener replyLayoutListener;
    private String postId;
    /**
     * Scratch field rewritten on every bind and every name tap, so it holds the name of whichever
     * row was handled last.
     */
    private String name;
    private String commentText;
    /**
     * Number of reply rows to show; it can be smaller than mainList, and it defaults to 0 until
     * setTotalItemToShow is called.
     */
    public int totalItemToShow;

    /**
     * View-type codes returned by getItemViewType; showProgressBar adds one extra row of type
     * SHOW_PROGRESSBAR at the end.
     */
    private static final int SHOW_PROGRESSBAR = 1;
    private static final int NORMAL_VIEW = 2;
    private boolean showProgressBar;

    public ReplyAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType is neither code, but getItemViewType only returns these two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == SHOW_PROGRESSBAR){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_reply, parent, false);
            holder = new ProgressViewHolder(view);
        }else if(viewType == NORMAL_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false);
            holder = new ReplyHolder(view);
        }
        return holder;
    }

    public void setMainCommentPosition(int mainCommentPosition) {
        this.mainCommentPosition = mainCommentPosition;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * A null list keeps the previous list and hides every row by setting the count to 0. A
     * non-null list is stored without a refresh, so a later setTotalItemToShow call or another
     * notify is needed before it appears.
     */
    public void setMainList(List<ReplyModelList> mainList) {
        if(mainList == null){
            totalItemToShow = 0;
            notifyDataSetChanged();
        } else {
            this.mainList = mainList;
        }
    }

    /**
     * Throws ClassCastException if the context does not implement both listener interfaces.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
        sheetForCommentsListener = (OpenBottomSheetForComments) mContext;
        replyLayoutListener = (OpenReplyLayoutListener) mContext;
    }

    public void setProfilesHashMap(HashMap<String, HashMap> profilesHashMap) {
        this.profilesHashMap = profilesHashMap;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Same setup as the setters. totalItemToShow is left at 0 even when a list is given, so
     * nothing shows until setTotalItemToShow runs.
     */
    public ReplyAdapter(String name, int mainCommentPosition, String postId, String commentId, Context mContext,
                        List<ReplyModelList> mainList, HashMap profilesHashMap) {
        this.mainCommentPosition = mainCommentPosition;
        this.commentId = commentId;
        this.mContext = mContext;
        this.mainList = mainList;
        if(this.mainList == null){
            totalItemToShow = 0;
        }
        this.profilesHashMap  = profilesHashMap;
        sheetForCommentsListener = (OpenBottomSheetForComments) mContext;
        replyLayoutListener = (OpenReplyLayoutListener) mContext;
        this.postId = postId;
        this.name = name;
    }

    /**
     * Only ReplyHolder rows are bound; the progress row needs no data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof  ReplyHolder){
            final ReplyHolder holder = (ReplyHolder) viewHolder;
            // Guards against totalItemToShow exceeding the list size, or a null entry; such a row
            // is left unbound.
            if (mainList.size() <= position || mainList.get(position) == null)
                return;
            final ReplyModelList newReplyModel = mainList.get(position);
            // A reply whose author has no profile entry is skipped entirely, with no name, avatar
            // or listeners set.
            final HashMap profileHashMap = profilesHashMap.get(newReplyModel.getUser_id());
            if (profileHashMap == null) {
                return;
            }
            // The first name gets its first letter upper-cased. For example, first_name "anna"
            // becomes "Anna", and last_name "lee" is appended after a space to give "Anna lee". A
            // missing first name with last name "lee" gives " lee".
            name = "";
            if (profileHashMap.get("first_name") != null) {
                name = (String) profileHashMap.get("first_name");
                name = name.length() > 0 ? name.substring(0, 1).toUpperCase() + name.substring(1) : "";
            }
            if (profileHashMap.get("last_name") != null) {

                String last_name = (String) profileHashMap.get("last_name");
                name += " " + (last_name.length() > 0 ? (last_name.substring(0, 1) + last_name.substring(1)) : "");
            }
            // The displayed name is passed through StringUtils.capitalizeFully, but the stored
            // name field keeps the form built above.
            holder.commentPersonName.setText(StringUtils.capitalizeFully(name));
            final String userPhoto = (String) profileHashMap.get("user_photo");
            // The avatar URL is the user-image base plus MeteorConstants.AUTO_x106 and the stored
            // photo name; the user_image drawable shows until it loads.
            String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x106 + userPhoto;
            Picasso.with(mContext).load(imageURL).placeholder(R.drawable.user_image).into(holder.userProfileImage);
            final String finalName1 = name;
            // The name is rebuilt at tap time from the same profile map, because the shared name
            // field may hold another row's name by then.
            holder.userProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    name = "";
                    if (profileHashMap.get("first_name") != null) {
                        name = (String) profileHashMap.get("first_name");
                        name = name.length() > 0 ? name.substring(0, 1).toUpperCase() + name.substring(1) : "";
                    }
                    if (profileHashMap.get("last_name") != null) {
                        String last_name = (String) profileHashMap.get("last_name");
                        name += " " + (last_name.length() > 0 ? (last_name.substring(0, 1) + last_name.substring(1)) : "");
                    }
                    final String userPhoto = (String) profileHashMap.get("user_photo");
                    if (profileHashMap.containsKey("app_name")) {
                        openUserProfile(name, userPhoto, newReplyModel.getUser_id(), (String) profileHashMap.get("app_name"));
                    } else {
                        openUserProfile(name, userPhoto, newReplyModel.getUser_id(), "");
                    }
                }
            });
            // Unlike the avatar listener, this passes app_name straight through, which may be
            // null; openUserProfile does not read that argument.
            holder.commentPersonName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    name = "";
                    if (profileHashMap.get("first_name") != null) {
                        name = (String) profileHashMap.get("first_name");
                        name = name.length() > 0 ? name.substring(0, 1).toUpperCase() + name.substring(1) : "";
                    }
                    if (profileHashMap.get("last_name") != null) {
                        String last_name = (String) profileHashMap.get("last_name");
                        name += " " + (last_name.length() > 0 ? (last_name.substring(0, 1) + last_name.substring(1)) : "");
                    }
                    final String userPhoto = (String) profileHashMap.get("user_photo");
                    openUserProfile(name, userPhoto, newReplyModel.getUser_id(), (String) profileHashMap.get("app_name"));
                }
            });

            // An empty or null reply text hides the text view, for example for an image-only
            // reply.
            if (newReplyModel.getReply_text() != null && newReplyModel.getReply_text().length() > 0) {
                holder.comment.setVisibility(View.VISIBLE);
            } else {
                holder.comment.setVisibility(View.GONE);
            }
            holder.comment.setText(formatText(newReplyModel));
            // LinkMovementMethod is what makes the ClickableSpans added by formatText respond to
            // taps.
            holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
            // created_date is converted with Long.valueOf and formatted by Utility.formatTime; a
            // missing date shows an empty string.
            holder.duration.setText(newReplyModel.getCreated_date() != null ? Utility.formatTime(Long.valueOf(newReplyModel.getCreated_date().get$date())) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetForCommentsListener != null) {
                        sheetForCommentsListener.openBottomSheetForComments(mainCommentPosition,
                                true, commentId, newReplyModel.getReply_id(), isLiked(newReplyModel.getLikes()), 0,
                                newReplyModel.getUser_id().equals(MeteorSingleton.getInstance().getUserId()) ||
                                        postUserId != null && postUserId.equals(MeteorSingleton.getInstance().getUserId()),
                                ReplyAdapter.this);
                    }
                }
            });
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetForCommentsListener != null) {
                        sheetForCommentsListener.openBottomSheetForComments(mainCommentPosition,
                                true, commentId, newReplyModel.getReply_id(), isLiked(newReplyModel.getLikes()), 0,
                                newReplyModel.getUser_id().equals(MeteorSingleton.getInstance().getUserId()) ||
                                        postUserId != null && postUserId.equals(MeteorSingleton.getInstance().getUserId()),
                                ReplyAdapter.this);
                    }

                }
            });
            // Captures the name built during this bind, before any later bind or tap can overwrite
            // the field.
            final String finalName = name;
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside CommentSystemActivity the reply box is opened in place through the
                    // listener. From any other screen that activity is started, focused on this
                    // comment, with the keyboard open and the author's name tagged.
                    if (mContext instanceof CommentSystemActivity) {
                        if (replyLayoutListener != null) {
                            L.d(finalName);
                            replyLayoutListener.openReplyLayout(mainCommentPosition, position, finalName,
                                    newReplyModel.getReply_id(), newReplyModel.getUser_id(), commentId, ReplyAdapter.this);
                        }
                    } else {
                        L.d(finalName);
                        Intent intent = new Intent(mContext, CommentSystemActivity.class);
                        intent.putExtra("focused", commentId);
                        intent.putExtra("openKeyboard", true);
                        intent.putExtra("tagged_user", true);
                        intent.putExtra("tagged_user_name", finalName);
                        intent.putExtra("reply_id", newReplyModel.getReply_id());
                        intent.putExtra("user_id", newReplyModel.getUser_id());
                        mContext.startActivity(intent);
                    }
                }
            });
            // A null likes list counts as not liked, with no count shown. Otherwise the count row
            // appears only when the count is above 0, and its icon follows the signed-in user's
            // like state.
            if (newReplyModel.getLikes() != null) {
                holder.like.setText(isLiked(newReplyModel.getLikes()) ? "Unlike" : "Like");
                holder.like_count.setText(newReplyModel.getLikes().size() > 0 ? newReplyModel.getLikes().size() + "" : "");
                if (newReplyModel.getLikes().size() > 0) {
                    holder.likeCountLayout.setVisibility(View.VISIBLE);
                    holder.like_count.setCompoundDrawablesWithIntrinsicBounds(isLiked(newReplyModel.getLikes()) ? R.drawable.comment_like : R.drawable.comment_unlike, 0, 0, 0);
                    holder.like_count.setCompoundDrawablePadding(5);
                } else {
                    holder.likeCountLayout.setVisibility(View.GONE);
                }
            } else {
                holder.like_count.setText("");
                holder.like.setText("Like");
                holder.likeCountLayout.setVisibility(View.GONE);
            }
            // The holder is passed so likeWebService can update this row right away, before the
            // server replies.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeWebService(holder, postId, commentId, newReplyModel.getReply_id(), newReplyModel);
                }
            });

            // Only the first media item is shown. Rows without media hide the image card, which
            // undoes any earlier bind of a recycled view.
            if (newReplyModel.getMedia() != null && newReplyModel.getMedia().size() > 0) {
                holder.imageCard.setVisibility(View.VISIBLE);
                // The height set in the layout is kept, and the width is scaled to the image's
                // aspect ratio.
                ViewGroup.LayoutParams params = holder.reply_image.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                        int heightOfImage = layoutParams.height;
                // Pixel sizes arrive as strings and are parsed only when they contain a dot,
                // keeping the part before it, so "720.0" gives 720. A string without a dot gives 0
                // and falls through to the square fallback.
                int originalImageHeight = Integer.parseInt(newReplyModel.getMedia().get(0).getHeight_pixel().contains(".") ? newReplyModel.getMedia().get(0).getHeight_pixel().substring(0, newReplyModel.getMedia().get(0).getHeight_pixel().indexOf('.')) : "0");
                int originalImageWidth = Integer.parseInt(newReplyModel.getMedia().get(0).getWidth_pixel().contains(".") ? newReplyModel.getMedia().get(0).getWidth_pixel().substring(0, newReplyModel.getMedia().get(0).getWidth_pixel().indexOf('.')) : "0");
                int requiredWith;
                // With a layout height of 200 and an image of 1080.0 by 720.0, the width is
                // 1080/720*200 = 300. A missing dimension makes the image square, 200 by 200.
                if (originalImageHeight == 0 || originalImageWidth == 0) {
                    requiredWith = heightOfImage;
                } else {
                    // Keep the image's aspect ratio at the layout's height
                    requiredWith = (int) ((float) originalImageWidth / originalImageHeight * heightOfImage);
                }
                // Covers a width that truncates to 0, such as a very tall, narrow image, by
                // falling back to a square.
                if (requiredWith <= 0) requiredWith = heightOfImage;
                layoutParams.width = requiredWith;
                layoutParams.height = heightOfImage;
                String commentPhoto = newReplyModel.getMedia().get(0).getContent_url();
                final String image = "https://images.example/post/original/" + commentPhoto;
                Picasso.with(mContext).load(image).placeholder(R.color.grey_7).into(holder.reply_image);
                // Name, full image URL and formatted time go to CommentsImageActivity. A date of 0
                // is shown as empty rather than formatted.
                final String finalName2 = name;
                holder.reply_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CommentsImageActivity.class);
                        intent.putExtra("imageURL", image);
                        intent.putExtra("firstName", finalName2);
                        intent.putExtra("time", newReplyModel.getCreated_date() != null && newReplyModel.getCreated_date().get$date() != 0 ? Utility.formatTime(Long.valueOf(newReplyModel.getCreated_date().get$date())) : "");
                        mContext.startActivity(intent);
                    }
                });
            }else
                holder.imageCard.setVisibility(View.GONE);
        }

    }

    /**
     * Sets how many reply rows are visible and redraws them all; this is the call that makes the
     * list size take effect.
     */
    public void setTotalItemToShow(int totalItemToShow) {
        this.totalItemToShow = totalItemToShow;
        notifyDataSetChanged();
    }
    /**
     * Only the last position becomes the progress row, and only while showProgressBar is set. For
     * example, with 3 replies and the bar on, positions 0 to 2 are replies and 3 is the loader.
     */
    @Override
    public int getItemViewType(int position) {
        return (showProgressBar && position + 1 == getItemCount()) ? SHOW_PROGRESSBAR : NORMAL_VIEW;
    }

    /**
     * One extra slot is added for the loading row while it is shown.
     */
    @Override
    public int getItemCount() {
        return showProgressBar ? totalItemToShow + 1 : totalItemToShow;
    }

    /**
     * Toggling the loader changes the count, so the whole list is redrawn.
     */
    public void showProgressView(boolean show) {
        showProgressBar = show;
        notifyDataSetChanged();
    }

    /**
     * Starts ViewProfileNew with user_id, user_name and user_photo. Callers pass the raw photo
     * name rather than a full URL, and appName is not sent.
     */
    private void openUserProfile(String firstName, String imageURL, String user_id, String appName) {
        Intent mIntent = new Intent(mContext, ViewProfileNew.class);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("user_name", firstName);
        mIntent.putExtra("user_photo", imageURL);
        mContext.startActivity(mIntent);
    }

    /**
     * Unchecked access, so an out-of-range index throws IndexOutOfBoundsException.
     */
    public ReplyModelList getItemAt(int replyPosition) {
        return mainList.get(replyPosition);
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentText() {
        return commentText;
    }

    /**
     * Must be set before rows are tapped for the post owner to get the owner option in the bottom
     * sheet.
     */
    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getPostUserId() {
        return postUserId;
    }

    /**
     * Updates the row first, then calls the server. The choice between like and unlike comes from
     * the current likes list. A non-null replyModelList.getLikes() is updated here too, so a later
     * tap or bind sees the new state. An error undoes that change and rebinds the rows.
     */
    public void likeWebService(ReplyHolder holder, String postId, String comment_id, String replyId, ReplyModelList replyModelList) {
        // Assigned exactly once in each branch, so the error callback can capture it and know
        // which change to undo.
        boolean isLiked;
        if (!isLiked(replyModelList.getLikes())) {
            L.d("going to unlike comment");
            holder.like.setText("Unlike");
            // The count shown is the list size plus one, because the user id has not been added
            // yet. For example, likes [a, b] shows "3", and a null or empty list shows "1".
            holder.like_count.setText(replyModelList.getLikes() != null && replyModelList.getLikes().size() > 0 ? replyModelList.getLikes().size() + 1 + "" : "1");
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_like, 0, 0, 0);
            holder.likeCountLayout.setVisibility(View.VISIBLE);
            // With a null likes list only the row changes, and the error handler has nothing to
            // undo.
            if (replyModelList.getLikes() != null) {
                replyModelList.getLikes().add(MeteorSingleton.getInstance().getUserId());
            }
            isLiked = true;
        } else {
            L.d("going to like comment");
            holder.like.setText("Like");
            // Removing the last like shows an empty count rather than "0". For example, likes [me]
            // gives size 1, so the text is "".
            holder.like_count.setText(replyModelList.getLikes() != null && replyModelList.getLikes().size() > 1 ? replyModelList.getLikes().size() - 1 + "" : "");
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_unlike, 0, 0, 0);
            // The likes list cannot be null here, because isLiked returned true only for a
            // non-null list.
            replyModelList.getLikes().remove(MeteorSingleton.getInstance().getUserId());
            isLiked = false;
        }
        CommentLikeUnlikeModel commentLikeUnlikeModel = new CommentLikeUnlikeModel();
        commentLikeUnlikeModel.setCommentId(comment_id);
        commentLikeUnlikeModel.setPostId(postId);
        commentLikeUnlikeModel.setReplyId(replyId);
        Gson gson = new Gson();
        String jsonString = gson.toJson(commentLikeUnlikeModel);
        // The Meteor method name follows the new state. Both calls carry the same JSON with
        // comment, post and reply ids.
        MeteorSingleton.getInstance().call(isLiked ? "likesPostCommentAndReply" : "unlikesPostCommentAndReply",
                new Object[]{jsonString}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        L.d(result);
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);
                        // The error path reverts the list change and redraws all rows from the
                        // model. Success only logs, so the row keeps its updated text and count.
                        if (replyModelList.getLikes() != null) {
                            if (isLiked)
                                replyModelList.getLikes().remove(MeteorSingleton.getInstance().getUserId());
                            else
                                replyModelList.getLikes().add(MeteorSingleton.getInstance().getUserId());
                        }
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * False when no Meteor instance exists yet or the list is null; otherwise true when the list
     * contains the signed-in user's id.
     */
    private boolean isLiked(ArrayList<String> likes) {
        return MeteorSingleton.hasInstance() && likes != null && likes.contains(MeteorSingleton.getInstance().getUserId());
    }

    /**
     * apiName selects the server method for the same JSON payload. Results are only logged, and no
     * row or list is changed here, so callers must update the list themselves.
     */
    public void deleteOrReportComment(String postId, String comment_id, String replyId, String apiName) {
        CommentLikeUnlikeModel commentLikeUnlikeModel = new CommentLikeUnlikeModel();
        commentLikeUnlikeModel.setCommentId(comment_id);
        commentLikeUnlikeModel.setPostId(postId);
        commentLikeUnlikeModel.setReplyId(replyId);
        Gson gson = new Gson();
        String jsonString = gson.toJson(commentLikeUnlikeModel);
        MeteorSingleton.getInstance().call(apiName,
                new Object[]{jsonString}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        L.d(result);
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);
                    }
                });
    }

    public int getTotalItemToShow() {
        return totalItemToShow;
    }

    /**
     * Holder for the loading row; the progress_item_reply layout carries everything it shows.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Caches the row's views once at creation so binding does not repeat findViewById.
     */
    public class ReplyHolder extends RecyclerView.ViewHolder {
        private PolygonImageView userProfileImage;
        TextView commentPersonName;
        TextView comment;
        TextView duration;
        TextView like;
        TextView like_count;
        TextView reply;
        TextView tag_person_name;
        LinearLayout likeCountLayout;
        ImageView reply_image;
        private PolygonImageView image_overlay;
        private CardView imageCard;

        public ReplyHolder(View itemView) {
            super(itemView);
            userProfileImage = (PolygonImageView) itemView.findViewById(R.id.image_view_profile);
            // The layout's name view must be an OpenSansSemiBold, or this cast throws
            // ClassCastException.
            commentPersonName = (OpenSansSemiBold) itemView.findViewById(R.id.commentPersonName);
            comment = (TextView) itemView.findViewById(R.id.comment_text);
            duration = (TextView) itemView.findViewById(R.id.duration);
            like = (TextView) itemView.findViewById(R.id.like);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            reply = (TextView) itemView.findViewById(R.id.reply);
            tag_person_name = (TextView) itemView.findViewById(R.id.tag_person_name);
            likeCountLayout = (LinearLayout) itemView.findViewById(R.id.likeCountLayout);
            reply_image = (ImageView) itemView.findViewById(R.id.reply_image);
            image_overlay = (PolygonImageView) itemView.findViewById(R.id.image_overlay);
            imageCard = (CardView) itemView.findViewById(R.id.image_card);
        }
    }

    /**
     * Builds the reply text with bold, dark, clickable spans for each user mention and hashtag
     * range from the server, without underlines.
     */
    private SpannableString formatText(final ReplyModelList replyModel) {
        final String textToFormat;
        // A null text becomes empty, so any range longer than zero fails the bounds check below.
        if (replyModel.getReply_text() == null) {
            textToFormat = "";
        } else {
            textToFormat = replyModel.getReply_text();
        }
        SpannableString spannableString = new SpannableString(textToFormat);
        if (replyModel.getRanges() != null) {
            for (final ReplyModelList.RangesBean rangesBean : replyModel.getRanges()) {
                // Ranges that do not fit inside the text are skipped, because setSpan would throw
                // on them.
                if (!isRangeWithin(rangesBean.getOffset(), rangesBean.getLength(), textToFormat.length())) {
                    continue;
                }
                // A user mention opens the mentioned user's profile, looked up by the entity's _id
                // at tap time. Nothing happens if that user is not in profilesHashMap.
                if (rangesBean.getEntity().getType().equals("user")) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Map userProfileMap = profilesHashMap.get(rangesBean.getEntity().get_id());
                            if (userProfileMap != null) {
                                String firstName = (String) userProfileMap.get("first_name");
                                if (userProfileMap.get("last_name") != null) {
                                    firstName += " " + (String) userProfileMap.get("last_name");
                                }
                                String userPhoto = (String) userProfileMap.get("user_photo");
                                String imageURL = "https://images.example/users/" + MeteorConstants.AUTO_x106 + userPhoto;
                                openUserProfile(firstName, userPhoto, rangesBean.getEntity().get_id(), (String) userProfileMap.get("app_name"));
                            }

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                } if (rangesBean.getEntity().getType().equals("hashtag")) {
                    // The type strings are exclusive, so this check runs even after a "user" match
                    // without ever styling a range twice.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    final String finalTextToFormat = textToFormat;
                    spannableString.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, HashTagSearchActivity.class);
                            // The search keyword is the exact text covered by the range, including
                            // any leading # character.
                            intent.putExtra("keyword", finalTextToFormat.substring(rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength()));
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Spans use INCLUSIVE_EXCLUSIVE, so they cover offset up to, but not including, offset
        // plus length.
        return spannableString;
    }

    /**
     * Checks that the range fits the text. For example, offset 5 and length 3 fit a text of length
     * 8, since 3 <= 8 - 5, but length 4 does not. Comparing against textLength - offset, after
     * offset <= textLength has passed, avoids the int overflow that offset + length could cause.
     */
    private static boolean isRangeWithin(int offset, int length, int textLength) {
        return offset >= 0 && length >= 0 && offset <= textLength && length <= textLength - offset;
    }

}
