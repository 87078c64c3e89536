/*
 * Shows one post's comment thread and lets the user write comments and replies, like them, delete
 * or report them, and attach a photo. At start the comments, replies, profiles and post owner are
 * read from the shared CommentDataController; a "fromNotification" launch instead subscribes to
 * "getPostById" and fills the list in onSuccess. Later Meteor data changes rebuild the list
 * through setData and showCommentsListRefreshed. The adapters call back into openReplyLayout,
 * openCommentLayout and openBottomSheetForComments, which set the shared target fields (isReply,
 * mainComment, commentId, replyId and the tag flags). addCommentWebService and the sheet actions
 * read those fields. A photo goes through getSignedUrlAndUploadImage and upload before Post is
 * enabled, and onResume and onPause add and remove the Meteor callback and the network receiver as
 * a pair.
 */
package com.tallavex.consumer.Trending;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.InternalStorageContentProvider;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansRegular;
import com.tallavex.consumer.helper.CommentDataController;
import com.tallavex.consumer.lieteners.CloseLayoutListener;
import com.tallavex.consumer.lieteners.OpenBottomSheetForComments;
import com.tallavex.consumer.lieteners.OpenCommentLayoutListener;
import com.tallavex.consumer.lieteners.OpenReplyLayoutListener;
import com.tallavex.consumer.lieteners.SetCurrentPosition;
import com.tallavex.consumer.ui.activities.widgets.VerifyEmailCustomView;
import com.tallavex.ui.activity.NotificationActivity;
import com.tallavex.virtualmakeovertool.models.AddCommentModel;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.soundcloud.android.crop.Crop;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Acts as the listener for its own clicks, the adapters' reply, comment, bottom-sheet and position
 * callbacks, Meteor collection events and the post subscription. Most fields below are therefore
 * written by one callback and read by another, usually when a comment is sent or a sheet action is
 * tapped.
 */
public class CommentSystemActivity extends AppCompatActivity implements CloseLayoutListener, View.OnClickListener, OpenReplyLayoutListener, OpenBottomSheetForComments, OpenCommentLayoutListener, MeteorCallback, SetCurrentPosition, SubscribeListener {

    private RecyclerView commentsRecyclerView;
    private EditText comment_edittext;
    private ImageView close_replying_to, commentSectionImage, remove_image_from_comments;
    private RelativeLayout replying_to_layout;
    private byte[] image;
    private boolean drawer_on = false;
    /**
     * Both fields hold -1 when no reply target is set. setReplying_to_textview fills them, and
     * setReplyingToTextviewVisibilityGone puts them back to -1.
     */
    private int parent1 = -1, child1 = -1;
    private Intent intent;
    private boolean isImageChanged;
    private String updatedStringimage = "";
    private View transparView, photoPickerView, viewPreviousComments;
    private OpenSansRegular replying_to_textview;
    private final static int CAPTURE_IMAGE = 202;
    /**
     * The attached photo. A non-null value adds a media entry to the sent comment, and it keeps
     * Post disabled until imageUploaded turns true; a successful send and the remove button set it
     * back to null.
     */
    private Bitmap bitmap;
    private Uri imgUri;
    private ImageView camera;
    private RelativeLayout comment_image_view_group;
    private TextView post;
    private CommentAdapter commentsAdapter;
    /**
     * True while the edit box starts with another user's bold name for a reply to a reply. It
     * makes the sent text carry an @[id:name] mention, and it lets Delete over exactly that name
     * drop reply mode.
     */
    private boolean tag_person_name;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout comment_header;
    private String postUserId;
    /**
     * The full comment list handed to the adapter. showCommentsListRefreshed replaces it from the
     * post document and then writes it back to CommentDataController.
     */
    private List<CommentsListModel> commentModel;
    /**
     * Set together with mainComment by the reply callbacks and reset after a successful send. When
     * true, the send carries commentId so the server stores a reply.
     */
    private boolean isReply;
    private String commentId;
    private View view_clickable;
    private String postId;
    private HashMap repliesHashMap;
    private File mFileTemp;
    private String post_content_url_image;
    private HashMap profilesHashMap;
    private String userId;
    private ReplyAdapter replyAdapter;
    /**
     * Adapter position of the comment whose action sheet is open. The like and reply actions find
     * that comment's view holder through it.
     */
    private int currentPosition;
    /**
     * Set when Post is tapped and cleared when the server answers, either way. While it is true,
     * typing cannot re-enable Post and the camera option in the picker is ignored.
     */
    private boolean postButtonClicked;
    private String taggedUserName;
    private boolean likeUnlike;
    private View commentBottomView;
    private boolean fromReply;
    /**
     * Position of the tapped reply inside its comment's nested list, used only when fromReply is
     * true.
     */
    private int replyPosition;
    private String replyId;
    View transparentView;
    private ColorProgressSpinner colorProgressSpinner;
    /**
     * True for a top-level comment. Only then does a send show and later hide the progress row of
     * the main list.
     */
    private boolean mainComment = true;
    /**
     * Taken from the "focused" extra. showCommentsList scrolls to and focuses this comment once,
     * then clears the field.
     */
    private String focusedCommentId;
    /**
     * The number of comments the adapter is told to show. It grows by 10 per "view previous" tap
     * and by one per sent top-level comment, and it is reset to the list size when 10 or fewer
     * comments exist.
     */
    private int totalItemsToShow = 10;
    /**
     * Taken from the "show" extra. When a reply goes to a comment with no items in its reply
     * adapter, this selects the per-comment reply progress bar instead.
     */
    private boolean show;
    private boolean newReply;
    private Document document;
    private boolean isMineComment;
    /**
     * Set when a data change arrives while the main progress row is up, so that the refreshed list
     * scrolls to its last item once the layout shrinks.
     */
    private boolean showLastComment;
    private ImageView noInternetImage;
    /**
     * False from the moment a photo starts uploading until the PUT answers 200. Post stays
     * disabled while a bitmap is attached and this is false.
     */
    private boolean imageUploaded;
    /**
     * Both layout listeners are kept in fields so that each new one can remove its predecessor.
     * Otherwise every call would add another scroll on each layout change.
     */
    private View.OnLayoutChangeListener commentLayoutChangeListener;
    private View.OnLayoutChangeListener lastCommentLayoutChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Whether the keyboard starts open or hidden depends on the "openKeyboard" extra.
        if (getIntent().getBooleanExtra("openKeyboard", false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_system);
        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        if (getIntent() != null && getIntent().hasExtra("focused")) {
            focusedCommentId = getIntent().getStringExtra("focused");
        }
        if (getIntent() != null && getIntent().hasExtra("show")) {
            show = getIntent().getBooleanExtra("show", false);
        }
        // The temporary capture file goes to external storage when it is mounted, and to
        // app-private files otherwise.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mFileTemp = new File(Environment.getExternalStorageDirectory(), "exampleapptemp_photo.jpg");
        } else {

            mFileTemp = new File(getFilesDir(), "exampleapptemp_photo.jpg");
        }
        // The title uses the singular only for exactly one, so 1 gives "1 Comment" while 0 gives
        // "0 Comments".
        final int totalComments = CommentDataController.getCommentDataController().getTotalComments();
        TextView commentsTitle = (TextView) findViewById(R.id.title);
        commentsTitle.setText(totalComments == 1 ? totalComments + " Comment" : totalComments + " Comments");
        findViewById(R.id.view_previous_comments_layout).setOnClickListener(this);

