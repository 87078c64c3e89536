/*
 * Binds one post's comments into a RecyclerView: each row takes its author's name and photo from
 * the profiles map, styled text with clickable user and hashtag ranges, like state, an optional
 * image and its replies. Replies go to a nested ReplyAdapter cached per comment id in
 * replyAdapterMap; inside CommentSystemActivity they are listed with paging, elsewhere they
 * collapse to one inline reply or a summary strip. The rows shown are the last totalCountToShow
 * entries of mainList, so setTotalCountToShow must run before comment rows appear. A focused
 * position dims the other rows, and likes, deletes and reports go out as Meteor method calls.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.lieteners.CloseLayoutListener;
import com.tallavex.consumer.lieteners.OpenBottomSheetForComments;
import com.tallavex.consumer.lieteners.OpenCommentLayoutListener;
import com.tallavex.virtualmakeovertool.models.CommentLikeUnlikeModel;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;
import com.tallavex.virtualmakeovertool.models.ReplyModelList;
import com.tallavex.virtualmakeovertool.models.ratingservice.NewReplyModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full comment list. modelList is a window onto its tail taken by setTotalCountToShow, so a
     * list replaced here shows nothing new until that method runs again.
     */
    private List<CommentsListModel> mainList = null;
    /**
     * Rows actually bound; adapter positions index this list, and bind and getPositionByCommentId
     * read from it rather than from mainList.
     */
    private List<CommentsListModel> modelList = new ArrayList<>();
    /**
     * Adapter position of the comment being replied to; -1 means no row is focused and every fade
     * overlay is hidden.
     */
    private int focused = -1;
    boolean fade = false;
    private final int displayWidth;
    private final String postUserId;
    private OpenCommentLayoutListener listener;
    /**
     * Raw reply lists keyed by comment id; bind turns each list into typed models by a Gson round
     * trip.
     */
    private HashMap<String, ArrayList> replies;
    /**
     * Profile maps keyed by user id, read for first_name, last_name, user_photo and app_name.
     */
    private HashMap<String, HashMap> profiles;
    /**
     * When true, the focused row does not call openCommentLayout again as it rebinds.
     */
    private boolean replyOfReply;
    /**
     * Shared scratch value for the author name, written by bind and by the profile click handlers.
     * The reply and image handlers copy it into finals at bind time, so later rows do not change
     * what those handlers pass.
     */
    private String firstName;

    private Context mContext;
    private String postId;
    private static final int SHOW_PROGRESS = 1;
    private static final int NORMAL_VIEW = 2;
    public boolean showProgressView;
    private boolean isFooterEnabled;
    private boolean isCommenting;
    /**
     * Number of comment rows; getItemCount adds one for the progress row while showProgressView is
     * set.
     */
    private int totalCountToShow;
    /**
     * Together with commentId this picks the single comment whose reply progress bar is visible;
     * only the row whose id equals commentId shows it.
     */
    private boolean showReplyProgressBar;
    private String commentId;
    private OpenBottomSheetForComments sheetForCommentsListener;
    /**
     * Shared by all rows: each bind and each paging step writes the count it hands to a
     * ReplyAdapter, so it holds only the latest value.
     */
    private int totalItemsToShow;
    /**
     * Number of older replies added per tap on the view previous link.
     */
    private int itemsLimit = 5;
    /**
     * One ReplyAdapter per comment id, reused across rebinds so a row keeps its shown reply count;
     * the reply button hands the cached one to the listener.
     */
    public HashMap<String, ReplyAdapter> replyAdapterMap = new HashMap<>();

    /**
     * The context must implement OpenBottomSheetForComments or the cast below throws
     * ClassCastException. Inside CommentSystemActivity the context also replaces the listener
     * passed in.
     */
    public CommentAdapter(String postUserId, List<CommentsListModel> modelList, Context context,
                          List<CommentsListModel> mainList, HashMap replies, HashMap profiles,
                          OpenCommentLayoutListener listener, String postId) {
        this.postUserId = postUserId;
        this.mContext = context;
        this.mainList = mainList;
        this.replies = replies;
        this.profiles = profiles;
        this.listener = listener;
        this.postId = postId;
        this.modelList = modelList;
        if (context instanceof CommentSystemActivity) {
            this.listener = (OpenCommentLayoutListener) context;
        }
        sheetForCommentsListener = (OpenBottomSheetForComments) context;
        displayWidth = Utility.getDisplayWidth(context);
    }

    public HashMap<String, ReplyAdapter> getReplyAdapterMap() {
        return replyAdapterMap;
    }

    /**
     * Progress rows get a bare holder and every other type gets a CommentHolder, which
     * onBindViewHolder relies on when it casts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == SHOW_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            holder = new ProgressHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            holder = new CommentAdapter.CommentHolder(view);

        }
        return holder;
    }

    /**
     * Fills a comment row; progress rows need no binding. Listeners capture position and
     * commentModel at bind time, so a click acts on the row as it was last bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof ProgressHolder)) {
            final CommentHolder category = ((CommentHolder) holder);
            final CommentsListModel commentModel = modelList.get(position);
            // This block runs only when profiles holds this row's user. It covers the name, the
            // photo, both profile clicks and the reply button.
            if (profiles != null && profiles.get(modelList.get(position).getUser_id()) != null) {
                HashMap userProfileMap = profiles.get(modelList.get(position).getUser_id());

                // Builds the display name: the first name with its first letter upper-cased, then
                // a space and the last name as given. For first_name "anna" and last_name "lee"
                // this gives "Anna lee" before capitalizeFully; with only a last name the result
                // starts with a space.
                firstName = "";

                if (userProfileMap != null) {
                    if (userProfileMap.get("first_name") != null) {
                        firstName = (String) userProfileMap.get("first_name");
                        firstName = firstName.length() > 0 ? firstName.substring(0, 1).toUpperCase() +
                                firstName.substring(1) : "";

                    }
                }


                if (userProfileMap != null) {
                    if (userProfileMap.get("last_name") != null) {
                        String lastName = (String) userProfileMap.get("last_name");
                        firstName = firstName + " " + (lastName.length() > 0 ? lastName.substring(0, 1) + lastName.substring(1) : "");

                    }
                }

                String userPhoto = null;
                if (userProfileMap != null) {
                    userPhoto = (String) userProfileMap.get("user_photo");
                }
                // Avatar URL is a fixed users prefix, MeteorConstants.AUTO_x106 and the stored
                // photo name; user_image shows until Picasso loads it.
                String imageURL = "https://media.example/users/" + MeteorConstants.AUTO_x106 + userPhoto;

                category.commentPersonName.setText(StringUtils.capitalizeFully(firstName));
                Picasso.with(mContext).load(imageURL).placeholder(R.drawable.user_image).into(category.userImage);

                // Tapping the name rebuilds the name from the profile at click time and opens the
                // profile with an empty app name. It also rewrites the shared firstName field.
                category.commentPersonName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap userProfileMap = profiles.get(modelList.get(position).getUser_id());
                        if (userProfileMap != null) {

                            if (userProfileMap != null) {
                                firstName = "";
                                if (userProfileMap.get("first_name") != null) {
                                    firstName = (String) userProfileMap.get("first_name");
                                    firstName = firstName.length() > 0 ? firstName.substring(0, 1).toUpperCase() +
                                            firstName.substring(1) : "";
                                }
                            }


                            if (userProfileMap != null) {
                                if (userProfileMap.get("last_name") != null) {
                                    String lastName = (String) userProfileMap.get("last_name");
                                    firstName = firstName + " " + (lastName.length() > 0 ? lastName.substring(0, 1) + lastName.substring(1) : "");
                                }
                            }
                            String userPhoto = (String) userProfileMap.get("user_photo");

                            openUserProfile(firstName, userPhoto, commentModel.getUser_id(), "");
                        }


                    }
                });
                // Tapping the photo builds the name the same way but also passes app_name when the
                // profile has that key.
                category.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap userProfileMap = profiles.get(modelList.get(position).getUser_id());
                        firstName = "";
                        if (userProfileMap.get("first_name") != null) {
                            firstName = (String) userProfileMap.get("first_name");
                            firstName = firstName.length() > 0 ? firstName.substring(0, 1).toUpperCase() +
                                    firstName.substring(1) : "";
                        }

                        if (userProfileMap.get("last_name") != null) {
                            String lastName = (String) userProfileMap.get("last_name");
                            firstName = firstName + " " + (lastName.length() > 0 ? lastName.substring(0, 1) + lastName.substring(1) : "");
                        }


                        String userPhoto = (String) userProfileMap.get("user_photo");


                        if (userProfileMap.containsKey("app_name")) {
                            openUserProfile(firstName, userPhoto, commentModel.getUser_id(), (String) userProfileMap.get("app_name"));
                        } else {
                            openUserProfile(firstName, userPhoto, commentModel.getUser_id(), "");
                        }

                    }
                });
                // Frozen copy of the name for the reply handler, since firstName changes as other
                // rows bind.
                final String finalFirstName = firstName;

                // In CommentSystemActivity the divider under the last row is hidden. While the
                // progress row is shown it is the last position, so no comment row hides its
                // divider then.
                if (position == getItemCount() - 1 && mContext instanceof CommentSystemActivity) {
                    category.lineView.setVisibility(View.GONE);
                } else {
                    category.lineView.setVisibility(View.VISIBLE);
                }


                // Inside CommentSystemActivity replying focuses this row and opens the input with
                // the cached ReplyAdapter. Elsewhere it opens CommentSystemActivity on this
                // comment with the keyboard up, passing show=true when the comment has no replies
                // (map null, id absent or empty list) and show=false otherwise.
                category.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof CommentSystemActivity) {
                            setFocused(position);
                            ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());

                            listener.openCommentLayout(position, finalFirstName, replyAdapter, commentModel.getComment_id());
                        } else {

                            Intent intent = new Intent(mContext, CommentSystemActivity.class);
                            intent.putExtra("focused", commentModel.getComment_id());
                            intent.putExtra("openKeyboard", true);
                            if (replies != null) {
                                if (replies.get(commentModel.getComment_id()) != null) {
                                    if (replies.get(commentModel.getComment_id()).size() > 0) {
                                        intent.putExtra("show", false);
                                    } else {
                                        intent.putExtra("show", true);
                                    }
                                } else {
                                    intent.putExtra("show", true);
                                }

                            } else {
                                intent.putExtra("show", true);
                            }
                            mContext.startActivity(intent);
                        }

                    }
                });

            } else {
                // Without a profile the row is cleared and its name, photo and reply listeners are
                // removed, so a recycled holder does not keep the previous author's name, photo or
                // handlers.
                firstName = "";
                category.commentPersonName.setText("");
                Picasso.with(mContext).load(R.drawable.user_image).into(category.userImage);
                category.commentPersonName.setOnClickListener(null);
                category.userImage.setOnClickListener(null);
                category.reply.setOnClickListener(null);
            }
            // Tapping the overlay clears focus, asks the context, which must implement
            // CloseLayoutListener, to close the input, and rebinds all rows to hide the overlays.
            category.fadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focused = -1;
                    ((CloseLayoutListener) mContext).closeLayout();
                    notifyDataSetChanged();

                }
            });

            // Three focus states: another row is focused (this row gets a 70% opaque overlay),
            // this row is focused (overlay visible but fully transparent, so it still takes the
            // tap that closes the input), or nothing is focused (overlay gone).
            if (focused != -1 && focused != position) {
                category.fadeView.setVisibility(View.VISIBLE);
                category.fadeView.setAlpha((float) 0.7);
                fade = true;
            }

            // Each rebind of the focused row calls openCommentLayout again unless replyOfReply is
            // set, so notifyDataSetChanged while focused reopens the input for this comment.
            if (focused != -1 && focused == position) {
                category.fadeView.setVisibility(View.VISIBLE);
                category.fadeView.setAlpha(0.0f);
                if (!replyOfReply) {
                    ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());
                    listener.openCommentLayout(position, firstName, replyAdapter, commentModel.getComment_id());
                    fade = false;
                }
            }

            if (focused == -1) {
                category.fadeView.setVisibility(View.GONE);
            }

            // The label reads Unlike when the current user's id is in the likes list. The count
            // and its icon show only for a nonzero count, for example 3 likes shows "3" with the
            // liked or unliked icon.
            if (commentModel.getLikes() != null) {
                category.like.setText(isLiked(commentModel.getLikes()) ? "Unlike" : "Like");
                category.like_count.setText(commentModel.getLikes().size() > 0 ? commentModel.getLikes().size() + "" : "");
                if (commentModel.getLikes().size() > 0) {
                    category.likeCountLayout.setVisibility(View.VISIBLE);
                    category.like_count.setCompoundDrawablesWithIntrinsicBounds(isLiked(commentModel.getLikes()) ? R.drawable.comment_like : R.drawable.comment_unlike, 0, 0, 0);
                    category.like_count.setCompoundDrawablePadding(5);
                } else {
                    category.likeCountLayout.setVisibility(View.GONE);
                }

            } else {
                category.like_count.setText("");
                category.like.setText("Like");
                category.likeCountLayout.setVisibility(View.GONE);
            }


            // Tapping the text or anywhere on the row opens the comment's bottom sheet; the last
            // flag is true when the current user wrote the comment or owns the post.
            category.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlert(commentModel.getComment_id(), postId, isLiked(commentModel.getLikes()), position,
                            commentModel.getUser_id().equals(MeteorSingleton.getInstance().getUserId()) || (postUserId != null &&
                                    postUserId.equals(MeteorSingleton.getInstance().getUserId())));

                }
            });

            category.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlert(commentModel.getComment_id(), postId, isLiked(commentModel.getLikes()), position,
                            commentModel.getUser_id().equals(MeteorSingleton.getInstance().getUserId()) || (postUserId != null &&
                                    postUserId.equals(MeteorSingleton.getInstance().getUserId())));

                }
            });

            // The tap changes this holder's label and count right away; the server call follows in
            // likeWebService.
            category.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    likeWebService(category, postId, commentModel.getComment_id(), commentModel);
                }
            });

            // Comments with null or empty text hide the text view, as with image-only comments.
            if (commentModel.getComment_text() != null && commentModel.getComment_text().length() > 0) {
                category.comment.setVisibility(View.VISIBLE);
            } else {
                category.comment.setVisibility(View.GONE);
            }

            category.comment.setText(formatText(commentModel));
            // LinkMovementMethod is what lets the ClickableSpans built by formatText receive taps.
            category.comment.setMovementMethod(LinkMovementMethod.getInstance());


            // The get$date value is passed to Utility.formatTime; a missing date leaves the time
            // blank.
            category.duration.setText(commentModel.getCreated_date() != null ? Utility.formatTime(Long.valueOf(commentModel.getCreated_date().get$date())) : "");


            // Only the first media item is shown. The layout's fixed height is kept and the width
            // follows the image's aspect ratio.
            if (commentModel.getMedia() != null && commentModel.getMedia().size() > 0) {
                category.imageCard.setVisibility(View.VISIBLE);
                final FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) category.commentImage.getLayoutParams();
                int heightOfImage = layoutParams.height;

                // Pixel sizes arrive as strings and only the digits before a dot are parsed, so
                // "1080.0" gives 1080; a string without a dot counts as 0, which falls back to a
                // square of the layout height.
                int originalImageHeight = Integer.parseInt(commentModel.getMedia().get(0).getHeight_pixel().contains(".") ? commentModel.getMedia().get(0).getHeight_pixel().substring(0, commentModel.getMedia().get(0).getHeight_pixel().indexOf('.')) : "0");
                int originalImageWidth = Integer.parseInt(commentModel.getMedia().get(0).getWidth_pixel().contains(".") ? commentModel.getMedia().get(0).getWidth_pixel().substring(0, commentModel.getMedia().get(0).getWidth_pixel().indexOf('.')) : "0");

                int requiredWith = 0;
                // Example: layout height 200 and an image 1080 wide by 720 high give 200 * 1080 /
                // 720 = 300; integer division drops any fraction.
                if (originalImageHeight != 0 && originalImageWidth != 0) {
                    // scale the width to keep the image's aspect ratio at the fixed height
                    requiredWith = heightOfImage * originalImageWidth / originalImageHeight;
                } else {
                    requiredWith = heightOfImage;
                }

                layoutParams.width = requiredWith > 0 ? requiredWith : heightOfImage;
                layoutParams.height = heightOfImage;


                String commentPhoto = commentModel.getMedia().get(0).getContent_url();

                // Comment images load from the original-size post path; grey_7 fills the card
                // while loading.
                final String imageURL = "https://media.example/post/original/" + commentPhoto;

                Picasso.with(mContext).load(imageURL).placeholder(R.color.grey_7).into(category.commentImage);

                // Name frozen for the image viewer, the same way the reply handler freezes it.
                final String imageFirstName = firstName;
                category.commentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the URL, the name and the formatted time; a date
                        // value of 0 sends an empty time.
                        Intent intent = new Intent(mContext, CommentsImageActivity.class);
                        intent.putExtra("imageURL", imageURL);
                        intent.putExtra("firstName", imageFirstName);
                        intent.putExtra("time", commentModel.getCreated_date().get$date() != 0 ?
                                Utility.formatTime(Long.valueOf(commentModel.getCreated_date().get$date())) : "");
                        mContext.startActivity(intent);
                    }
                });

            } else {
                category.imageCard.setVisibility(View.GONE);
            }


            // In CommentSystemActivity replies are listed inline. A null replies map ends binding
            // here, before the strip click listener at the end is set.
            if (mContext instanceof CommentSystemActivity) {
                if (replies == null) {
                    return;
                }
                Gson gson = new Gson();
                // Gson writes this comment's raw list as JSON and ReplyModelList parses it back as
                // typed models; a missing entry is passed as the JSON text null.
                List<ReplyModelList> replyModelLists = ReplyModelList.arrayReplyModelListFromData(gson.toJson(replies.get(modelList.get(position).getComment_id())));

                if (showReplyProgressBar && commentModel.getComment_id().equals(commentId)) {
                    category.replyProgressBar.setVisibility(View.VISIBLE);
                    L.d(commentId + " progressBar is set true");
                } else {
                    category.replyProgressBar.setVisibility(View.GONE);
                    L.d(commentId + " progressBar is set false");
                }

                // A cached adapter keeps its shown count. If there are more replies than its item
                // count and it already shows at least 3, the view previous link stays; otherwise
                // it is told to show every reply, for example 2 replies shows 2.
                if (replyAdapterMap.containsKey(commentModel.getComment_id())) {
                    final ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());
                    setDataToReplyAdapter(replyAdapter, commentModel, position, replyModelLists);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    category.recyclerView.setLayoutManager(mLayoutManager);
                    category.recyclerView.setAdapter(replyAdapter);

                    if (replyModelLists != null && replyModelLists.size() > replyAdapter.getItemCount()) {
                        if (replyAdapter.getTotalItemToShow() >= 3) {
                            category.viewPreviousCommentsLayout.setVisibility(View.VISIBLE);
                            // A rebind keeps the count this row already shows.
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            category.viewPreviousCommentsLayout.setVisibility(View.GONE);
                            replyAdapter.setTotalItemToShow(replyModelLists != null ? replyModelLists.size() : 0);

                        }

                    } else {
                        category.viewPreviousCommentsLayout.setVisibility(View.GONE);
                        replyAdapter.setTotalItemToShow(replyModelLists != null ? replyModelLists.size() : 0);
                    }
                } else {
                    // First bind of this comment creates and caches the adapter. More than 3
                    // replies shows 3 with the view previous link, for example 7 replies shows 3;
                    // 3 or fewer shows them all.
                    final ReplyAdapter replyAdapter = new ReplyAdapter();
                    setDataToReplyAdapter(replyAdapter, commentModel, position, replyModelLists);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    category.recyclerView.setLayoutManager(mLayoutManager);
                    category.recyclerView.setAdapter(replyAdapter);
                    replyAdapterMap.put(commentModel.getComment_id(), replyAdapter);
                    if (replyModelLists != null && replyModelLists.size() > 3) {
                        category.viewPreviousCommentsLayout.setVisibility(View.VISIBLE);
                        totalItemsToShow = 3;
                        L.d((replyAdapter.getItemCount() + totalItemsToShow) + " " + commentModel.getComment_text());
                        replyAdapter.setTotalItemToShow(totalItemsToShow);
                    } else {
                        category.viewPreviousCommentsLayout.setVisibility(View.GONE);
                        totalItemsToShow = replyModelLists != null ? replyModelLists.size() : 0;

                        replyAdapter.setTotalItemToShow(totalItemsToShow);
                    }
                }


                final List<ReplyModelList> finalReplyModelLists = replyModelLists;
                // With no parsed replies there is nothing to page, so binding stops before the
                // paging and strip listeners.
                if (replyModelLists == null) {
                    return;
                }
                // Pages in older replies in steps of itemsLimit after a 2 second spinner.
                // shownCount is read from the cached adapter at tap time, not bind time, so
                // repeated taps build on each other.
                category.viewPreviousComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int shownCount = replyAdapterMap.get(commentModel.getComment_id()).getTotalItemToShow();
                        // If at least itemsLimit replies lie beyond the shown count, show
                        // shownCount + 5: 20 replies with 3 shown go to 8, and since 20 > 8 + 5
                        // the link returns for another tap.
                        if (finalReplyModelLists.size() >= shownCount + itemsLimit) {
                            category.viewPreviousComments.setVisibility(View.GONE);
                            category.previousCommentsProgressBar.setVisibility(View.VISIBLE);
                            // Handler() uses the current thread's looper; RecyclerView binds on
                            // the main thread, so the delayed step touches the views there too.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());
                                    totalItemsToShow = shownCount + itemsLimit;
                                    L.d((replyAdapter.getItemCount() + totalItemsToShow) + " " + commentModel.getComment_text());
                                    replyAdapter.setTotalItemToShow(totalItemsToShow > finalReplyModelLists.size() ?
                                            finalReplyModelLists.size() : totalItemsToShow);

                                    // The link comes back only when more than another full step
                                    // remains; otherwise both the link and the spinner are hidden.
                                    if (finalReplyModelLists.size() > totalItemsToShow + itemsLimit) {
                                        category.viewPreviousComments.setVisibility(View.VISIBLE);
                                        category.previousCommentsProgressBar.setVisibility(View.GONE);

                                    } else if (finalReplyModelLists.size() > totalItemsToShow && finalReplyModelLists.size() <= totalItemsToShow + itemsLimit) {
                                        category.viewPreviousComments.setVisibility(View.GONE);
                                        category.previousCommentsProgressBar.setVisibility(View.GONE);
                                    } else {
                                        category.viewPreviousComments.setVisibility(View.GONE);
                                        category.previousCommentsProgressBar.setVisibility(View.GONE);

                                    }

                                }
                            }, 2000);
                        } else {
                            // Fewer than itemsLimit remain, so the delayed step shows all of them:
                            // 6 replies with 3 shown go to 6 and the link stays hidden.
                            category.viewPreviousComments.setVisibility(View.GONE);
                            category.previousCommentsProgressBar.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    category.viewPreviousComments.setVisibility(View.GONE);
                                    category.previousCommentsProgressBar.setVisibility(View.GONE);
                                    ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());
                                    totalItemsToShow = finalReplyModelLists.size();
                                    L.d((replyAdapter.getItemCount() + totalItemsToShow) + " " + commentModel.getComment_text());
                                    replyAdapter.setTotalItemToShow(totalItemsToShow);
                                }
                            }, 2000);

                        }


                    }
                });

            } else {
                // Outside CommentSystemActivity replies are collapsed. The strip and the nested
                // list are reset first because the holder may be recycled from a row that showed
                // them.
                Gson gson = new Gson();
                List<ReplyModelList> replyModelLists = null;
                category.stripLayoutForMultipleReplies.setVisibility(View.GONE);
                category.recyclerView.setAdapter(null);
                if (replies != null) {
                    replyModelLists = ReplyModelList.arrayReplyModelListFromData(gson.toJson(replies.get(modelList.get(position).getComment_id())));
                }
                // Two or more replies: an adapter is built and cached but not attached, and the
                // strip shows the latest reply's author with the total, for example "4 replies".
                if (replyModelLists != null && replyModelLists.size() > 1) {
                    ArrayList repliesList = replies.get(modelList.get(position).getComment_id());
                    final ReplyAdapter replyAdapter = new ReplyAdapter();
                    setDataToReplyAdapter(replyAdapter, commentModel, position, replyModelLists);
                    replyAdapterMap.put(commentModel.getComment_id(), replyAdapter);


                    // The last element of the raw list is the reply whose author the strip shows.
                    NewReplyModel newReplyModel = NewReplyModel.objectFromData(gson.toJson(repliesList.get(repliesList.size() - 1)));
                    category.stripLayoutForMultipleReplies.setVisibility(View.VISIBLE);
                    HashMap profileHashMap = profiles.get(newReplyModel.getUser_id());

                    // Without that author's profile the strip stays visible but unfilled, and
                    // binding ends before the strip click listener is set.
                    if (profileHashMap == null) {

                        return;
                    }
                    // The name is first_name plus last_name when present, then passed through
                    // capitalizeFully.
                    String name = (String) profileHashMap.get("first_name");
                    if (profileHashMap.get("last_name") != null) {
                        name = name + " " + profileHashMap.get("last_name");
                    }
                    name = StringUtils.capitalizeFully(name);
                    category.userName_multipleReplies.setText(name);
                    String userPhoto = (String) profileHashMap.get("user_photo");

                    String imageURL = "https://media.example/users/" + MeteorConstants.AUTO_x106 + userPhoto;

                    Picasso.with(mContext).load(imageURL).placeholder(R.drawable.user_image).into(category.userPhoto_multipleReplies);

                    category.totalReplies.setText(repliesList.size() + " replies");

                } else if (replyModelLists != null && replyModelLists.size() == 1) {

                    if (replyAdapterMap.containsKey(commentModel.getComment_id())) {
                        final ReplyAdapter replyAdapter = replyAdapterMap.get(commentModel.getComment_id());
                        setDataToReplyAdapter(replyAdapter, commentModel, position, replyModelLists);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        category.recyclerView.setLayoutManager(mLayoutManager);
                        category.recyclerView.setAdapter(replyAdapter);
                        replyAdapter.setTotalItemToShow(1);
                    } else {
                        final ReplyAdapter replyAdapter = new ReplyAdapter();
                        setDataToReplyAdapter(replyAdapter, commentModel, position, replyModelLists);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        category.recyclerView.setLayoutManager(mLayoutManager);
                        category.recyclerView.setAdapter(replyAdapter);
                        replyAdapterMap.put(commentModel.getComment_id(), replyAdapter);
                        replyAdapter.setTotalItemToShow(1);
                    }
                }

            }


            // Tapping the strip opens CommentSystemActivity with this comment focused and
            // openPosition set, without asking for the keyboard.
            category.stripLayoutForMultipleReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentSystemActivity.class);
                    intent.putExtra("focused", commentModel.getComment_id());
                    intent.putExtra("openPosition", true);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Pushes the current comment data into a ReplyAdapter. It runs on every bind, cached adapters
     * included, so a reused adapter follows the latest replies, position and profiles.
     */
    private void setDataToReplyAdapter(ReplyAdapter replyAdapter, CommentsListModel commentModel, int position,
                                       List<ReplyModelList> replyModelLists) {

        replyAdapter.setCommentId(commentModel.getComment_id());
        replyAdapter.setMainCommentPosition(position);
        replyAdapter.setMainList(replyModelLists);
        replyAdapter.setmContext(mContext);
        replyAdapter.setPostId(postId);
        replyAdapter.setPostUserId(postUserId);
        replyAdapter.setProfilesHashMap(profiles);
        replyAdapter.setCommentText(commentModel.getComment_text());
    }

    /**
     * Opens ViewProfileNew with the name, photo value, user id and app name as extras; callers
     * pass an empty app name when they have none.
     */
    private void openUserProfile(String firstName, String imageURL, String user_id, String appName) {
        Intent mIntent = new Intent(mContext, ViewProfileNew.class);
        mIntent.putExtra("user_id", user_id);
        mIntent.putExtra("app_name", appName);
        mIntent.putExtra("user_name", firstName);
        mIntent.putExtra("user_photo", imageURL);
        mContext.startActivity(mIntent);
    }

    /**
     * Each range marks [offset, offset + length) of the comment text. Ranges of type user or
     * hashtag become bold, coloured #313131 and clickable, and other types stay plain. A range
     * past the end of the text makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableString formatText(final CommentsListModel commentModel) {
        String textToFormat;
        if (commentModel.getComment_text() == null) {
            textToFormat = "";
        } else {
            textToFormat = commentModel.getComment_text();
        }
        final SpannableString spannableString = new SpannableString(textToFormat);
        if (commentModel.getRanges() != null) {
            for (final CommentsListModel.RangesBean rangesBean : commentModel.getRanges()) {
                if (rangesBean.getEntity().getType().equals("user")) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A mention tap looks up the entity id in profiles and opens that profile;
                    // with no profile the tap does nothing.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            final HashMap userProfileMap = profiles.get(rangesBean.getEntity().get_id());
                            if (userProfileMap != null) {
                                String firstName = (String) userProfileMap.get("first_name");
                                if (userProfileMap.get("last_name") != null) {
                                    firstName = firstName + " " + (String) userProfileMap.get("last_name");
                                }
                                String userPhoto = (String) userProfileMap.get("user_photo");

                                openUserProfile(firstName, userPhoto, rangesBean.getEntity().get_id(), "");
                            }

                        }

                        // Overriding updateDrawState without calling super drops the underline and
                        // the default link colour, so the colour span above stays in effect.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                }
                if (rangesBean.getEntity().getType().equals("hashtag")) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313131")), rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // A hashtag tap searches for the tagged substring of the comment: offset 6 and
                    // length 4 in "Hello #fun!" gives "#fun".
                    final String finalText = textToFormat;
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, HashTagSearchActivity.class);
                            intent.putExtra("keyword", finalText.substring(rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength()));
                            mContext.startActivity(intent);

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, rangesBean.getOffset(), rangesBean.getOffset() + rangesBean.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                }
            }
        }

        return spannableString;
    }

    /**
     * Updates the label and count at once, then calls the server after 400 ms. For a comment with
     * 3 likes, liking shows 4 and unliking shows 2. This method does not change commentModel's
     * likes. A rebind shows the model's state again, and an error rebinds the rows so the text
     * matches the model again.
     */
    public void likeWebService(final CommentAdapter.CommentHolder holder, final String postId, final String comment_id, final CommentsListModel commentModel) {
        // Direction comes from the model's likes, not from what the row shows: a user not in the
        // list likes on this tap, so 0 likes shows 1.
        final boolean shouldLike;
        if (!isLiked(commentModel.getLikes())) {
            L.d("going to unlike comment");
            holder.like.setText("Unlike");
            holder.like_count.setText(commentModel.getLikes() != null ? "" + (commentModel.getLikes().size() + 1) : "1");
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_like, 0, 0, 0);
            shouldLike = true;
        } else {
            L.d("going to like comment");
            holder.like.setText("Like");
            holder.like_count.setText(commentModel.getLikes() != null && commentModel.getLikes().size() > 0 ? "" + (commentModel.getLikes().size() - 1) : "0");
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_unlike, 0, 0, 0);
            shouldLike = false;

        }
        final boolean finalShouldLike = shouldLike;
        // After the 400 ms delay the server method is picked by the direction decided above, and
        // it receives one JSON argument holding the comment and post ids.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentLikeUnlikeModel commentLikeUnlikeModel = new CommentLikeUnlikeModel();
                commentLikeUnlikeModel.setCommentId(comment_id);
                commentLikeUnlikeModel.setPostId(postId);

                Gson gson = new Gson();
                String jsonString = gson.toJson(commentLikeUnlikeModel);

                MeteorSingleton.getInstance().call(finalShouldLike ? "likesPostCommentAndReply" : "unlikesPostCommentAndReply",
                        new Object[]{jsonString}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                L.d(result);

                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                L.d(error);
                                notifyDataSetChanged();
                            }
                        });

            }
        }, 400);


    }

    /**
     * Calls the Meteor method named by apiName with the comment and post ids as one JSON argument.
     * Only reportSpamCommentAndReply shows a toast on success, errors are only logged, and the
     * list is not changed here.
     */
    public void deleteOrReportComment(String postId, String comment_id, final String apiName) {
        CommentLikeUnlikeModel commentLikeUnlikeModel = new CommentLikeUnlikeModel();
        commentLikeUnlikeModel.setCommentId(comment_id);
        commentLikeUnlikeModel.setPostId(postId);

        Gson gson = new Gson();
        String jsonString = gson.toJson(commentLikeUnlikeModel);

        MeteorSingleton.getInstance().call(apiName,
                new Object[]{jsonString}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {

                        L.d(result);

                        if (apiName.equals("reportSpamCommentAndReply")) {
                            Utility.showToast(mContext, "Reported Successfully");
                        }

                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);

                    }
                });
    }

    /**
     * Holder for the trailing loading row; it has no views to bind.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * False when no Meteor client exists or the list is null; otherwise true when the current
     * user's id is in the list.
     */
    public boolean isLiked(ArrayList<String> likes) {

        return MeteorSingleton.hasInstance() && likes != null && likes.contains(MeteorSingleton.getInstance().getUserId());
    }

    /**
     * The progress row sits at index modelList.size(), one past the last comment, and only while
     * showProgressView is true.
     */
    @Override
    public int getItemViewType(int position) {
        return (modelList != null && position == modelList.size() && showProgressView) ? SHOW_PROGRESS : NORMAL_VIEW;
    }

    /**
     * Clears focus and rebinds so the overlays hide; unlike reset it leaves fade as it is.
     */
    public void hideFadedViews() {
        focused = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return showProgressView ? totalCountToShow + 1 : totalCountToShow;
    }

    /**
     * Takes the last totalCountToShow comments of mainList as a subList view: 20 comments and a
     * count of 5 show indexes 15 to 19. A count above mainList's size makes subList throw
     * IndexOutOfBoundsException.
     */
    public void setTotalCountToShow(int totalCountToShow) {
        this.totalCountToShow = totalCountToShow;
        modelList = mainList.subList(mainList.size() - totalCountToShow, mainList.size());
        notifyDataSetChanged();
    }

    /**
     * Adds or removes the trailing progress row and rebinds.
     */
    public void showProgressView(boolean show) {
        this.showProgressView = show;
        notifyDataSetChanged();
    }

    /**
     * Stores the id and flag together, so at most one comment's reply progress bar shows at a
     * time, then rebinds all rows.
     */
    public void setShowReplyProgressBar(String commentId, boolean showProgressBar) {
        L.d("called");
        this.showReplyProgressBar = showProgressBar;
        this.commentId = commentId;
        notifyDataSetChanged();
    }

    /**
     * Only replaces the list; modelList keeps the old window until setTotalCountToShow runs.
     */
    public void setMainList(List<CommentsListModel> commentModel) {
        this.mainList = commentModel;

    }

    /**
     * Looks up each row's views once so every bind reuses them.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        private TextView viewPreviousComments;
        private ProgressBar previousCommentsProgressBar;
        private View viewPreviousCommentsLayout;
        private TextView commentPersonName;
        private TextView comment;
        private ImageView userImage;
        private TextView duration;
        private TextView like;
        private TextView like_count;
        private TextView reply;
        public RecyclerView recyclerView;
        private LinearLayout likeCountLayout;
        private ImageView commentImage;
        private View fadeView;
        private RelativeLayout stripLayoutForMultipleReplies;
        private final PolygonImageView userPhoto_multipleReplies;
        private final TextView userName_multipleReplies;
        private final TextView totalReplies;
        private ProgressBar replyProgressBar;
        private CardView imageCard;
        private final View lineView;


        public CommentHolder(View itemView) {
            super(itemView);

            viewPreviousComments = itemView.findViewById(R.id.view_previous_comments);
            previousCommentsProgressBar = itemView.findViewById(R.id.progress_bar);
            viewPreviousCommentsLayout = itemView.findViewById(R.id.view_previous_comments_layout);
            commentPersonName = (TextView) itemView.findViewById(R.id.commentPersonName);
            comment = (TextView) itemView.findViewById(R.id.comment_text);
            userImage = (ImageView) itemView.findViewById(R.id.image_view_profile);
            duration = (TextView) itemView.findViewById(R.id.duration);
            like = (TextView) itemView.findViewById(R.id.like);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            reply = (TextView) itemView.findViewById(R.id.reply);
            recyclerView = itemView.findViewById(R.id.replyRecycleView);
            likeCountLayout = (LinearLayout) itemView.findViewById(R.id.likeCountLayout);
            commentImage = itemView.findViewById(R.id.comment_image);
            fadeView = itemView.findViewById(R.id.fade);
            stripLayoutForMultipleReplies = itemView.findViewById(R.id.multiple_replies_row);
            userPhoto_multipleReplies = itemView.findViewById(R.id.user_image);
            userName_multipleReplies = itemView.findViewById(R.id.user_name);
            totalReplies = itemView.findViewById(R.id.total_count);
            replyProgressBar = itemView.findViewById(R.id.progress_bar_comment_item);
            imageCard = itemView.findViewById(R.id.image_card);
            lineView = itemView.findViewById(R.id.item_line_view);

        }
    }

    public HashMap<String, ArrayList> getReplies() {
        return replies;
    }

    /**
     * Replaces the replies map without rebinding.
     */
    public void setReplies(HashMap<String, ArrayList> replies) {
        this.replies = replies;
    }

    public HashMap<String, HashMap> getProfiles() {
        return profiles;
    }

    /**
     * Replaces the profiles map without rebinding.
     */
    public void setProfiles(HashMap<String, HashMap> profiles) {
        this.profiles = profiles;
    }

    /**
     * Linear search of the visible window for a comment id; returns its adapter position, or -1
     * when the id is absent or modelList is null.
     */
    public int getPositionByCommentId(String focusedCommentId) {
        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {
                CommentsListModel commentsListModel = modelList.get(i);
                if (commentsListModel.getComment_id().equals(focusedCommentId)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    public void setReplyOfReply(boolean b) {
        this.replyOfReply = b;
    }

    /**
     * Setting focus rebinds every row so the overlays and the input layout follow the new
     * position.
     */
    public void setFocused(int position) {
        this.focused = position;
        notifyDataSetChanged();
    }

    /**
     * Clears focus and the fade flag, then rebinds so every overlay hides.
     */
    public void reset() {
        focused = -1;
        fade = false;
        notifyDataSetChanged();
    }

    /**
     * Opens the bottom sheet for a top-level comment: reply is false, an empty string goes where a
     * reply id goes, no extra object is passed, and position fills both position arguments.
     */
    public void openAlert(String comment_id, String replyId, boolean liked, int position, boolean isMineComment) {

        boolean reply = false;


        sheetForCommentsListener.openBottomSheetForComments(position, reply, comment_id, "", liked, position, isMineComment, null);

    }
}