        commentsRecyclerView = (RecyclerView) findViewById(R.id.comments_recycler_view);
        // Post starts disabled and grey. The text watcher, the remove-image button and the upload
        // result turn it blue and enabled when there is something to send.
        post = (TextView) findViewById(R.id.post_btn);
        //disabling the post button
        post.setEnabled(false);
        post.setTextColor(Color.parseColor("#b0b0b0"));
        comment_edittext = (EditText) findViewById(R.id.comment_edittext);
        close_replying_to = (ImageView) findViewById(R.id.close_replying_to);
        replying_to_layout = (RelativeLayout) findViewById(R.id.replying_to_layout);
        view_clickable = findViewById(R.id.view_clickable);
        commentSectionImage = (ImageView) findViewById(R.id.comment_image);
        camera = (ImageView) findViewById(R.id.camera);
        comment_image_view_group = (RelativeLayout) findViewById(R.id.comment_image_view_group);
        remove_image_from_comments = (ImageView) findViewById(R.id.remove_image_from_comments);
        transparView = findViewById(R.id.transparent_view);
        transparView.setOnClickListener(this);
        photoPickerView = findViewById(R.id.photoPicker);
        // The photo picker sheet starts placed at the display height, just off the bottom of the
        // screen, and animatePhotoPicker slides it up.
        photoPickerView.setY(Utility.getDisplayHeight(this));
        // Removing the photo re-evaluates Post from the text alone. For example, "hi" enables it,
        // while blank text or a send still in flight leaves it grey.
        remove_image_from_comments.setOnClickListener(v -> {
            comment_image_view_group.setVisibility(View.GONE);
            commentSectionImage.setImageDrawable(null);
            imgUri = null;
            bitmap = null;
            boolean hasText = !postButtonClicked && comment_edittext.getText().toString().trim().length() > 0;
            post.setEnabled(hasText);
            post.setTextColor(Color.parseColor(hasText ? "#2191f3" : "#b0b0b0"));
        });
        // Closing the "replying to" banner turns the next send back into a top-level comment.
        close_replying_to.setOnClickListener(v -> {
            setReplyingToTextviewVisibilityGone();
            isReply = false;
            mainComment = true;
        });
        camera.setOnClickListener(this);
        comment_header = (LinearLayout) findViewById(R.id.comment_header);


        replying_to_textview = (OpenSansRegular) findViewById(R.id.replying_to_textview);

        // The lists, maps and post owner are read from the shared CommentDataController.
        // showCommentsListRefreshed writes refreshed copies back there.
        commentModel = CommentDataController.getCommentDataController().getCommentsList();

        repliesHashMap = CommentDataController.getCommentDataController().getReplies();
        profilesHashMap = CommentDataController.getCommentDataController().getProfiles();
        postUserId = CommentDataController.getCommentDataController().getPostUserId();
        // A "fromNotification" extra leaves postId null. Below, that sends the screen down the
        // subscription path instead of the cached list.
        postId = getIntent().hasExtra("fromNotification") ? null : CommentDataController.getCommentDataController().getPostId();
        addCameraPhotosBottomSheet();
        // The header toggles a drawer. The first tap slides slide_screen to the top over 400 ms,
        // and the second tap clears the flag and acts as Back.
        comment_header.setOnClickListener(v -> {
            if (!drawer_on) {
                drawer_on = true;
                View slide_screen = findViewById(R.id.slide_screen);
                slide_screen.animate().y(0).setDuration(400).start();
            } else {
                drawer_on = false;
                onBackPressed();
            }
        });
        // Without a connection nothing is sent and only the no-internet image appears. Otherwise
        // Post is locked until addCommentWebService's call answers.
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isInternetConnected(CommentSystemActivity.this)) {
                    postButtonClicked = true;
                    post.setEnabled(false);
                    post.setTextColor(Color.parseColor("#b0b0b0"));
                    addCommentWebService(postId);
                } else {
                    noInternetImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // The key listener returns false, so the Delete key still edits the text after this check.
        comment_edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (tag_person_name) {
                        // For example, if the tagged name is "Ana Ray" and the box holds "Ana Ray
                        // ", the trimmed text equals the name. Pressing Delete then cancels the
                        // reply and falls back to a top-level comment.
                        if (tag_person_name && comment_edittext.getText().toString().trim().equals(taggedUserName)) {
                            setReplyingToTextviewVisibilityGone();

                            isReply = false;
                            mainComment = true;
                        }
                    }
                }
                return false;
            }
        });
        comment_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a post is in flight, text changes leave the Post button alone; otherwise
                // it is enabled for non-blank text or an attached bitmap, but never while an
                // attached image is not uploaded.
                if (!postButtonClicked) {
                    // For example, "  " with no photo stays disabled, "hi" with a photo still
                    // uploading stays disabled, and an empty box with an uploaded photo is
                    // enabled.
                    if ((((s.toString().trim().length() > 0))
                            || bitmap != null) && (bitmap == null || imageUploaded)) {
                        post.setEnabled(true);
                        //changing the post button color
                        post.setTextColor(Color.parseColor("#2191f3"));
                    } else {
                        post.setEnabled(false);
                        //changing the color
                        post.setTextColor(Color.parseColor("#b0b0b0"));
                    }
                }
            }
        });
        addCommentLikeBottomSheet();
        viewPreviousComments = findViewById(R.id.view_previous_comments_layout);
        commentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        if (getIntent().hasExtra("openPosition") && getIntent().getBooleanExtra("openPosition", false)) {
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(getIntent().getIntExtra("position", 0), 20);
            }
        }
        // The no-internet image reflects the connection at creation. After that, only the network
        // receiver hides it again.
        if (!Utility.isInternetConnected(this)) {
            noInternetImage.setVisibility(View.VISIBLE);
        } else {
            noInternetImage.setVisibility(View.GONE);
        }
        // Opened from a notification, the post is loaded by subscription (see
        // checkIfFromNotificationScreen and onSuccess); otherwise the cached list is shown at
        // once.
        if (postId == null)
            checkIfFromNotificationScreen();
        else
            showCommentsList();
        initVerifyEmailFrame();
    }

    /**
     * Tapping the dark overlay behind the verify-email panel slides the panel away and hides the
     * overlay 400 ms later, not at once.
     */
    private void initVerifyEmailFrame() {
        View verifyEmailTransparentView = findViewById(R.id.trans_verify_now);
        verifyEmailTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVerifyEmailDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyEmailTransparentView.setVisibility(View.GONE);
                    }
                }, 400);
            }
        });
    }

    /**
     * Subscribes to "getPostById" with the "post_id" extra only if a Meteor client exists and is
     * connected; the spinner shown here is hidden by the subscription's onSuccess. When not
     * connected, no request is made and the spinner is never shown.
     */
    private void checkIfFromNotificationScreen() {
        colorProgressSpinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        if (postId == null && getIntent().hasExtra("fromNotification")) {
            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                postId = getIntent().getStringExtra("post_id");
                MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{postId}, this);
                colorProgressSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires the like, reply and delete/report rows of the action sheet to onClick, plus the shared
     * overlay that dismisses it.
     */
    private void addCommentLikeBottomSheet() {
        commentBottomView = findViewById(R.id.bottom_sheet_like_comment);
        transparentView = findViewById(R.id.transparent_view);
        transparentView.setOnClickListener(this);
        findViewById(R.id.like_unlike).setOnClickListener(this);
        findViewById(R.id.reply).setOnClickListener(this);
        findViewById(R.id.delete_report).setOnClickListener(this);
    }

    /**
     * Slides a sheet in or out together with the shared overlay, fading the overlay to full
     * opacity. On the way out the views are set GONE after 400 ms, the length of the animations,
     * so they stay visible while moving.
     */
    public void animateShareThisLookView(View view, boolean down) {
        if (down) {
            transparentView.animate().alpha(0f).setDuration(400).start();
            transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), 400);
            view.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
            new Handler().postDelayed(() -> view.setVisibility(View.GONE), 400);
        } else {
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setAlpha(0.0f);
            transparentView.animate().alpha(1.0f).setDuration(400).start();
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(400).start();
            view.bringToFront();
        }
    }

    /**
     * A notification launch returns to NotificationActivity instead of the previous screen. If a
     * sheet is open, Back closes both sheets; otherwise the screen closes with a slide-down
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (getIntent() != null && getIntent().hasExtra("fromNotification")) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("fromNotification", true);
            startActivity(intent);
            finish();
        } else if (transparentView.getVisibility() == View.VISIBLE) {
            animateShareThisLookView(commentBottomView, true);
            animatePhotoPicker(photoPickerView, true);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * Builds the comment model from the edit box and the current reply target, shows the matching
     * progress indicator and calls "addPostCommentAndReply". The answer resets the compose state
     * on success, or restores the text on error.
     */
    private void addCommentWebService(String postId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.hideForcefullyKeyboard(CommentSystemActivity.this);
            }
        }, 400);
        EditText editText = (EditText) findViewById(R.id.comment_edittext);
        // The text is read before the box is cleared so that onError can put it back.
        String text = editText.getText().toString();
        editText.setText("");
        AddCommentModel addComentModel = new AddCommentModel();
        addComentModel.setPostId(postId);
        addComentModel.setComment(text);
        if (isReply) {
            addComentModel.setCommentId(commentId);
            if (userId != null) {
                // With a tag, the name is cut from the text and prefixed as a mention. For
                // example, user id "u1", name "Ana Ray" and text "Ana Ray thanks" give "@[u1:Ana
                // Ray]  thanks". Without a tag, the text is sent as typed.
                addComentModel.setComment((tag_person_name) ? "@[" + userId + ":" + taggedUserName + "] " + text.replace(taggedUserName, "") : "" + text);
            } else {
                addComentModel.setComment(text);
            }
        }
        // The media entry uses the server path saved by the signed-URL step and the bitmap's pixel
        // size, so the photo must already be uploaded. The Post gating makes sure of that.
        if (bitmap != null) {
            ArrayList<AddCommentModel.MediaBean> mediaBeen = new ArrayList<>();
            AddCommentModel.MediaBean mediaBean = new AddCommentModel.MediaBean();
            mediaBean.setContent_url(post_content_url_image);
            mediaBean.setMedia_type("image");
            mediaBean.setWidth_pixel(bitmap.getWidth());
            mediaBean.setHeight_pixel(bitmap.getHeight());
            mediaBeen.add(mediaBean);
            addComentModel.setMedia(mediaBeen);
        }

        String commentJson = new Gson().toJson(addComentModel);
        L.d("comment json " + commentJson);
        if (commentsAdapter != null) {
            if (mainComment) {
                commentsAdapter.showProgressView(true);
            }
        }
        // A reply shows progress in the open reply list when it has items, and otherwise in the
        // comment's reply progress bar when "show" was set.
        if (isReply) {
            if (replyAdapter != null && replyAdapter.getItemCount() > 0) {
                replyAdapter.showProgressView(true);
                showLastComment = false;
            } else if (show) {
                commentsAdapter.setShowReplyProgressBar(commentId, true);
            }
        }
        MeteorSingleton.getInstance().call("addPostCommentAndReply", new Object[]{commentJson}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // A new comment grows the window by one so it falls inside the shown range.
                if (!isReply) totalItemsToShow++;
                // The banner is hidden 400 ms later, after the keyboard is hidden by the delayed
                // call at the start of this method.
                if (replying_to_layout.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replying_to_layout.setVisibility(View.GONE);
                        }
                    }, 400);
                }
                postButtonClicked = false;
                commentSectionImage.setImageBitmap(null);
                bitmap = null;
                post.setEnabled(false);
                post.setTextColor(Color.parseColor("#b0b0b0"));
                tag_person_name = false;
                findViewById(R.id.comment_image_view_group).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.comment_edittext)).setText("");
                // isReply and mainComment are read when the answer arrives, so they reflect the
                // reply state at that moment. Both branches clear focus with setFocused(-1).
                if (commentsAdapter != null) {
                    L.d(result);
                    if (isReply) {
                        mainComment = true;
                        isReply = false;
                        commentsAdapter.setFocused(-1);
                        if (replyAdapter != null && replyAdapter.getItemCount() > 0) {
                            replyAdapter.showProgressView(false);
                        } else {
                            commentsAdapter.setShowReplyProgressBar(commentId, false);
                        }
                    } else {
                        if (mainComment) {
                            isReply = false;
                            commentsAdapter.showProgressView(false);
                            commentsAdapter.setFocused(-1);
                        }
                    }
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                L.d(error);
                postButtonClicked = false;
                // The captured text goes back into the box and Post is unlocked. Post stays grey
                // until the text watcher re-evaluates it on that setText.
                comment_edittext.setText(text);
                if (commentsAdapter != null && mainComment) {
                    commentsAdapter.showProgressView(false);
                }
                if (isReply) {
                    if (replyAdapter != null && replyAdapter.getItemCount() > 0) {
                        replyAdapter.showProgressView(false);
                    } else if (commentsAdapter != null) {
                        commentsAdapter.setShowReplyProgressBar(commentId, false);
                    }
                }
                // Error "113" opens the verify-email overlay and panel instead of the generic
                // toast.
                if (error != null && error.equals("113")) {
                    findViewById(R.id.trans_verify_now).setVisibility(View.VISIBLE);
                    findViewById(R.id.verify_now_frame).setVisibility(View.VISIBLE);
                    showVerifyEmailDialog();
                } else {
                    Toast.makeText(CommentSystemActivity.this, "Oops! Something went wrong. Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showVerifyEmailDialog() {
        Utility.slideDownAnimation(this, findViewById(R.id.verify_email_layout));
    }

    private void hideVerifyEmailDialog() {
        Utility.slideUpAnimation(this, findViewById(R.id.verify_email_layout));
    }

    /**
     * transparentView and transparView both come from R.id.transparent_view, so both sheets share
     * one overlay. This assignment repeats the one in addCommentLikeBottomSheet with the same
     * click listener.
     */
    private void addCameraPhotosBottomSheet() {
        cameraBottomView = findViewById(R.id.photoPicker);
        //transparent view for fade effect
        transparentView = findViewById(R.id.transparent_view);
        transparentView.setOnClickListener(this);
        findViewById(R.id.camera_pick).setOnClickListener(this);
        findViewById(R.id.save_to_photos).setOnClickListener(this);
        findViewById(R.id.cancel_options).setOnClickListener(this);
    }

    /**
     * Updated by setCurrentPosition from the adapter and logged on data changes.
     */
    public int firstVisibleItem;

    /**
     * Builds the adapter from the cached list, sets the paging window and, when a comment is
     * focused from the intent, scrolls to it and may open reply mode.
     */
    private void showCommentsList() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        }
        commentsRecyclerView.setLayoutManager(mLayoutManager);
        firstVisibleItem = ((LinearLayoutManager) commentsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // The first list argument is the first five comments when there are more than five, or the
        // whole list otherwise. The full list is passed too.
        commentsAdapter = new CommentAdapter(postUserId, ((commentModel != null && commentModel.size() > 5) ? commentModel.subList(0, 5) : commentModel), this, commentModel, repliesHashMap, profilesHashMap, this, postId);
        // For example, 23 comments give a window of 10 with "view previous" shown, while 7
        // comments give a window of 7 with the link hidden.
        if (commentModel.size() > 10) {
            totalItemsToShow = 10;
            commentsAdapter.setTotalCountToShow(totalItemsToShow);
            findViewById(R.id.view_previous_comments_layout).setVisibility(View.VISIBLE);
        } else {
            totalItemsToShow = commentModel != null ? commentModel.size() : 0;
            commentsAdapter.setTotalCountToShow(totalItemsToShow);
            findViewById(R.id.view_previous_comments_layout).setVisibility(View.GONE);
        }
        commentsRecyclerView.setAdapter(commentsAdapter);
        if (focusedCommentId != null) {
            commentId = focusedCommentId;
            // Holds the focused comment's reply adapter, if the adapter map has one, so that a
            // later reply can show its progress row.
            replyAdapter = commentsAdapter.getReplyAdapterMap().get(commentId);
            int focusedPosition = commentsAdapter.getPositionByCommentId(focusedCommentId);
            // A one-element array lets the layout lambda flip the flag, so the scroll happens on
            // the first layout pass only.
            boolean[] openOnce = {getIntent().getBooleanExtra("openPosition", false)};
            if (getIntent().hasExtra("openPosition") && getIntent().getBooleanExtra("openPosition", false)) {
                commentsRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (openOnce[0]) {
                        commentsRecyclerView.postDelayed(() -> commentsRecyclerView.scrollToPosition(focusedPosition == -1 ? 0 : focusedPosition), 100);
                        openOnce[0] = false;
                    }
                });
            } else {
                // The bottom edge shrinks when the keyboard opens. Each time that happens, the
                // focused comment is scrolled back into view, with an unknown position of -1
                // falling back to the top.
                commentsRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (bottom < oldBottom) {
                        commentsRecyclerView.postDelayed(() -> commentsRecyclerView.scrollToPosition(focusedPosition == -1 ? 0 : focusedPosition), 100);
                    }
                });
                comment_edittext.requestFocus();
                hideShowKeaboard(true);
                isReply = true;
                // With a "tagged_user" extra, the screen opens straight into a reply to a reply,
                // prefilled with "tagged_user_name" and targeting "reply_id" and "user_id".
                if (getIntent().hasExtra("tagged_user") && getIntent().getBooleanExtra("tagged_user", false)) {
                    commentsAdapter.setReplyOfReply(true);
                    openReplyLayout(focusedPosition, 0, getIntent().getStringExtra("tagged_user_name"), getIntent().getStringExtra("reply_id"), getIntent().getStringExtra("user_id"), commentId, replyAdapter);
                }
                commentsAdapter.setFocused(focusedPosition);
            }
            // Cleared so that this focusing runs once.
            focusedCommentId = null;
        }
    }

    private void displayAlertDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_image_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Add Image");
        alert.setView(alertLayout);
        alert.setCancelable(false);    // disallow cancel of AlertDialog on click of back button and outside touch

        final AlertDialog dialog = alert.create();
        dialog.show();
        Button galleryButton = (Button) alertLayout.findViewById(R.id.gallery);
        Button cameraButton = (Button) alertLayout.findViewById(R.id.camera);
        Button cancelButton = (Button) alertLayout.findViewById(R.id.cancel);

        cameraButton.setOnClickListener(v -> {
            dialog.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureImageForNauget();
            } else {
                captureImage();
            }

        });
        galleryButton.setOnClickListener(v -> {
            dialog.cancel();
            galleryImage();
        });
        cancelButton.setOnClickListener(v -> dialog.cancel());
    }

    private void captureImageForNauget() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAPTURE_IMAGE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri mImageCaptureUri = null;
                String state = Environment.getExternalStorageState();
                try {
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mImageCaptureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createImageFile());
                    } else {
                        mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;

                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            mImageCaptureUri);
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            try {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mImageCaptureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createImageFile());
                } else {
                    mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;

                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        mImageCaptureUri);
                intent.putExtra("return-data", true);

                startActivityForResult(intent, CAPTURE_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            }
        }


    }

    private File createImageFile() {
        return mFileTemp;
    }


    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 210;

    private void galleryImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                Crop.pickImage(this);
            }
        } else {
            Crop.pickImage(this);
        }
    }

    private void captureImage() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri = null;
        String state = Environment.getExternalStorageState();
        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;

            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);
            intent.putExtra("return-data", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED ||
                        writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAPTURE_IMAGE);
                } else {
                    startActivityForResult(intent, CAPTURE_IMAGE);
                }
            } else {
                startActivityForResult(intent, CAPTURE_IMAGE);
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * name must be a decimal integer string, since it is parsed into parent1. A child of -1
     * selects the comment hint, and any other value selects the reply hint.
     */
    public void setReplying_to_textview(String name, int child) {
        parent1 = Integer.parseInt(name);
        child1 = child;
        if (child != -1) {
            //write a reply
            comment_edittext.setHint("Write a reply...");
        } else {
            //write a comment
            comment_edittext.setHint("Write a comment...");
        }
    }

    /**
     * Leaves reply-to-reply mode. It cuts each copy of the tagged name from the box, restores the
     * comment hint if nothing else remains, clears the parent/child markers and tag flag, hides
     * the banner and calls the adapter's reset.
     */
    public void setReplyingToTextviewVisibilityGone() {
        if (tag_person_name) {
            String textCommentBox = comment_edittext.getText().toString();
            if (taggedUserName != null && taggedUserName.length() > 0)
                if (textCommentBox.contains(taggedUserName)) {
                    textCommentBox = textCommentBox.replace(taggedUserName, "");
                    comment_edittext.setText(textCommentBox);
                }
            if (textCommentBox.trim().length() == 0) {
                comment_edittext.setHint("Write a comment...");
            }
        }
        parent1 = -1;
        child1 = -1;
        tag_person_name = false;
        replying_to_layout.setVisibility(View.GONE);
        commentsAdapter.reset();
    }

    /**
     * Acts only on code 1001 (gallery) and code 1002 (camera), and the camera needs both requested
     * permissions granted. A denial leaves things as they are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1001) {
            startGallery();
        } else if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED && requestCode == 1002) {
            startCamera();
        }
    }

    /**
     * The gallery path checks WRITE_EXTERNAL_STORAGE and uses request code 1001, which
     * onRequestPermissionsResult maps back to startGallery.
     */
    private void checkPhotosPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startGallery();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    /**
     * Request code 9 routes the result to onSelectFromGalleryResult.
     */
    private void startGallery() {
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, 9);
    }

    /**
     * Code 10 comes from startCamera and code 9 from startGallery. On cancel, the footer comes
     * back and the keyboard state is toggled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            findViewById(R.id.remove_image_from_comments).setVisibility(View.GONE);
            if (requestCode == 10) {
                onCaptureImageResult(data);
            } else if (requestCode == 9) {
                onSelectFromGalleryResult(data);
            }
        } else {
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
            hideShowKeaboard(true);
        }
        // A result code of 900 from the launched screen is passed on to this screen's caller, and
        // this screen closes.
        if (resultCode == 900) {
            setResult(900);
            finish();
        }
    }

    /**
     * Reads the photo from the file named by startCamera rather than from data. inSampleSize 4
     * decodes a 4000x3000 capture as 1000x750, and the file is deleted once decoded.
     */
    private void onCaptureImageResult(Intent data) {

        if (cameraImageFile != null) {
            hideShowKeaboard(true);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap thumbnail = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath(), options);
            cameraImageFile.delete();
            if (thumbnail != null) {
                this.bitmap = thumbnail;
                getSignedUrlAndUploadImage();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                // An IOException, or a picture too large for memory, leaves bitmap null, so
                // getSignedUrlAndUploadImage then does nothing.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            }
            bitmap = bm;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideShowKeaboard(true);
                }
            }, 400);
            getSignedUrlAndUploadImage();
        }

    }

    /**
     * Upload flow: show the preview and a spinner, ask the server for a signed URL for one
     * "image/jpeg" file, compress, then PUT the bytes. Post stays disabled until the PUT answers
     * 200; any failure hides the spinner, shows the remove button and a toast.
     */
    private void getSignedUrlAndUploadImage() {
        if (bitmap != null) {
            imageUploaded = false;
            post.setEnabled(false);
            post.setTextColor(Color.parseColor("#b0b0b0"));
            findViewById(R.id.comment_image_view_group).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE

            );
            commentSectionImage.setImageBitmap(bitmap);
            findViewById(R.id.view_below_comment_section_image).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_bar_comment_image).setVisibility(View.VISIBLE);
            // The arguments ask for one "image/jpeg" signed URL in MeteorConstants.POST_FOLDER.
            // The onSuccess reads the first returned entry to match.
            MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, MeteorConstants.POST_FOLDER}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmap = BitmapCompreser.getCompressedPostBitmapImage(bitmap);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);

                    try {
                        // The server path is stored before the upload so that the sent comment can
                        // reference it. A missing entry or a parse failure goes through this
                        // listener's onError, showing the same toast.
                        post_content_url_image = pojo.get(0).getS3FilePathname();
                        upload(outputStream, pojo.get(0));
                    } catch (Exception e) {
                        L.d(e);
                        onError("", "", "");
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d(error);
                    findViewById(R.id.progress_bar_comment_image).setVisibility(View.GONE);
                    findViewById(R.id.remove_image_from_comments).setVisibility(View.VISIBLE);
                    Toast.makeText(CommentSystemActivity.this, "Oops! Something Went Wrong While uploading. Please Try Again", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * PUTs the JPEG bytes to the pre-signed URL on a background thread. onPostExecute then unlocks
     * Post on a 200 answer, or shows a toast otherwise.
     */
    public void upload(final ByteArrayOutputStream outputStream, final GetSignedUrl url) throws Exception {

        new AsyncTask<Void, Void, Void>() {
            private String postJson;
            // Stays 0 when the request throws, so the check in onPostExecute treats that case as a
            // failed upload.
            private int responseCode;

            @Override
            protected Void doInBackground(Void... params) {
                HttpsURLConnection httpURLConnection = null;
                OutputStream outputStream1 = null;
                try {

                    URL requestUrl = new URL(url.getPreSignedUrl());
                    httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("PUT");
                    // The Content-Type is "image/jpeg", the same type requested from getSignedUrl.
                    httpURLConnection.setRequestProperty("Content-Type", "image/jpeg");
                    outputStream1 = httpURLConnection.getOutputStream();
                    outputStream1.write(outputStream.toByteArray());
                    outputStream1.flush();
                    responseCode = httpURLConnection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both streams and the connection are closed in finally, whether or not the
                    // write succeeded.
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream1 != null) {
                        try {
                            outputStream1.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (responseCode == 200) {
                    imageUploaded = true;
                    findViewById(R.id.progress_bar_comment_image).setVisibility(View.GONE);
                    findViewById(R.id.remove_image_from_comments).setVisibility(View.VISIBLE);
                    post.setEnabled(true);
                    post.setTextColor(Color.parseColor("#2191f3"));
                } else {
                    findViewById(R.id.progress_bar_comment_image).setVisibility(View.GONE);
                    findViewById(R.id.remove_image_from_comments).setVisibility(View.VISIBLE);
                    Toast.makeText(CommentSystemActivity.this, "Oops! Something went wrong while uploading. Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        }.execute();
    }

    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            commentSectionImage.setImageDrawable(null);
            imgUri = Crop.getOutput(result);
            commentSectionImage.setImageURI(imgUri);
            comment_image_view_group.setVisibility(View.VISIBLE);
            if (imgUri != null) {
                decodeFile(imgUri.getPath());
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Halves both sides until each is under 840 to pick a power-of-two sample size, then decodes,
     * applies the EXIF rotation and stores JPEG bytes and a Base64 copy. For example, 2000x1500
     * becomes 1000x750, then 500x375, so the scale is 4.
     */
    public void decodeFile(String filePath) {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp < 840 && height_tmp < 840) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        this.bitmap = BitmapFactory.decodeFile(filePath, o2);
        try {

            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientation 6, 3 and 8 mean the stored image must turn 90, 180 and 270 degrees
            // to display upright. Other values leave the matrix as the identity.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true); // rotating bitmap


            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            image = stream.toByteArray();
            updatedStringimage = Base64.encodeToString(image, Base64.DEFAULT);
            isImageChanged = true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboardAndReplyingLayout() {
        findViewById(R.id.replying_to_layout).setVisibility(View.GONE);
        Utility.hideForcefullyKeyboard(this);
    }


    /**
     * Handles every click wired in this screen: the overlay, paging, picker options, sheet actions
     * and the camera icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the shared overlay closes whichever sheet is open, since both close
            // animations run.
            case R.id.transparent_view:
                animatePhotoPicker(photoPickerView, true);
                animateShareThisLookView(commentBottomView, true);
                transparView.setVisibility(View.GONE);
                break;
            // Each tap waits 2 s behind a spinner and then widens the window by 10. For example,
            // with 35 comments the window goes 10, 20, 30 with the link kept shown; the next tap
            // sets it to 35 and hides the link.
            case R.id.view_previous_comments_layout: {
                final int itemLimit = 10;
                if (commentModel.size() >= totalItemsToShow + itemLimit) {
                    findViewById(R.id.text_layout).setVisibility(View.GONE);
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            totalItemsToShow = totalItemsToShow + itemLimit;
                            commentsAdapter.setTotalCountToShow(totalItemsToShow);
                            if (commentModel.size() >= totalItemsToShow + itemLimit || (commentModel.size() > totalItemsToShow && commentModel.size() < totalItemsToShow + itemLimit)) {
                                    findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
                                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.text_layout).setVisibility(View.GONE);
                                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                } else {
                    findViewById(R.id.text_layout).setVisibility(View.GONE);
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.text_layout).setVisibility(View.GONE);
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            totalItemsToShow = commentModel.size();
                            commentsAdapter.setTotalCountToShow(totalItemsToShow);
                        }
                    }, 2000);
                }
                break;
            }
            case R.id.camera_pick:
                // While a send is in flight, the camera option does nothing and the picker stays
                // open.
                if (!postButtonClicked) {
                    animatePhotoPicker(cameraBottomView, true);
                    checkCameraPermissions();
                }
                break;
            case R.id.save_to_photos:
                animatePhotoPicker(cameraBottomView, true);
                checkPhotosPermissions();
                break;
            case R.id.cancel_options:
                animatePhotoPicker(cameraBottomView, true);
                break;
            case R.id.like_unlike:
                likeUnlikeCommentsAndReply();
                break;
            // Reply focuses the comment in the adapter, then closes the sheet after 500 ms.
            case R.id.reply:
                commentsAdapter.setFocused(currentPosition);
                closeAfterDelay(500);
                break;
            // fromReply, set by openBottomSheetForComments, chooses between acting on the reply
            // and acting on the main comment.
            case R.id.delete_report:
                if (fromReply) {
                    deleteReply();
                } else {
                    deleteMainComment();
                }
                closeAfterDelay(500);
                break;
            // The camera icon slides the picker sheet up and hides the keyboard so that the sheet
            // is not covered.
            case R.id.camera:
                animatePhotoPicker(photoPickerView, false);
                //hide the keyboard
                Utility.hideForcefullyKeyboard(this);
                break;
        }
    }

    /**
     * Closes the action sheet after the given delay.
     */
    private void closeAfterDelay(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateShareThisLookView(commentBottomView, true);
            }
        }, delay);
    }

    /**
     * Starts the camera only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise it
     * asks for both with code 1002.
     */
    private void checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    /**
     * The capture target created by startCamera and read, then deleted, by onCaptureImageResult.
     */
    File cameraImageFile;
    View cameraBottomView;

    /**
     * Replaces any earlier temp file with a new empty one in the external cache. The file is
     * shared through the app's ".provider" FileProvider authority, and code 10 matches
     * onActivityResult.
     */
    private void startCamera() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = new File(getExternalCacheDir(), "camera_temp");
        if (cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
        try {
            cameraImageFile.createNewFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraImageFile));
            startActivityForResult(intent, 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like animateShareThisLookView but fades the overlay only to half opacity. It hides the
     * sheet by setting its absolute y to the display height and shows it by resetting translationY
     * to 0.
     */
    public void animatePhotoPicker(View view, boolean down) {
        if (down) {
            transparView.animate().alpha(0f).setDuration(400).start();
            transparView.postDelayed(() -> transparView.setVisibility(View.GONE), 400);
            view.animate().y(Utility.getDisplayHeight(this)).setDuration(400).start();
            new Handler().postDelayed(() -> view.setVisibility(View.GONE), 400);
        } else {

            transparView.setVisibility(View.VISIBLE);
            transparView.setAlpha(0.0f);
            transparView.animate().alpha(0.5f).setDuration(400).start();
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(400).start();
            view.bringToFront();
        }

    }

    /**
     * Switches the composer into a reply to a reply. It focuses and scrolls to the parent comment,
     * stores the reply target, prefills the box with the bold name unless it is the user's own
     * reply, shows the banner after 400 ms and opens the keyboard.
     */
    @Override
    public void openReplyLayout(int mainCommentPosition, int position, String name, String replyId, String user_id, String commentId, ReplyAdapter replyAdapter) {
        if (commentsAdapter != null) {
            commentsAdapter.setReplyOfReply(true);
            commentsAdapter.setFocused(mainCommentPosition);
            mLayoutManager.scrollToPositionWithOffset(mainCommentPosition, 20);
        }
        this.replyAdapter = replyAdapter;
        this.taggedUserName = name;
        // Replying to one's own reply sets no tag, so the box starts empty and the sent text
        // carries no mention.
        tag_person_name = !user_id.equals(MeteorSingleton.getInstance().getUserId());
        comment_edittext.setText(user_id.equals(MeteorSingleton.getInstance().getUserId()) ? "" : Html.fromHtml("<b>" + name + "</b> "));
        comment_edittext.setSelection(comment_edittext.getText().length());
        this.replyId = replyId;
        this.userId = user_id;
        this.mainComment = false;
        isReply = true;
        this.commentId = commentId;
        // The banner uses only the first word of a multi-word name. For example, "Ana Ray" shows
        // "Replying  to Ana's reply".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.replying_to_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.replying_to_textview)).setText(Html.fromHtml("Replying  to <b>" + (name.split(" ").length > 1 ? name.split(" ")[0] : name) + "</b>'s reply"));
            }
        }, 400);
        findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.comment_edittext).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(comment_edittext, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Stores the tapped comment or reply as the target of the action sheet, labels the like row by
     * its current liked state and the last row as Delete for the user's own item or Report
     * otherwise, then slides the sheet up after 400 ms.
     */
    @Override
    public void openBottomSheetForComments(int mainCommentPosition, boolean reply, String commentId, String replyId, boolean liked, int position, boolean isMineComment, ReplyAdapter replyAdapter) {
        Utility.hideForcefullyKeyboard(this);
        likeUnlike = liked;
        L.d(liked);
        TextView like = (TextView) findViewById(R.id.like_unlike);
        if (likeUnlike) {
            like.setText("Unlike");
            like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_likeactive, 0, 0, 0);
            like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));
        } else {
            like.setText("Like");
            like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_like, 0, 0, 0);
            like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));
        }
        this.commentId = commentId;
        this.isMineComment = isMineComment;
        TextView textView = (TextView) findViewById(R.id.delete_report);
        if (isMineComment) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_del, 0, 0, 0);
            textView.setText("Delete");
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.report_copy, 0, 0, 0);
            textView.setText("Report");
        }
        // For a reply, an empty or null replyId keeps the previously stored one. For a main
        // comment, the reply adapter and id are cleared.
        if (reply) {
            if (replyId != null && !replyId.equals(""))
                this.replyId = replyId;
            this.replyAdapter = replyAdapter;
            fromReply = reply;
            replyPosition = position;
        } else {
            fromReply = false;
            this.replyAdapter = null;
            this.replyId = null;
        }
        this.currentPosition = mainCommentPosition;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateShareThisLookView(commentBottomView, false);
            }
        }, 400);
    }

    /**
     * Switches the composer into a reply to a top-level comment. It opens the keyboard, scrolls
     * the comment back into view whenever the keyboard shrinks the list, and shows "Replying to
     * <first name>'s comment" after 400 ms.
     */
    @Override
    public void openCommentLayout(int position, String name, ReplyAdapter replyAdapter, String comment_id) {
        comment_edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(comment_edittext, InputMethodManager.SHOW_IMPLICIT);
        if (commentLayoutChangeListener != null) {
            commentsRecyclerView.removeOnLayoutChangeListener(commentLayoutChangeListener);
        }
        commentLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                commentsRecyclerView.postDelayed(() -> commentsRecyclerView.scrollToPosition(position == -1 ? 0 : position), 100);
            }
        };
        commentsRecyclerView.addOnLayoutChangeListener(commentLayoutChangeListener);
        this.replyAdapter = replyAdapter;
        // An empty replyId marks the target as the comment itself rather than one of its replies.
        this.replyId = "";
        this.commentId = comment_id;
        isReply = true;
        mainComment = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.replying_to_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.replying_to_textview)).setText(Html.fromHtml("Replying  to <b>" + ((name != null && name.split(" ").length > 1) ? name.split(" ")[0] : name) + "</b>'s comment"));
            }
        }, 400);
        findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Connection, disconnection, exception, add and remove events need no action here. List
     * updates arrive through onDataChanged.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {

    }

    /**
     * On any change, hides the paging spinner and the main progress row (remembering to scroll to
     * the last comment). For a change to this post, it reloads the post document and redraws
     * through setData; errors are only logged.
     */
    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        L.d("onDataChange " + firstVisibleItem);
        try {
            if (findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
            if (commentsAdapter != null && commentsAdapter.showProgressView) {
                showLastComment = true;
                commentsAdapter.showProgressView(false);
            }
            // Ids may carry a leading "-", so "-abc" and "abc" both match a postId of "abc". The
            // document is then looked up first with the prefix and then without it.
            documentID = documentID.startsWith("-") ? documentID.substring(1) : documentID;
            if (documentID.equalsIgnoreCase(postId)) {
                Document document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + postId);
                if (document == null)
                    document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(postId);
                setData(document);
            }
        } catch (Exception e) {
            L.wtf(e);
        }
    }

    /**
     * Refreshes the owner, the title count and the list from the post document. A count of zero
     * closes the screen with the slide-down animation.
     */
    private void setData(Document document) {
        this.document = document;
        postUserId = (String) document.getField("user_id");
        int counts = 0;
        // A missing "comments_replies_count" counts as 0, which also shows "0 Comment" on the
        // title.
        if (document.getField("comments_replies_count") == null) {
            counts = 0;
        } else {
            counts = (int) document.getField("comments_replies_count");
        }
        ((TextView) findViewById(R.id.title)).setText(counts == 1 || counts == 0 ? counts + " Comment" : counts + " Comments");
        if (document.getField("comments") != null) {
            findViewById(R.id.title).setVisibility(View.VISIBLE);
            showCommentsListRefreshed();
        } else {
            findViewById(R.id.view_previous_comments).setVisibility(View.GONE);
        }

        if (counts == 0) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * Rebuilds the list, profiles and replies from the document and saves them in
     * CommentDataController. It then updates the existing adapter or builds a new one, keeping the
     * current window when there are more than 10 comments.
     */
    private void showCommentsListRefreshed() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            commentsRecyclerView.setLayoutManager(mLayoutManager);
        }
        Gson gson = new Gson();
        commentModel = CommentsListModel.arrayCommentsListModelFromData(gson.toJson(document.getField("comments")));
        profilesHashMap = (HashMap) document.getField("profiles");
        repliesHashMap = (HashMap) document.getField("replies");
        CommentDataController.getCommentDataController().setProfiles(profilesHashMap);
        CommentDataController.getCommentDataController().setReplies(repliesHashMap);
        CommentDataController.getCommentDataController().setCommentsList(commentModel);
        CommentDataController.getCommentDataController().setPostId(postId);
        if (commentsAdapter != null) {
            commentsAdapter.setMainList(commentModel);
            // Over 10 comments, the current window is kept so that a refresh does not collapse
            // comments the user already expanded. Otherwise everything is shown and the link is
            // hidden.
            if (commentModel.size() > 10) {
                commentsAdapter.setReplies(repliesHashMap);
                commentsAdapter.setProfiles(profilesHashMap);
                commentsAdapter.setTotalCountToShow(totalItemsToShow);
            } else {
                totalItemsToShow = commentModel.size();
                findViewById(R.id.view_previous_comments_layout).setVisibility(View.GONE);
                commentsAdapter.setTotalCountToShow(commentModel.size());
                commentsAdapter.setReplies(repliesHashMap);
                commentsAdapter.setProfiles(profilesHashMap);
            }
        } else {

            // A new adapter starts with the first totalItemsToShow comments, capped at the list
            // size, when there are more than 10 comments, and with the whole list otherwise.
            commentsAdapter = new CommentAdapter(postUserId,
                    (commentModel.size() > 10) ? commentModel.subList(0, totalItemsToShow < commentModel.size() ? totalItemsToShow : commentModel.size()) : commentModel, this, commentModel,
                    repliesHashMap, profilesHashMap, this, postId);

            if (commentModel.size() > 10) {
                commentsAdapter.setTotalCountToShow(totalItemsToShow);
            } else {
                totalItemsToShow = commentModel.size();
                findViewById(R.id.view_previous_comments_layout).setVisibility(View.GONE);
                commentsAdapter.setTotalCountToShow(commentModel.size());
            }
            commentsRecyclerView.setAdapter(commentsAdapter);
        }

        // After a send, the list jumps to its last item each time the layout shrinks. An empty
        // adapter gives position 0.
        if (showLastComment) {
            //scroll to last
            if (lastCommentLayoutChangeListener != null) {
                commentsRecyclerView.removeOnLayoutChangeListener(lastCommentLayoutChangeListener);
            }
            lastCommentLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (bottom < oldBottom) {
                    commentsRecyclerView.postDelayed(() -> commentsRecyclerView.scrollToPosition(Math.max(commentsAdapter.getItemCount() - 1, 0)), 100);
                }
            };
            commentsRecyclerView.addOnLayoutChangeListener(lastCommentLayoutChangeListener);
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }

    /**
     * Undoes both registrations made in onResume, so data events and network broadcasts stop while
     * the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    /**
     * Deletes the user's own comment and reports anyone else's, through the adapter, using the
     * stored postId and commentId.
     */
    private void deleteMainComment() {
        if (isMineComment) {
            if (commentsAdapter != null) {
                commentsAdapter.deleteOrReportComment(postId, commentId, "deleteCommentAndReply");
            }
        } else {
            if (commentsAdapter != null) {
                commentsAdapter.deleteOrReportComment(postId, commentId, "reportSpamCommentAndReply");
            }
        }
    }

    /**
     * Works like deleteMainComment, but for the stored reply through its reply adapter. Nothing
     * happens if no reply adapter was stored.
     */
    private void deleteReply() {
        if (isMineComment) {
            if (replyAdapter != null) {
                replyAdapter.deleteOrReportComment(postId, commentId, replyId, "deleteCommentAndReply");
            }
        } else {
            if (replyAdapter != null) {
                replyAdapter.deleteOrReportComment(postId, commentId, replyId, "reportSpamCommentAndReply");
            }
        }
    }

    /**
     * Likes or unlikes the sheet's target through the adapter that owns it, flips the sheet label
     * and closes the sheet after 500 ms.
     */
    private void likeUnlikeCommentsAndReply() {
        TextView like = (TextView) findViewById(R.id.like_unlike);
        if (!fromReply && commentsAdapter != null) {
            CommentAdapter.CommentHolder holder = (CommentAdapter.CommentHolder) commentsRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            commentsAdapter.likeWebService(holder, postId, commentId, getModelFromCommentId(commentId));
            setLikeTextAndIcon(like);
        } else {
            CommentAdapter.CommentHolder holder = (CommentAdapter.CommentHolder) commentsRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            // The reply's holder is found in the parent comment's nested list, so the parent must
            // be laid out at currentPosition.
            ReplyAdapter.ReplyHolder replyHolder = (ReplyAdapter.ReplyHolder) holder.recyclerView.findViewHolderForAdapterPosition(replyPosition);
            replyAdapter.likeWebService(replyHolder, postId, commentId, replyId, replyAdapter.getItemAt(replyPosition));
            setLikeTextAndIcon(like);

        }
        closeAfterDelay(500);
    }

    /**
     * The label is set from the state before the tap. Liking an unliked item, for example, shows
     * "Unlike" with the active icon.
     */
    private void setLikeTextAndIcon(TextView like) {
        if (!likeUnlike) {
            like.setText("Unlike");
            like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_likeactive, 0, 0, 0);
            like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));
        } else {
            like.setText("Like");
            like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_like, 0, 0, 0);
            like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));
        }
    }

    /**
     * Linear search by comment id. It returns null when the list is null or no comment matches.
     */
    private CommentsListModel getModelFromCommentId(String commentId) {
        if (commentModel != null) {
            for (int i = 0; i < commentModel.size(); i++) {
                CommentsListModel model = commentModel.get(i);
                if (model.getComment_id().equals(commentId)) {
                    return model;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void hideShowKeaboard(boolean hide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Lets the adapter report a list position, which is kept in firstVisibleItem.
     */
    @Override
    public void setCurrentPosition(int position) {
        firstVisibleItem = position;
    }

    /**
     * Resets the composer to an empty top-level comment and hides the banner and keyboard. The
     * reply flags are left as they are.
     */
    @Override
    public void closeLayout() {
        Utility.hideForcefullyKeyboard(this);
        replying_to_layout.setVisibility(View.GONE);
        comment_edittext.setText("");
        comment_edittext.setHint("Write a comment...");

    }

    /**
     * Registers for Meteor data events and network changes while visible, and refreshes the
     * verify-email text when connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, filter);
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            ((VerifyEmailCustomView) findViewById(R.id.verify_email_layout)).setTextToView();
        }
    }

    /**
     * Runs when the "getPostById" subscription is ready. It tries the "-" prefixed id and then the
     * plain id, redraws with the first document found and hides the spinner either way.
     */
    @Override
    public void onSuccess() {
        document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + postId);
        if (document != null)
            setData(document);
        else {
            document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(postId);
            if (document != null)
                setData(document);
        }
        colorProgressSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error, String reason, String details) {

    }

    /**
     * When the network returns, hides the no-internet image and reconnects the Meteor client if it
     * exists but is disconnected. Losing the network does nothing here.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = Utility.isInternetConnected(context);
            if (connected) {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                }

            }
        }
    };
}
