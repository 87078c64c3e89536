/*
 * Shows one post from the Meteor DDP server. The post has a cover image or an embedded YouTube
 * video, its author, likes, bookmarks, inline comments and a try-this-look panel. The post
 * document comes from a cached item in BloggerDataController or from the "getPostById"
 * subscription. onSuccess and onDataChanged then read it from the local "post" collection, trying
 * the "-"-prefixed id first, and pass it to setData, which fills the views and wires their click
 * handlers. A comment with a picture first uploads the picture by HTTP PUT to a presigned URL from
 * "getSignedUrl", and only then calls "addPostCommentAndReply". Bottom sheets slide in over one
 * shared blur view. onBackPressed closes the keyboard footer and the sheets before it leaves, and
 * the activity is a Meteor callback from onResume until finish.
 */
package com.tallavex.consumer.Trending;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.ProgressWheel;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansBold;
import com.tallavex.consumer.helper.CommentDataController;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.lieteners.OpenBottomSheetForComments;
import com.tallavex.consumer.lieteners.OpenCommentLayoutListener;
import com.tallavex.consumer.lieteners.OpenReplyLayoutListener;
import com.tallavex.consumer.login.MobileRegistrationTwo;
import com.tallavex.consumer.login.OtpWelcomeScreenTwo;
import com.tallavex.consumer.ui.activities.EditPostScreenActivity;
import com.tallavex.consumer.ui.activities.LoadingUrlActivity;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.consumer.ui.activities.widgets.VerifyEmailCustomView;
import com.tallavex.ui.activity.NotificationActivity;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.datacontroller.VerifyDataController;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.models.AddCommentModel;
import com.tallavex.virtualmakeovertool.models.CommentsListModel;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.ui.widgets.CustomEditText;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.OnTryThisLookClickListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements the Meteor, player, try-this-look and comment-adapter listener interfaces, so each of
 * those components reports back to this one instance. Shared flags such as mainComment, isReply,
 * openingCamera and postButtonClicked carry state between those callbacks and onClick.
 */
public class HashTagDetailActivity extends BaseActivity implements View.OnClickListener, MeteorCallback, SubscribeListener, OnTryThisLookClickListener, TryThisLookViewCallback, OpenReplyLayoutListener, OpenBottomSheetForComments, OpenCommentLayoutListener {

    private static final String TAG = HashTagDetailActivity.class.getSimpleName();

    /**
     * Post id from the "post_id" extra. It is used for the subscription, for comment calls and for
     * matching changed documents. Lookups try it with a "-" prefix and then without, and
     * removePost strips a leading "-" before sending.
     */
    private String postId;
    Context context;
    /**
     * Created by initYoutubePlayer only when the cover sub-post is YouTube web content, so it
     * stays null for image posts; the lifecycle methods and sheet code test it for null before
     * use.
     */
    private YouTubePlayerView player;
    private String videoId;
    /**
     * Set only when the web-content host contains "youtube.com"; while it is non-null the share
     * button sends this link as plain text instead of a watermarked image.
     */
    private String videoUrl;
    private View shareLookBottomView;
    private View cameraBottomView;
    private int displayWidth;
    private ImageView fullImageView;
    private TextView commemtsCount;
    private TextView tried_number;
    /**
     * Post document on screen. It comes from the BloggerDataController cache or from the
     * subscription in onSuccess. The network receiver subscribes again only while this is still
     * null, so a post already shown is not fetched twice.
     */
    private Document document;
    /**
     * Wraps fullImageView so the small preview load and the full-size load target the same view;
     * the later load replaces the earlier one.
     */
    private ImageViewAware imageAware;
    private RecyclerView commentsRecyclerView;
    private ImageView noInternetImage;
    private ProgressWheel progressWheel;
    ColorProgressSpinner colorProgressSpinner;
    private ImageView likeImage;
    private ImageView favImage;
    private int commentsCount;
    private View blur;
    private TextView bloggerName;
    private LookModel look;
    /**
     * Full comment list parsed from the document's "comments" field by showCommentsList. It stays
     * null until a document with comments is shown, and addCommentWebService uses that null to
     * choose the page-level progress bar over the adapter's progress row.
     */
    private List<CommentsListModel> commentModel;
    private View commentBottomView;
    /**
     * Id returned by subscribe("getPostById"); onBackPressed passes it to unsubscribe before
     * finishing, but only while the client is still connected.
     */
    private String currentSubscriptionId;
    /**
     * Replaced by a new adapter each time showCommentsList runs, that is on every setData call
     * whose document has comments.
     */
    private CommentAdapter commentsAdapter;
    /**
     * Created at most once, on the first write_a_comment click with a non-empty adapter, so
     * repeated clicks do not stack scroll listeners.
     */
    private View.OnLayoutChangeListener commentScrollListener;
    /**
     * True only after the PUT upload returns 200; the text watcher keeps the post button disabled
     * while an attached bitmap has not reached this state.
     */
    private boolean imageUploaded;
    /**
     * Read by the player's onReady callback so a video whose player becomes ready after onPause is
     * not started.
     */
    private boolean isPaused = false;
    /**
     * Number of inline comments shown when a post has more than four; each successful post raises
     * it by one so the new comment appears in the list without opening the full comment screen.
     */
    private int totalItemsToShow = 4;
    /**
     * addCommentWebService sends only while this is true. The post button, write_a_comment,
     * close_replying_to and openCommentLayout all set it before a send can happen.
     */
    private boolean mainComment;
    private boolean fullScreenMode;
    /**
     * Set by onDataChanged when the adapter's progress row was showing, which means a comment was
     * being posted; the next showCommentsList then adds a listener that scrolls to the end.
     */
    private boolean showLastComment;
    /**
     * Size path segment for the full-size image URL, chosen once in onCreate from the display
     * width by getPostImageDimension.
     */
    private String imageDimension;
    private TryThisLookBottomView tryThisLookBottomView;
    /**
     * Liked state of the comment or reply chosen in the comment action sheet;
     * likeUnlikeCommentsAndReply flips the label from it, and the next sheet opening refreshes it.
     */
    private boolean likeUnlike;
    /**
     * Author of the post. setData stores it without a leading "-", and it is compared against the
     * signed-in Meteor user id to pick owner-only actions.
     */
    private  String userId;
    /**
     * True when the item chosen in the comment action sheet is a reply, which routes like and
     * delete to replyAdapter instead of commentsAdapter.
     */
    private boolean fromReply;
    /**
     * Comment targeted by the next reply, like, delete or report. openCommentLayout and
     * openBottomSheetForComments both write it, so the most recent of the two wins.
     */
    private String commentId;
    private LinearLayout tryItLinear;
    /**
     * Reply chosen in the action sheet; it is only overwritten when a non-empty id arrives, so an
     * empty id keeps the previous value.
     */
    private String replyId;
    private LinearLayoutManager linearLayoutManager;
    private ReplyAdapter replyAdapter;
    private int currentPosition;
    /**
     * Set while composing a reply; addCommentWebService then adds commentId to the request so the
     * server attaches the text to that comment.
     */
    private boolean isReply;
    /**
     * Decides between deleting and reporting in the comment sheet, and which icon and label the
     * sheet shows.
     */
    private boolean isMineComment;
    /**
     * One-second guard against repeated bookmark taps; it is set on tap and cleared by a delayed
     * runnable or by the server response, whichever comes first.
     */
    boolean bookmarked;
    private TextView post;
    /**
     * From the "featured" extra. Featured posts hide the top bar and time text and show a close
     * button, and the top bar stays hidden after the video leaves full screen.
     */
    private boolean featured;
    private int replyPosition;
    /**
     * Temporary file the camera writes into; onCaptureImageResult decodes it and deletes it.
     */
    private File cameraImageFile;
    /**
     * Image loaded by shareOnInstagram for sharing; addLogoToImage copies it, so it must be
     * non-null before sendFile runs.
     */
    private Bitmap theBitmap;
    /**
     * Media type of the cover sub-post; setData compares it with "web_content" to decide whether a
     * source link and video are shown.
     */
    private String mediaType;
    /**
     * Cover sub-post id, the id passed to the report call for the post.
     */
    private String subPostId;
    private Intent intent;
    private View mBottomSheetEditDelete;
    /**
     * Marks that the subscription must be renewed on the next onConnect. It is set on disconnect
     * or when a referrer string is present, and cleared after subscribing or on a subscription
     * error.
     */
    private boolean subscribeAgain;
    /**
     * Records that the comment footer was hidden to open a sheet; closing that sheet through the
     * blur brings the footer and keyboard back.
     */
    private boolean openingCamera;
    /**
     * True while a comment send is in flight; the text watcher, the write-a-comment click and the
     * remove-image click leave the post button alone until the response arrives.
     */
    private boolean postButtonClicked;
    /**
     * Created only in openSharingApps, so onActivityResult forwards results to the Facebook SDK
     * only after a share dialog has been built.
     */
    private CallbackManager callbackManager;
    /**
     * Starts true so the video plays on first resume. onPause stores whether it was playing, and
     * sheets that pause the video set it so pushTryThisLookLayout can resume it.
     */
    private boolean playVideoOnResume = true;
    private CustomEditText commentsBox;
    /**
     * Starts from VerifyDataController at construction; showing the verify-email panel stores the
     * current time here and hiding it resets it to 0.
     */
    private long lastTimeShown = VerifyDataController.getInstance().getLastTimeShown() ;
    private ImageView commentSectionImage;
    private Bitmap bitmap;
    /**
     * From the "OPEN_COMMENT" extra; setData consumes it once by opening the footer with focus on
     * the comment box and then clearing it.
     */
    private boolean OPEN_COMMENT = false;
    private String postDescription;
    /**
     * Relative content path of the cover sub-post until setData replaces it with the full-size
     * image URL; share and edit read it after that replacement.
     */
    String postContentUrl;
    /**
     * File path from the signed-URL result; addCommentWebService sends it as the media content_url
     * of a comment with an image.
     */
    private String post_content_url_image;
    /**
     * One-second guard against double taps on the post like button, cleared by a delayed runnable
     * or the server response.
     */
    boolean likeIsHitAlready;
    private LinearLayout countLayout, newLookLayout;
    /**
     * Bitmap that the save-to-photos option passes to saveImage; a null value there saves nothing.
     */
    Bitmap blogBitmap;
    private ProgressHUD mProgressHUD;
    /**
     * Author name kept from setData for the "View ...'s profile" line in the more sheet.
     */
    String finalUserName1;
    private String userName = "";
    private String userProfileImage = "";
    /**
     * Parsed comment count from setComments; when it is not zero, tapping the comment counter
     * opens CommentSystemActivity, otherwise it opens the comment box here.
     */
    private int countComment = 0;

    private ImageView new_look_img, close;

    /**
     * Listens for connectivity changes while the activity is resumed, because it is registered in
     * onResume and unregistered in onPause.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the connected case is handled; losing the network does not show the no-internet
            // image here.
            if (Utility.isInternetConnected(context)) {
                 noInternetImage.setVisibility(View.GONE);

                // A Meteor instance that exists but is disconnected is reconnected. The post is
                // subscribed again only when no document was ever shown, so the spinner appears
                // only for a screen that is still empty.
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                    if (document == null) {
                        colorProgressSpinner.setVisibility(View.VISIBLE);
                        currentSubscriptionId = MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{postId}, HashTagDetailActivity.this);
                        // Cleared because this path subscribes itself, so onConnect does not add a
                        // second subscription.
                        subscribeAgain = false;

                    }
                }
            }
        }
    };

    /**
     * Request code 10 is the camera and 9 is the gallery. The Facebook callback manager gets every
     * result first, since a share dialog may have been opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            // A new image replaces any attached one, so the remove button is hidden until the new
            // upload settles.
            findViewById(R.id.remove_image_from_comments).setVisibility(View.GONE);
            openingCamera = false;
            if (requestCode == 10) {
                onCaptureImageResult(data);
            } else if (requestCode == 9) {
                onSelectFromGalleryResult(data);
            }
        } else if (requestCode == 10 || requestCode == 9) {
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
            openKeyBoard();
        }


    }

    /**
     * Decodes the picked content URI at full size. An IOException or OutOfMemoryError leaves the
     * bitmap null, and getSignedUrlAndUploadImage then does nothing.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            }
            bitmap = bm;
            getSignedUrlAndUploadImage();

        }
    }

    /**
     * Asks for the soft keyboard on the comment box with SHOW_IMPLICIT, so the system may decline
     * if the user did not ask for input.
     */
    private void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentsBox, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the attached bitmap in the footer and starts its upload. The post button stays
     * disabled and grey until upload() reports success.
     */
    private void getSignedUrlAndUploadImage() {
        if (bitmap != null) {
            imageUploaded = false;
            post.setEnabled(false);
            post.setTextColor(Color.parseColor("#b0b0b0"));

            findViewById(R.id.comment_image_view_group).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_layout).bringToFront();
            commentSectionImage.setImageBitmap(bitmap);
            findViewById(R.id.view_below_comment_section_image).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_bar_comment_image).setVisibility(View.VISIBLE);
            // Clicking write_a_comment after 400 ms reopens the composer and keyboard once the
            // camera or gallery screen has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.write_a_comment).performClick();
                }
            }, 400);

            // The server returns a presigned URL for one JPEG in the post folder; the outer array
            // holds the content types requested, here only "image/jpeg".
            MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, MeteorConstants.POST_FOLDER}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // The field is replaced by the compressed bitmap, so the width and height
                    // later sent with the comment describe the image that was uploaded.
                    bitmap = BitmapCompreser.getCompressedPostBitmapImage(bitmap);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);

                        // Only the first signed entry is used, matching the single content type
                        // asked for; a parse failure falls into the catch and is reported through
                        // onError.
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
                    Toast.makeText(HashTagDetailActivity.this, "Oops! Something Went Wrong While uploading. Please Try Again", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Sends the JPEG bytes with HTTP PUT on a background thread and updates the footer on the main
     * thread. The stream is closed in the finally block whether or not the request succeeds.
     */
    public void upload(final ByteArrayOutputStream outputStream, final GetSignedUrl url) throws Exception {
        new AsyncTask<Void, Void, Void>() {
            private int responseCode;
            private String postJson;


            @Override
            protected Void doInBackground(Void... params) {
                HttpsURLConnection connection = null;
                try {
                    URL url1 = new URL(url.getPreSignedUrl());
                    connection = (HttpsURLConnection) url1.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("PUT");
                    // The Content-Type must match the "image/jpeg" type the URL was signed for.
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream output = connection.getOutputStream();
                    output.write(outputStream.toByteArray());
                    output.flush();
                    output.close();
                    // If the connection or the write throws, responseCode keeps its default 0 and
                    // onPostExecute treats the upload as failed.
                    responseCode = connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Only exactly 200 counts as success; any other status, or the default 0, leaves
                // the post button disabled and shows a toast.
                if (responseCode == 200) {
                    imageUploaded = true;
                    findViewById(R.id.progress_bar_comment_image).setVisibility(View.GONE);
                    findViewById(R.id.loading_image_view).setVisibility(View.GONE);
                    findViewById(R.id.remove_image_from_comments).setVisibility(View.VISIBLE);

                    post.setEnabled(true);
                    post.setTextColor(Color.parseColor("#2196f3"));
                } else {
                    findViewById(R.id.progress_bar_comment_image).setVisibility(View.GONE);
                    findViewById(R.id.loading_image_view).setVisibility(View.GONE);
                    findViewById(R.id.remove_image_from_comments).setVisibility(View.VISIBLE);
                    Toast.makeText(HashTagDetailActivity.this, "Oops! Something went wrong while uploading. Please Try Again", Toast.LENGTH_LONG).show();
                }


            }
        }.execute();
    }

    /**
     * Decodes the photo the camera wrote into cameraImageFile; the returned intent is not read
     * because startCamera passed EXTRA_OUTPUT.
     */
    private void onCaptureImageResult(Intent data) {
        if (cameraImageFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Samples every fourth pixel in each direction, so a 4000x3000 photo decodes to
            // 1000x750, one sixteenth of the memory.
            options.inSampleSize = 4;
            Bitmap thumbnail = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath(),
                    options);

            // The temp file is deleted right after decoding, success or not, so a later camera
            // start creates a fresh one.
            cameraImageFile.delete();
            if (thumbnail != null) {
                bitmap = thumbnail;
                getSignedUrlAndUploadImage();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a non-cancelable message whose only button dismisses it.
     */
    private void showAlertDialogForLogin() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HashTagDetailActivity.this);
        builder.setMessage("Please login to try look")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the intent extras, builds the views, and then either shows a cached document right
     * away or waits for the "getPostById" subscription.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover);

        OPEN_COMMENT = getIntent().getBooleanExtra("OPEN_COMMENT", false);

        if (getIntent() != null && getIntent().hasExtra("play_video")) {
            videoId = getIntent().getStringExtra("videoId");
        }
        fullImageView = findViewById(R.id.main_image);
        featured = getIntent().getBooleanExtra("featured", false);
        // A featured post sets the main image height from the "height" extra before any document
        // arrives and takes its LookModel from BloggerDataController.
        if(featured){
            int height = getIntent().getIntExtra("height", 0);
            int width = getIntent().getIntExtra("width", 0);
            fullImageView.getLayoutParams().height = height;
            look = BloggerDataController.getInstance().getFeaturedData();

        }

        // context must be assigned before getPostImageDimension, which reads it.
        context = this;
        imageDimension = getPostImageDimension();
        displayWidth = Utility.getDisplayWidth(context);

        if (getIntent() != null) {
            postId = getIntent().getStringExtra("post_id");
            if(getIntent().hasExtra("user_id")){
                userId = getIntent().getStringExtra("user_id");
            }
        }

        // initViews must run before the featured branch below, because that branch uses close and
        // new_look_img which it assigns.
        initViews();
        initCommentSectionViews();
        setUpToolBar();

        if (featured) {
            findViewById(R.id.topBar).setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            ((OpenSansBold) findViewById(R.id.time_text)).setVisibility(View.GONE);
            close.setOnClickListener((view)->{
                onBackPressed();
            });
        }
        else {
            close.setVisibility(View.GONE);
            new_look_img.setImageResource(R.drawable.trending_now);
            ((OpenSansBold) findViewById(R.id.time_text)).setVisibility(View.VISIBLE);

        }

        // Connected: subscribe at once. A cached document is displayed immediately, and onSuccess
        // and onDataChanged later redraw it from server data; without a cache the spinner shows
        // until onSuccess.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected() && Utility.isInternetConnected(this)) {
            currentSubscriptionId = MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{postId}, this);
            if (BloggerDataController.getInstance().getDataItem() != null) {
                L.d(BloggerDataController.getInstance().getDataItem());
                findViewById(R.id.ui_below_main_image).setVisibility(View.VISIBLE);
                document = BloggerDataController.getInstance().getDataItem();
                findViewById(R.id.try_it_now).setOnClickListener((view)->{
                    onTryThisLookClick();
                });
                setData(BloggerDataController.getInstance().getDataItem());
            } else {
                colorProgressSpinner.setVisibility(View.VISIBLE);
                colorProgressSpinner.bringToFront();

            }

        } else {
            if (BloggerDataController.getInstance().getDataItem() != null) {
                L.d(BloggerDataController.getInstance().getDataItem());
                findViewById(R.id.ui_below_main_image).setVisibility(View.VISIBLE);
                document = BloggerDataController.getInstance().getDataItem();
                findViewById(R.id.try_it_now).setOnClickListener((view) -> {
                    onTryThisLookClick();
                });
                setData(BloggerDataController.getInstance().getDataItem());
            }
            noInternetImage.setVisibility(View.VISIBLE);
            noInternetImage.bringToFront();
        }
        // With a referrer string, the Meteor connection is checked and subscribeAgain is set so
        // onConnect subscribes when the connection comes up.
        if (BloggerDataController.getInstance().getReferrerString() != null && BloggerDataController.getInstance().getReferrerString().length() > 0) {
            if (Utility.isInternetConnected(this)) {
                Utility.checkMeteorConnection(this);
                subscribeAgain = true;
                colorProgressSpinner.setVisibility(View.VISIBLE);
            } else {
                noInternetImage.setVisibility(View.VISIBLE);
            }
        }



        // The Facebook SDK is initialised before any share dialog can be built.
        FacebookSdk.sdkInitialize(getApplicationContext());
        addBottomSheet();
        addCameraPhotosBottomSheet();
        addBottomSheetForEditAndDelete();
        addCommentLikeBottomSheet();
        initVerifyEmailFrame();

    }

    @Override
    protected boolean overridePendingTransition() {
        return true;
    }

    /**
     * Footer is hidden on every resume. The activity is registered as Meteor callback and the
     * network receiver is registered, the receiver being paired with unregisterReceiver in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.footer_layout).setVisibility(View.GONE);
        }
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(HashTagDetailActivity.this);
        }
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //set the action to listen
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);
        if (player != null) {
            // Resumes the video only if it was playing when the activity paused.
            if (playVideoOnResume) player.playVideo();
        }
        isPaused = false;

        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            ((VerifyEmailCustomView) findViewById(R.id.verify_email)).setTextToView();
        }
    }

    /**
     * Slides the verify-email panel down and records when it was shown.
     */
    private void showVerifyEmailDialog() {
        Utility.slideDownAnimation(this, findViewById(R.id.verify_email));
        lastTimeShown = System.currentTimeMillis();
    }

    /**
     * Tapping the transparent overlay slides the panel up, and 400 ms later, when that animation
     * ends, hides the overlay and the frame.
     */
    private void initVerifyEmailFrame() {
        View verifyEmailTransparentView = findViewById(R.id.trans_view);
        verifyEmailTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVerifyEmailDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyEmailTransparentView.setVisibility(View.GONE);
                        findViewById(R.id.verify_email_frame).setVisibility(View.GONE);
                    }
                }, 400);
            }
        });

    }

    private void hideVerifyEmailDialog() {
        Utility.slideUpAnimation(this, findViewById(R.id.verify_email_layout));
        lastTimeShown = 0;
    }

    /**
     * Marks the screen paused and pauses the video, and unregisters the network receiver
     * registered in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (player != null) {
            // Read before pauseVideo, which would otherwise make isPlaying false and lose the
            // state.
            playVideoOnResume = player.isPlaying();
            player.pauseVideo();

        }

        unregisterReceiver(broadcastReceiverForNetwork);

    }

    /**
     * Wires the share sheet's buttons to onClick.
     */
    private void addBottomSheet() {
        shareLookBottomView = findViewById(R.id.shareBottomView);
        findViewById(R.id.share_on_facebook).setOnClickListener(this);
        findViewById(R.id.share_on_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_on_instagram).setOnClickListener(this);
    }

    /**
     * Wires the camera, photos and cancel options of the picture-source sheet to onClick.
     */
    private void addCameraPhotosBottomSheet() {
        cameraBottomView = findViewById(R.id.bottom_sheet_camera_photo);
        findViewById(R.id.camera_option).setOnClickListener(this);
        findViewById(R.id.photos_options).setOnClickListener(this);
        findViewById(R.id.cancel_options).setOnClickListener(this);
    }
    /**
     * Wires the comment action sheet (like, reply, delete or report) to onClick.
     */
    private void addCommentLikeBottomSheet() {
        commentBottomView = findViewById(R.id.bottom_sheet_like_comment);
        findViewById(R.id.like_unlike).setOnClickListener(this);
        findViewById(R.id.reply).setOnClickListener(this);
        findViewById(R.id.delete_report).setOnClickListener(this);
    }

    /**
     * Opens the author's profile; the id always comes from the userId field, while name, photo and
     * app name are passed in.
     */
    private void  openUserProifle(String userName, String userPhoto, String appName){
        Intent mIntent = new Intent(context, ViewProfileNew.class);
        mIntent.putExtra("user_id", userId);
        mIntent.putExtra("user_name", userName);
        mIntent.putExtra("user_photo", userPhoto);
        mIntent.putExtra("app_name", appName);
        startActivity(mIntent);
    }

    /**
     * Builds a Facebook link share with the post image and description. A new callbackManager is
     * made on each call so that onActivityResult can forward the dialog result.
     */
    private void openSharingApps(Context context, String imageUrl, String description) {
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        //This part handles sharing response
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                }
                @Override
                public void onCancel() {
                }
                @Override
                public void onError(FacebookException error) {
                }
            });
        // The dialog is shown only when the device can show a link share; otherwise nothing
        // happens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentDescription(description)
                    .setImageUrl(Uri.parse(imageUrl))
                    .setContentUrl(Uri.parse("http://www.styleapp.example/"))
                    .build();
            shareDialog.show(linkContent);
        }

    }
    /**
     * Wires the edit and delete options of the post sheet to onClick.
     */
    private void addBottomSheetForEditAndDelete() {
        mBottomSheetEditDelete = findViewById(R.id.bottom_sheet_edit_delete);
        TextView edit = (TextView) findViewById(R.id.edit);
        edit.setOnClickListener(this);
        TextView delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    /**
     * Releases the video player, if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.release();
        }
    }

    /**
     * Looks up the main views. The try-this-look panel is placed at the display height, below the
     * screen, and pullTryThisLookLayout later slides it to 0.
     */
    private void initViews() {
        blur = findViewById(R.id.blur_view);

        blur.setOnClickListener(this);
        new_look_img = findViewById(R.id.new_look_img);
        newLookLayout = findViewById(R.id.new_look_layout);
        countLayout = findViewById(R.id.count_layout);
        tryItLinear = findViewById(R.id.try_it_linear);
        tried_number = findViewById(R.id.tried_number);
        commemtsCount = findViewById(R.id.comments);
        close = findViewById(R.id.close);
        close.setVisibility(View.GONE);
        tryThisLookBottomView = (TryThisLookBottomView) findView(R.id.tryThisLookLayout);
        tryThisLookBottomView.setTryThisLookViewCallback(this);

        tryThisLookBottomView.setY(Utility.getDisplayHeight(this));
        colorProgressSpinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        noInternetImage = findViewById(R.id.no_internet_image_list);
        imageAware = new ImageViewAware(fullImageView);
        ImageView imageView = findViewById(R.id.iv_more);

        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener((view)->{
            // Loads the post's image into blogBitmap (for save to photos), then opens the menu.
            new LoadBlogImageTask(this).execute();
        });

        likeImage = (ImageView) findViewById(R.id.like_img);
        favImage = (ImageView) findViewById(R.id.fav_img);

        // Shares a YouTube post's link as plain text. Other posts share a watermarked copy of the
        // full-size image through shareOnInstagram.
        findViewById(R.id.share_img).setOnClickListener((view)->{
            if (Utility.isInternetConnected(this)) {
                if (videoUrl != null) {
                    ShareCompat.IntentBuilder.from(HashTagDetailActivity.this)
                            .setText(videoUrl)
                            .setType("text/plain")
                            .startChooser();
                } else {
                    shareOnInstagram(HashTagDetailActivity.this, postContentUrl, postDescription);

                }
            } else {

                noInternetImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the post's more sheet. isMyPost decides its contents: edit and delete for the author,
     * profile and report for others, and save for both.
     */
    public void moreClick(){
        // userId must already be set, either from the "user_id" extra or by setData.
        boolean isMyPost = userId.equals(MeteorSingleton.getInstance().getUserId());
        if (player != null) {
            if (player.isPlaying()) {
                // A playing video is paused and flagged so pushTryThisLookLayout can resume it.
                player.pauseVideo();
                playVideoOnResume = true;
            }

        }

        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn() && MeteorSingleton.getInstance().getUserId().equals(userId)) {
            Utility.hideForcefullyKeyboard(this);
            // Hiding the footer sets openingCamera so a tap on the blur restores the footer and
            // keyboard afterwards.
            if (findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE) {
                findViewById(R.id.footer_layout).setVisibility(View.GONE);
                openingCamera = true;
            }
            animateEditDeleteView(mBottomSheetEditDelete, isMyPost, false);
            blur.setVisibility(View.VISIBLE);
            blur.animate().alpha(1).setDuration(400).start();
        } else {
            Utility.hideForcefullyKeyboard(this);
            if (findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE) {
                findViewById(R.id.footer_layout).setVisibility(View.GONE);
                openingCamera = true;
            }
            animateEditDeleteView(mBottomSheetEditDelete, isMyPost, false);
            blur.setVisibility(View.VISIBLE);
            blur.animate().alpha(1).setDuration(400).start();
        }
    }

    /**
     * Checks the signed-in user's "posts_bookmarked" list in the local "users" collection, looking
     * up the user document with a "-" prefix first and without it second. No user document gives
     * false.
     */
    private boolean isBookmarked(String post_Id) {
        Document document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + MeteorSingleton.getInstance().getUserId());
        if (document == null) {
            document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(MeteorSingleton.getInstance().getUserId());
            if (document == null)
                return false;
        }
        ArrayList arrayList = (ArrayList) document.getField("posts_bookmarked");
        if (arrayList != null) {
            String postId = post_Id;
            // Stored bookmarks use ids without the prefix, so "-abc" is checked as "abc".
            if (postId.startsWith("-")) {
                postId = postId.substring(1);
            }
            return arrayList.contains(postId);
        } else {
            return false;
        }
    }

    /**
     * Enables or disables the post like and bookmark icons together.
     */
    private void setFabEnableAndDisable(boolean enableOrDisable) {
        likeImage.setEnabled(enableOrDisable);
        favImage.setEnabled(enableOrDisable);
    }

    /**
     * Asks before deleting; if the device is offline at confirmation, a toast is shown and nothing
     * is sent.
     */
    private void dialogDelete() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Delete");
        builder.setMessage(getResources().getString(R.string.delete_post));
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (Utility.isInternetConnected(getApplicationContext())) {
                deleteService();
            } else {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Calls removePost with the id stripped of a leading "-". On success it waits 1.5 s, shows a
     * toast and finishes, leaving the spinner visible until then.
     */
    private void deleteService() {

        if (Utility.isInternetConnected(context)) {

            colorProgressSpinner.setVisibility(View.VISIBLE);
            MeteorSingleton.getInstance().call("removePost", new Object[]{postId.startsWith("-") ? postId.substring(1) : postId}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("post deleted ");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showToast(HashTagDetailActivity.this, getString(R.string.post_deleted));
                            finish();

                        }
                    }, 1500);

                }

                @Override
                public void onError(String error, String reason, String details) {
                    colorProgressSpinner.setVisibility(View.GONE);
                    Utility.showToast(HashTagDetailActivity.this, error);
                }
            });
        } else {

            noInternetImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reports the cover sub-post id (subPostId), not postId, once the user confirms and the device
     * is online.
     */
    private void dialogReport() {


        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Report");
        builder.setMessage(getResources().getString(R.string.report_msg));
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (Utility.isInternetConnected(getApplicationContext())) {
                Utility.report(HashTagDetailActivity.this, subPostId);

            } else {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the static OtpWelcomeScreenTwo.fromPost flag before starting mobile registration with
     * "login_first".
     */
    private void showLoginPage() {
        Intent intent = new Intent(context, MobileRegistrationTwo.class);
        intent.putExtra("login_first", true);
        OtpWelcomeScreenTwo.fromPost = true;
        startActivity(intent);
        Utility.showToast(getApplicationContext(), "Please Login First");
    }

    /**
     * Slides a bottom sheet in or out together with the blur; both animations last 400 ms. A null
     * blur or sheet is ignored.
     */
    public void animateShareThisLookView(final View view, boolean down) {
        if (blur == null || view == null) return;
        if (down) {
            blur.animate().alpha(0).setDuration(400).start();
            // The blur and the sheet are set to GONE only after their 400 ms animations end, so
            // they stay visible while sliding away.
            blur.postDelayed(() -> {
                blur.setVisibility(View.GONE);
            }, 400);

            view.animate().translationY(Utility.getDisplayHeight(this))
                    .setDuration(400)
                    .start();
            new Handler().postDelayed(() -> {
                view.setVisibility(View.GONE);
            }, 400);
        } else {
            blur.setVisibility(View.VISIBLE);
            blur.setAlpha(0f);
            blur.animate().alpha(1f).setDuration(400).start();

            // Showing: the blur fades in from 0 while the sheet slides to translation 0 and is
            // brought in front of the other views.
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(400).start();
            view.bringToFront();
        }
    }

    /**
     * Fills and shows the post's more sheet, or hides it when down is true. Each option's click
     * handler is set again on every opening and closes the sheet after running its action.
     */
    public void animateEditDeleteView(final View view, boolean isMyPost, boolean down) {
        if (down) {
            editDown(view);
        } else {
            if (!isMyPost) {

                findViewById(R.id.view_profile).setVisibility(View.VISIBLE);
                // The author photo path comes from setData's userProfileImage, with a size prefix
                // from MeteorConstants.
                Picasso.with(this).load("https://images.styleapp.example/users/" + MeteorConstants.AUTO_x106 + userProfileImage)
                        .placeholder(R.drawable.profile_placeholder_acount).into(((PolygonImageView) findViewById(R.id.profile_pic)));

                ((TextView) findViewById(R.id.user_name_t)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.user_name_t)).bringToFront();

                ((TextView) findViewById(R.id.user_name_t)).setText(Html.fromHtml("View <b>" + StringUtils.capitalizeFully(finalUserName1) + "</b>'s profile"));
                findViewById(R.id.view_profile).setOnClickListener((v) -> {
                    // Reuses the author-name click handler set in setData, so it only works after
                    // setData has run.
                    bloggerName.performClick();
                    editDown(view);
                });

                findViewById(R.id.save_to_photos).setVisibility(View.VISIBLE);
                findViewById(R.id.save_to_photos).setOnClickListener((v) -> {
                    saveImage(blogBitmap);
                    editDown(view);
                });
                findViewById(R.id.report).setVisibility(View.VISIBLE);
                findViewById(R.id.report).setOnClickListener((v) -> {
                    dialogReport();
                    editDown(view);
                });
                findViewById(R.id.delete).setVisibility(View.GONE);
                findViewById(R.id.edit).setVisibility(View.GONE);
            } else {
                findViewById(R.id.report).setVisibility(View.GONE);
                findViewById(R.id.view_profile).setVisibility(View.GONE);
                findViewById(R.id.save_to_photos).setVisibility(View.VISIBLE);
                findViewById(R.id.save_to_photos).setOnClickListener((v) -> {
                    saveImage(blogBitmap);
                    editDown(view);
                });
                findViewById(R.id.delete).setVisibility(View.VISIBLE);
                findViewById(R.id.delete).setOnClickListener((v) -> {
                    dialogDelete();
                    editDown(view);
                });
                findViewById(R.id.edit).setVisibility(View.VISIBLE);
                findViewById(R.id.edit).setOnClickListener((v) -> {
                    hitWebServiceToEditPost();
                    editDown(view);
                });
            }
            // Same show animation as animateShareThisLookView, applied to this sheet.
            blur.setVisibility(View.VISIBLE);
            blur.setAlpha(0f);
            blur.animate().alpha(1f).setDuration(400).start();

            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(400).start();
            view.bringToFront();
        }
    }

    /**
     * Hides a sheet: the blur fades out and the sheet slides to the display height, and both are
     * set to GONE after the 400 ms animation.
     */
    public void editDown(final View view) {
        blur.animate().alpha(0).setDuration(400).start();
        blur.postDelayed(() -> {
            blur.setVisibility(View.GONE);
        }, 400);

        view.animate().translationY(Utility.getDisplayHeight(this))
                .setDuration(400)
                .start();
        new Handler().postDelayed(() -> {
            view.setVisibility(View.GONE);
        }, 400);
    }

    /**
     * Sends a "force_logout" broadcast; the like and bookmark handlers call it when no user id is
     * known.
     */
    private void showAlert(String msg) {
        sendBroadcast(new Intent("force_logout"));
    }

    /**
     * Clears the cached document, removes this Meteor callback, and clears the look to apply
     * unless the screen was opened from the makeover tool.
     */
    @Override
    public void finish() {
        super.finish();
        BloggerDataController.getInstance().setDataItem(null);
        L.d("callback deleted");
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        if (!getIntent().getBooleanExtra("fromTool", false)) {
            MakeOverDataController.getInstance().setLook2Apply(null); // Remove data from model
        }
    }

    /**
     * Closes the topmost layer first. In order: a notification launch goes back to
     * NotificationActivity, the video leaves full screen, the footer closes, and open sheets
     * close. Only when none of these apply does the screen unsubscribe and finish.
     */
    @Override
    public void onBackPressed() {

        // A screen launched from a notification returns to NotificationActivity instead of the
        // previous screen.
        if (getIntent() !=  null && getIntent().hasExtra("fromNotification")){
            Intent intent1 = new Intent(this, NotificationActivity.class);
            intent1.putExtra("fromNotification", true);
            startActivity(intent1);

            finish();
        }
        else if (player != null && player.isFullScreen()) {
            player.exitFullScreen();
        } else if(findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE){
            findViewById(R.id.footer_layout).setVisibility(View.GONE);

        }
        else if (blur.getVisibility() == View.VISIBLE) {
            setFabEnableAndDisable(true);
            blur.setVisibility(View.GONE);
            animateShareThisLookView(shareLookBottomView, true);
            animateShareThisLookView(mBottomSheetEditDelete, true);
            animateShareThisLookView(cameraBottomView, true);
            animateShareThisLookView(commentBottomView, true);
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);

            pushTryThisLookLayout();
        } else {
            if(blur.getVisibility() == View.VISIBLE) {
                setFabEnableAndDisable(true);
                blur.setVisibility(View.GONE);
                animateShareThisLookView(shareLookBottomView, true);
                animateShareThisLookView(mBottomSheetEditDelete, true);
                animateShareThisLookView(cameraBottomView, true);
                animateShareThisLookView(commentBottomView, true);
                findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);

                pushTryThisLookLayout();
            }
            else {
                // The subscription is dropped only while connected, then the activity slides down
                // as it finishes.
                if (currentSubscriptionId != null && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {

                    MeteorSingleton.getInstance().unsubscribe(currentSubscriptionId);
                }
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
            // Clears the referrer string on the final two branches so a later screen does not
            // subscribe again.
            BloggerDataController.getInstance().setReferrerString(null);
        }
    }

    /**
     * Wires the toolbar cancel button to pressBack.
     */
    private void setUpToolBar() {
        /*Initialise back button event*/
        ImageButton btnCancel = (ImageButton) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener((v) -> {
            pressBack();
        });
    }

    /**
     * First hides the footer and keyboard. hideSoftInputFromWindow returns false when no keyboard
     * was shown, and only then does back navigation run, so a first tap only closes the keyboard.
     */
    private void pressBack() {
        findViewById(R.id.footer_layout).setVisibility(View.GONE);
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean result = mgr.hideSoftInputFromWindow(commentsBox.getWindowToken(), 0);
        if (!result)
            onBackPressed();
    }


    /**
     * Handles the sheet options, the comment footer and the blur. Sheets close before their action
     * starts so animations do not overlap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Same as the blur tap: closes every sheet and the try-this-look panel, and reopens
            // the footer and keyboard if a sheet had hidden them.
            case R.id.transparent_view:
            setFabEnableAndDisable(true);
            blur.setVisibility(View.GONE);
            animateShareThisLookView(shareLookBottomView, true);
            animateShareThisLookView(mBottomSheetEditDelete, true);
            animateShareThisLookView(cameraBottomView, true);
            animateShareThisLookView(commentBottomView, true);
                pushTryThisLookLayout();
            if (openingCamera) {
                findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.comment_edittext).requestFocus();
                hideShowKeaboard(true);
            }



            break;
            case R.id.cancel_options:
                animateShareThisLookView(cameraBottomView, true);
                break;
            case R.id.like_unlike:
                likeUnlikeCommentsAndReply();
                break;
            case R.id.reply:
                startCommentsActivity();
                // The reply option opens the full comment screen focused on commentId with the
                // keyboard, and closes this sheet after 1 s.
                closeAfterDelay(1000);
                break;
            case R.id.delete_report:
                // Delete or report, decided by isMineComment, targets the reply when the sheet was
                // opened from a reply.
                if (fromReply) {
                    deleteReply();
                } else {
                    deleteMainComment();
                }
                closeAfterDelay(1000);
                break;
            // Cancelling reply mode returns the footer to a top-level comment.
            case R.id.close_replying_to:
                findViewById(R.id.replying_to_layout).setVisibility(View.GONE);
                mainComment = true;
                isReply = false;
                break;
            // Hides the keyboard and footer and opens the camera-or-photos sheet; openingCamera
            // lets a blur tap bring the footer back.
            case R.id.camera:
                if(isReply) {
                    findViewById(R.id.replying_to_layout).setVisibility(View.GONE);
                }
                Utility.hideForcefullyKeyboard(this);
                findViewById(R.id.footer_layout).setVisibility(View.GONE);
                animateShareThisLookView(cameraBottomView, false);
                openingCamera = true;
                break;
            // Detaches the picture; the post button stays enabled only if the box has non-blank
            // text and no send is in flight.
            case R.id.remove_image_from_comments:
                findViewById(R.id.comment_image_view_group).setVisibility(View.GONE);
                findViewById(R.id.view_below_comment_section_image).setVisibility(View.GONE);
                bitmap = null;
                boolean hasText = !postButtonClicked && ((EditText) findViewById(R.id.comment_edittext)).getText().toString().trim().length() > 0;
                post.setEnabled(hasText);
                post.setTextColor(Color.parseColor(hasText ? "#2191f3" : "#b0b0b0"));
                break;
            // Disables the button while the send is in flight; postButtonClicked keeps the text
            // watcher from enabling it again until the response arrives.
            case R.id.post_btn:
                if (Utility.isInternetConnected(this)) {
                    postButtonClicked = true;
                    post.setEnabled(false);
                    post.setTextColor(Color.parseColor("#b0b0b0"));

                    mainComment = true;
                    // Hit web Service to add comment
                    addCommentWebService(postId);
                    Utility.hideForcefullyKeyboard(this);
                    findViewById(R.id.footer_layout).setVisibility(View.GONE);
                } else {
                    noInternetImage.setVisibility(View.VISIBLE);
                }
                break;
            // Ignored while a send is in flight. Otherwise opens the footer with focus and
            // keyboard, and shows the replying-to bar if reply mode is on.
            case R.id.write_a_comment:
                if (!postButtonClicked) {
                    if (isReply) {
                        findViewById(R.id.replying_to_layout).setVisibility(View.VISIBLE);
                    }
                    mainComment = true;
                    findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.comment_edittext).requestFocus();
                    hideShowKeaboard(true);
                    if (commentsAdapter != null && commentsAdapter.getItemCount() > 0) {

                        // The listener scrolls to the end whenever the list's bottom moves up, for
                        // example when the keyboard opens. It is added once.
                        if (commentScrollListener == null) {
                            commentScrollListener = (view, left, top, right, bottom,
                                                     oldLeft, oldTop, oldRight, oldBottom) -> {
                                if (bottom < oldBottom) {
                                    commentsRecyclerView.postDelayed(() -> {
                                        commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount());
                                    }, 100);
                                }
                            };
                            commentsRecyclerView.addOnLayoutChangeListener(commentScrollListener);
                        }
                    }
                }
                break;
            case R.id.blur_view:
                setFabEnableAndDisable(true);
                blur.setVisibility(View.GONE);
                animateShareThisLookView(shareLookBottomView, true);
                animateShareThisLookView(mBottomSheetEditDelete, true);
                animateShareThisLookView(cameraBottomView, true);
                animateShareThisLookView(commentBottomView, true);
                pushTryThisLookLayout();
                if (openingCamera) {
                    findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.comment_edittext).requestFocus();
                    hideShowKeaboard(true);
                }

                break;
            // The picture-source sheet closes before the permission check so a system permission
            // dialog does not appear over it.
            case R.id.camera_option:
                animateShareThisLookView(cameraBottomView, true);
                checkCameraPermissions();
                break;
            case R.id.photos_options:
                animateShareThisLookView(cameraBottomView, true);
                checkPhotosPermissions();
                break;
            // Opens the post editor and closes the more sheet.
            case R.id.edit:
                hitWebServiceToEditPost();
                animateShareThisLookView(mBottomSheetEditDelete, true);
                blur.setVisibility(View.GONE);
                break;
            case R.id.delete:
                animateShareThisLookView(mBottomSheetEditDelete, true);
                blur.setVisibility(View.GONE);
                dialogDelete();
                break;
        }
    }

    /**
     * Sends the adapter's delete call for the user's own comment and a spam report otherwise;
     * nothing happens before the comment list exists.
     */
    private void deleteMainComment() {

        if (isMineComment) {
            if (commentsAdapter != null)
                commentsAdapter.deleteOrReportComment(postId, commentId, "deleteCommentAndReply");
        } else {
            if (commentsAdapter != null)
                commentsAdapter.deleteOrReportComment(postId, commentId, "reportSpamCommentAndReply");
        }
    }

    /**
     * Same choice as deleteMainComment, for the reply chosen in the sheet.
     */
    private void deleteReply() {

        if (isMineComment) {
          if(replyAdapter != null)
            replyAdapter.deleteOrReportComment(postId, commentId, replyId, "deleteCommentAndReply");
        } else {
            if(replyAdapter != null)
            replyAdapter.deleteOrReportComment(postId, commentId, replyId, "reportSpamCommentAndReply");
        }
    }

    /**
     * Likes or unlikes the chosen comment or reply through its adapter. The sheet label is
     * switched at once from likeUnlike, without waiting for the response, and the sheet closes
     * after 500 ms.
     */
    private void likeUnlikeCommentsAndReply() {
        TextView like = (TextView) findViewById(R.id.like_unlike);
        if (!fromReply && commentsAdapter != null) {
            // Needs the comment's view holder at currentPosition to still be on screen, because
            // the adapter updates that holder.
            CommentAdapter.CommentHolder holder = (CommentAdapter.CommentHolder) commentsRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            commentsAdapter.likeWebService(holder, postId, commentId, getModelFromCommentId(commentId));
             if (!likeUnlike) {
                like.setText("Unlike");
                like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_likeactive, 0, 0, 0);
                like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));

            } else {
                like.setText("Like");
                like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_like, 0, 0, 0);
                like.setCompoundDrawablePadding(Utility.convertDpToPixel(10, this));
            }
        } else {
            CommentAdapter.CommentHolder holder = (CommentAdapter.CommentHolder) commentsRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            // A reply's holder is found inside the nested reply list of the main comment's holder,
            // at replyPosition.
            ReplyAdapter.ReplyHolder replyHolder = (ReplyAdapter.ReplyHolder) holder.recyclerView.findViewHolderForAdapterPosition(replyPosition);
            replyAdapter.likeWebService(replyHolder, postId, commentId, replyId, replyAdapter.getItemAt(replyPosition));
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
        closeAfterDelay(500);
    }

    /**
     * Opens the full comment screen focused on commentId with the keyboard requested.
     */
    private void startCommentsActivity() {
        Intent intent = new Intent(this, CommentSystemActivity.class);
        intent.putExtra("focused", commentId);
        intent.putExtra("openKeyboard", true);
        startActivity(intent);
    }

    /**
     * Slides the comment action sheet away after the given delay in milliseconds.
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
     * Linear search of commentModel by comment id; a null list or an id not found both give null.
     */
    private CommentsListModel getModelFromCommentId(String commentId) {
        if (commentModel != null) {
            for (int i = 0; i < commentModel.size(); i++) {
                CommentsListModel model = commentModel.get(i);
                if (model.getComment_id().equals(commentId)) {
                    return model;
                }
            }
        } else {
            return null;
        }
        return null;

    }

    /**
     * The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE. Request code 1002 is answered in
     * onRequestPermissionsResult, which starts the camera only when both are granted.
     */
    private void checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    /**
     * Recreates an empty "camera_temp" file in the external cache and passes it to the camera
     * through FileProvider. An IOException while creating it means the camera is not started.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cameraImageFile = new File(getExternalCacheDir(), "camera_temp");
        if (cameraImageFile.exists())
            cameraImageFile.delete();
        try {
            cameraImageFile.createNewFile();
            // The authority must equal the package name plus ".provider", matching the provider
            // declared for this app.
            Uri tempImageUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    cameraImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
            startActivityForResult(intent, 10);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gallery needs WRITE_EXTERNAL_STORAGE; code 1001 starts the gallery once granted.
     */
    private void checkPhotosPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startGallery();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    /**
     * Picks any image with ACTION_GET_CONTENT; the result comes back to onActivityResult under
     * code 9.
     */
    private void startGallery() {
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 9);
    }



    /**
     * Builds the comment JSON and calls "addPostCommentAndReply". The box is cleared before the
     * call and the text is put back on error, so a failed send loses nothing.
     */
    private void addCommentWebService(String postId) {
        EditText editText = (EditText) (findViewById(R.id.comment_edittext));
        final String text = editText.getText().toString();
        editText.setText("");
        AddCommentModel addComentModel = new AddCommentModel();


        addComentModel.setPostId(postId);
        addComentModel.setComment(text);
        if (isReply)
            addComentModel.setCommentId(commentId);
        // With an attached picture, one image media entry carries the uploaded file path and the
        // compressed bitmap's pixel size.
        if(bitmap != null){
            ArrayList<AddCommentModel.MediaBean> mediaBeen = new ArrayList<>();
            AddCommentModel.MediaBean mediaBean = new AddCommentModel.MediaBean();
            mediaBean.setContent_url(post_content_url_image);
            mediaBean.setMedia_type("image");
            mediaBean.setWidth_pixel(bitmap.getWidth());
            mediaBean.setHeight_pixel(bitmap.getHeight());
            mediaBeen.add(mediaBean);
            addComentModel.setMedia(mediaBeen);

        }
        String commentJson = (new Gson()).toJson(addComentModel);
        // The adapter's progress row shows while sending; onDataChanged later hides it and sets
        // showLastComment.
        if (commentsAdapter != null)
            commentsAdapter.showProgressView(true);
        if(commentModel == null){

            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }
        // Nothing is sent unless mainComment is true.
        if (mainComment) {
            MeteorSingleton.getInstance().call("addPostCommentAndReply", new Object[]{commentJson}, new ResultListener() {
                @Override
                public void onSuccess(String result) {

                    postButtonClicked = false;
                    commentSectionImage.setImageBitmap(null);
                    bitmap = null;
                    post.setEnabled(false);
                    post.setTextColor(Color.parseColor("#b0b0b0"));
                    Utility.hideForcefullyKeyboard(HashTagDetailActivity.this);
                    findViewById(R.id.footer_layout).setVisibility(View.GONE);
                    findViewById(R.id.comment_image_view_group).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.comment_edittext)).setText("");
                    findViewById(R.id.view_above_comments_list).setVisibility(View.GONE);
                    if (commentsAdapter != null) {
                        L.d(result);
                        commentsAdapter.hideFadedViews();
                        // With more than four comments the inline limit grows by one, for example
                        // from 4 to 5, so the new comment is visible; otherwise every comment is
                        // shown.
                        if (commentModel.size() > 4) {
                            commentsAdapter.setTotalCountToShow(++totalItemsToShow);
                        } else {
                            commentsAdapter.setTotalCountToShow(commentModel.size());
                        }
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    postButtonClicked = false;
                    ((EditText) findViewById(R.id.comment_edittext)).setText(text);
                    if (commentsAdapter != null)
                        commentsAdapter.showProgressView(false);
                    if(commentModel == null){

                        (findViewById(R.id.progress_bar)).setVisibility(View.GONE);
                    }
                    L.d(error);

                    // Error "113" opens the verify-email panel instead of the generic failure
                    // toast.
                    if (error != null && error.equals("113")) {
                        findViewById(R.id.trans_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.verify_email_frame).setVisibility(View.VISIBLE);
                        showVerifyEmailDialog();
                    } else {
                        Toast.makeText(HashTagDetailActivity.this, "Oops! Something went wrong. Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    private String getForMattedCommentText() {
         return  null;
    }

    /**
     * Opens the post editor with a ProfileModel built from the current document and the full-size
     * image URL; its result code 600 is not handled in onActivityResult.
     */
    private void hitWebServiceToEditPost() {

        Intent intent = new Intent(context, EditPostScreenActivity.class);
        intent.putExtra("edit_post", "true");
        intent.putExtra("model", new ProfileModel(document, ""));
        intent.putExtra(MeteorConstants.IMG, postContentUrl);
        startActivityForResult(intent, 600);
    }


    /**
     * Despite the name, loads the image at imagePath synchronously on a background thread and then
     * shares it through a generic ACTION_SEND chooser. The description argument is not part of
     * what is sent.
     */
    private void shareOnInstagram(final Context context, final String imagePath, final String description) {
        new AsyncTask<Void, Void, Void>() {
            private ProgressHUD progressHUD;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressHUD = ProgressHUD.show(context, "", false, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                theBitmap = ImageLoader.getInstance().loadImageSync(imagePath);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressHUD.isShowing())
                    progressHUD.dismiss();
                if (theBitmap != null) {
                    // On Android M and above, storage permission is requested under code 100 if
                    // missing, and onRequestPermissionsResult calls sendFile once granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HashTagDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        } else {
                            sendFile();
                        }
                    } else {
                        sendFile();
                    }
                }
            }
        }.execute();
    }

    /**
     * Writes the watermarked image and shares it as image/jpeg. The FileProvider URI is readable
     * by the chosen app through FLAG_GRANT_READ_URI_PERMISSION.
     */
    private void sendFile() {
        File imageFile = addLogoToImage();
        if (imageFile == null) {
            Toast.makeText(this, "Oops! Something went wrong, Please Try Again!", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider",
                imageFile));
        context.startActivity(intent);
    }

    /**
     * Draws the watermark on a mutable ARGB_8888 copy of theBitmap and saves it as JPEG quality
     * 100 in a hidden ".tmp" folder under the public Pictures directory. It returns null if the
     * file cannot be created or written.
     */
    private File addLogoToImage() {
        Bitmap mutateBitmap = theBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutateBitmap);
        Bitmap waterMark = getResizedWaterMark(mutateBitmap.getWidth());

        Matrix matrix = new Matrix();
        // Places the watermark 10 px from the left and bottom edges; for a 1350 px tall image and
        // a 77 px watermark the top is at 1350 - 77 - 10 = 1263.
        matrix.postTranslate(10, mutateBitmap.getHeight() - waterMark.getHeight() - 10);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(waterMark, matrix, paint);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/StyleApp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdir();
            }
        }
        File tempdir = new File(dir,  ".tmp");
        if (tempdir.mkdirs()) {
            tempdir.mkdir();
        }
        // A fixed file name is used, so each share replaces the previous temporary image.
        File imageFile = new File(tempdir, "StyleApp.jpg");
        imageFile.deleteOnExit();
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            if (imageFile.createNewFile()) {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                try {
                    mutateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }

                // Scanning lets the media store index the new file.
                MediaScannerConnection.scanFile(this,
                        new String[]{imageFile.getPath()},
                        new String[]{"image/jpeg"},
                        null);
            } else {
                imageFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            imageFile = null;
        }
        return imageFile;
    }

    /**
     * Scales the watermark to width/3.5 while keeping its aspect ratio. With a 1080 px image the
     * width is 308; a 600x150 watermark would become 308x77 since 150*308/600 = 77.
     */
    private Bitmap getResizedWaterMark(int originalImageWidth) {
        int requiredWidth = (int) (originalImageWidth / 3.5f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without density scaling keeps the watermark at its resource pixel size, so the
        // ratio above uses real pixels.
        options.inScaled = false;
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.tallavex_watermark, options);
        int imageWidth = waterMark.getWidth();
        int imageHeight = waterMark.getHeight();
        int requiredHeight = (imageHeight * requiredWidth) / imageWidth;
        return Bitmap.createScaledBitmap(waterMark, requiredWidth, requiredHeight, false);
    }


    /**
     * Dispatches by request code: 201 gallery for a look, 100 and 101 share, 1001 gallery, 1002
     * camera (both permissions required), and 40 reopens the more sheet. A denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkExterStoragePermission();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 100) {
            sendFile();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 101) {
            sendFile();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1001) {
            startGallery();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED && requestCode == 1002) {
            startCamera();
        } else if(requestCode == 40 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 40 comes from saveImage; the grant reopens the more sheet so the user can tap
            // save again.
            moreClick();
        }
    }

    /**
     * Returns whether a package is installed, using NameNotFoundException as the "not installed"
     * signal.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Passes the image and description on to the Facebook link share.
     */
    private void shareOnFacebook(final Context context, final String imagePath, final String videoDescription) {
        openSharingApps(context, imagePath, videoDescription);
    }

    /**
     * Meteor connect callback: renews the post subscription when a disconnect or referrer marked
     * it as needed.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("onConnect ");
        if (subscribeAgain) {
            currentSubscriptionId = MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{postId}, this);
            subscribeAgain = false;
        }
    }

    /**
     * Hides the central spinner if it is showing.
     */
    private void checkLoader() {
        if (colorProgressSpinner != null) {
            if (colorProgressSpinner.getVisibility() == View.VISIBLE) {
                colorProgressSpinner.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hides the spinner and marks the subscription for renewal on the next connect.
     */
    @Override
    public void onDisconnect() {
        checkLoader();
        L.d("onDisconnect");
        subscribeAgain = true;

    }

    /**
     * Hides the spinner after a Meteor exception; the screen keeps what it shows.
     */
    @Override
    public void onException(Exception e) {
        checkLoader();
        L.d("onExsudo aception " + e.getMessage());
    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
    }

    /**
     * Any changed document hides the progress indicators. If the changed document is this post,
     * the view is redrawn from the local "post" collection, and exceptions during the redraw are
     * caught.
     */
    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        L.d("onDataChanged");
          try {

            if (findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE) {

                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
            if (commentsAdapter != null) {
                // The adapter's progress row showing means this change follows a posted comment,
                // so the rebuilt list will scroll to its end.
                if (commentsAdapter.showProgressView) {
                    showLastComment = true;
                    commentsAdapter.showProgressView(false);
                }
            }

                // Change ids may carry a "-" prefix, which is dropped before the case-insensitive
                // match with postId.
                documentID = documentID.startsWith("-") ? documentID.substring(1) : documentID;

                if (documentID.equalsIgnoreCase(postId)) {

                    Document document1 = MeteorSingleton.getInstance().getDatabase().getCollection("post")
                            .getDocument("-"+postId);

                    if(document1 == null){
                        document1 = MeteorSingleton.getInstance().getDatabase().getCollection("post")
                                .getDocument(postId);
                    }
                    setData(document1);
                }


        } catch (Exception e) {
            L.wtf(e);
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
    }

    /**
     * The subscription is ready: the post is read from the local "post" collection, with the "-"
     * prefix first and without it second, then shown and its try button wired. If neither is
     * found, onBackPressed runs, which leaves unless an overlay is open.
     */
    @Override
    public void onSuccess() {
        try {
            subscribeAgain = false;
            checkLoader();
            L.d("onSuccess");
            document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-"+postId);
            if(document != null){
                colorProgressSpinner.setVisibility(View.GONE);
                setData(document);
                findViewById(R.id.try_it_now).setOnClickListener((view)->{
                    onTryThisLookClick();
                });
                findViewById(R.id.ui_below_main_image).setVisibility(View.VISIBLE);

            }
            else {
                document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(postId);
                if(document != null){
                    colorProgressSpinner.setVisibility(View.GONE);
                    setData(document);
                    findViewById(R.id.try_it_now).setOnClickListener((view)->{
                        onTryThisLookClick();
                    });
                    findViewById(R.id.ui_below_main_image).setVisibility(View.VISIBLE);

                }
            }
            if(document == null){
                onBackPressed();
            }
        } catch (Exception e) {
            L.wtf(e);
        }
    }

    /**
     * Subscription error: the spinner is hidden and no new subscription is made on the next
     * connect.
     */
    @Override
    public void onError(String error, String reason, String details) {
        L.d("onError");
        colorProgressSpinner.setVisibility(View.GONE);
        subscribeAgain = false;
    }

    /**
     * Sets up the embedded player for a YouTube cover and hides the still image when a video id is
     * known. showTryThisLook decides whether the player shows its try button, both at setup and
     * after leaving full screen.
     */
    private void initYoutubePlayer( final boolean showTryThisLook) {
        if (videoId != null)
            fullImageView.setVisibility(View.GONE);
        player = (YouTubePlayerView) findViewById(R.id.youtube_view);
        player.setOnTryThisLookClickListener(this);
        player.setVisibility(View.VISIBLE);
        if (showTryThisLook) player.showTryThisLookButton();
        if (videoId != null) {
            player.initialize(new AbstractYouTubeListener() {
                @Override
                public void onReady() {
                    // The video is loaded from 0 s only if the screen is not paused when the
                    // player becomes ready.
                    if (player != null && !isPaused) {
                        player.loadVideo(videoId, 0);
                    }
                }


            }, true);

            player.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                @Override
                public void onYouTubePlayerEnterFullScreen() {
                    player.hideTryThisLookButton();
                    fullScreenMode = true;
                    // Full screen forces landscape and sizes the player to the display minus the
                    // status bar, hiding the top bar and the details below the image.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    ViewGroup.LayoutParams lp = player.getLayoutParams();

                    lp.width = Utility.getDisplayWidth(HashTagDetailActivity.this);
                    lp.height = Utility.getDisplayHeight(HashTagDetailActivity.this) - Utility.getStatusBarHeight(HashTagDetailActivity.this);
                    player.setLayoutParams(lp);
                    findViewById(R.id.topBar).setVisibility(View.GONE);
                    findViewById(R.id.ui_below_main_image).setVisibility(View.GONE);
                }

                @Override
                public void onYouTubePlayerExitFullScreen() {
                        if(showTryThisLook){
                            player.showTryThisLookButton();
                        }
                    // Leaving full screen restores portrait and match-parent/wrap-content sizing;
                    // a featured post keeps its top bar hidden.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    ViewGroup.LayoutParams lp = player.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    player.setLayoutParams(lp);


                    if(!featured) {
                        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.ui_below_main_image).setVisibility(View.VISIBLE);

                }
            });

        }
    }

    /**
     * Fills the screen from a post document: author, counts, cover sub-post, source link, video,
     * try-it button, likes, bookmark and comments. It runs on the first display and again on each
     * change to the post, so handlers are set again each time.
     */
    private void setData(Document document) {
        // Stored without a leading "-", so "-u1" becomes "u1" before any comparison with the
        // signed-in id.
        userId = (String) document.getField("user_id");
        userId = userId.startsWith("-")?userId.substring(1):userId;
        // A missing reply count counts as 0, and the value is also stored in
        // CommentDataController.
        commentsCount = document.getField("comments_replies_count")==null?0:(Integer)document.getField("comments_replies_count");
        setComments(Integer.toString(commentsCount));
        CommentDataController.getCommentDataController().setTotalComments(commentsCount);
        String postContentCreditSource = null, postContentCreditLink = null;
        int height = 0;
        int width = 0;
        postDescription = "";
        postContentUrl = "";
        String url = "";
        String source = "";
        String tried = "";
        ArrayList subPosts = (ArrayList) document.getField("sub_post");
        ArrayList likes = (ArrayList) document.getField("likes");
        HashMap createdDate = (HashMap) document.getField("modified_date");
        String rawUserId = (String) document.getField("user_id");
        String userId = rawUserId.startsWith("-") ? rawUserId.substring(1) : rawUserId;
        if(this.userId == null || !userId.equals(this.userId)){
            this.userId = userId;
        }
        // Only the first sub-post with is_cover true is used; break ends the loop once it is
        // handled.
        for (int i = 0; i < subPosts.size(); i++) {
            HashMap hashMap = (HashMap) subPosts.get(i);
            if (hashMap != null) {
                if ((Boolean) hashMap.get("is_cover")) {
                    if(hashMap.get("post_content_credit_source")!=null) {
                        postContentCreditSource = (String) hashMap.get("post_content_credit_source");
                    }
                    if(hashMap.get("post_content_credit_link")!=null) {
                        postContentCreditLink = (String) hashMap.get("post_content_credit_link");
                    }
                    if (hashMap.get("height_pixel") != null)
                        height = (Integer) hashMap.get("height_pixel");
                    if (hashMap.get("width_pixel") != null)
                        width = (Integer) hashMap.get("width_pixel");
                    mediaType = (String) hashMap.get("media_type");
                    // Web content supplies the link url and the source name used below.
                    if (mediaType.equals("web_content")) {
                        HashMap webContent = (HashMap) hashMap.get("web_content");
                        url = (String) webContent.get("url");
                        source = (String) webContent.get("source");
                        String title = (String) hashMap.get("title");
                    }
                    if (!source.toLowerCase().contains("youtube")) {
                        // The image height keeps the cover's ratio at full display width; a 1080
                        // px display and an 800x1000 cover give 1080*1000/800 = 1350. Missing
                        // sizes give a square.
                        if (height != 0 && width != 0) {
                            fullImageView.getLayoutParams().height = (displayWidth * height) / width;

                        } else {
                            fullImageView.getLayoutParams().height = fullImageView.getWidth() == 0 ? displayWidth : fullImageView.getWidth();

                        }
                    }
                    fullImageView.requestLayout();
                    postDescription = (String) hashMap.get("post_description");
                    postContentUrl = (String) hashMap.get("post_content_url");
                    subPostId = (String) hashMap.get("sub_post_id");
                    if (hashMap.get("triable_count") != null) {
                        tried = hashMap.get("triable_count").toString();
                    }

                    // The try count shows only at or above the "tried" integer resource; below it,
                    // or with no count, the new-look badge shows instead.
                    if (tried != null && tried != "") {
                        tried_number.setText(com.tallavex.virtualmakeovertool.utils.Utility.getCommaFormatedNumber(tried));
                        if (Integer.parseInt(tried) < getResources().getInteger(R.integer.tried)) {
                            countLayout.setVisibility(View.GONE);
                            newLookLayout.setVisibility(View.VISIBLE);
                            }
                        else {
                            countLayout.setVisibility(View.VISIBLE);
                            newLookLayout.setVisibility(View.GONE);
                            }

                            }
                            else {
                        countLayout.setVisibility(View.GONE);
                        newLookLayout.setVisibility(View.VISIBLE);

                                    }
                    break;
                }
            }
        }

        // A credit source and link together show a source row that opens the link in
        // LoadingUrlActivity in browse-only mode.
        if(postContentCreditSource!=null && postContentCreditLink!=null) {
            final String finalUrl = postContentCreditLink;
            TextView sourceText = findViewById(R.id.video_url);
            sourceText.setText(finalUrl);
            findViewById(R.id.divider_source).setVisibility(View.VISIBLE);
            findViewById(R.id.source_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.source_layout).setOnClickListener((view) -> {
                Intent browserIntent = new Intent(this, LoadingUrlActivity.class);
                browserIntent.putExtra("url", finalUrl);
                browserIntent.putExtra("browseOnly", true);
                startActivity(browserIntent);
            });
        }
        if (mediaType.equals("web_content")) {
            // Descriptions of 350 or more characters are cut to 350 plus "...", so 400 characters
            // become 353, and the read-more text appears.
            if(postDescription.length()>=350) {
                postDescription=postDescription.substring(0, 350)+"...";
                findViewById(R.id.readMoreText).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.source_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_source).setVisibility(View.VISIBLE);
            TextView sourceText = findViewById(R.id.video_url);
            ImageView faviconImage = findViewById(R.id.favicon_icon);
            TextView videoFrom = findViewById(R.id.video_from);

            sourceText.setText(url);
            URL myUrl = null;
            try {
                myUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A URL that does not parse leaves the favicon as it was; a youtube.com host also sets
            // videoUrl for sharing.
            String domainName = myUrl != null ? myUrl.getHost() : null;
            if (domainName != null) {
                if (domainName.contains("youtube.com")) {
                    faviconImage.setImageResource(R.drawable.youtube);
                    videoUrl = url;
                } else {
                    faviconImage.setImageResource(R.drawable.weblink_credits);
                }
            }
            // The player is built only once, on the first setData with a YouTube source. Its try
            // button needs the first sub-post to be triable and the screen not to come from the
            // makeover tool.
            if (player == null) {
                if (source.toLowerCase().contains("youtube")) {
                    videoId = Utility.getVideoId(((Map) ((Map) ((List) document.getField("sub_post")).get(0)).get("web_content")).get("url").toString());
                    videoFrom.setText("Shared from ");
                    initYoutubePlayer(((Boolean) ((HashMap) ((List) document.getField("sub_post")).get(0)).get("is_looks_triable")) && !getIntent().getBooleanExtra("fromTool", false));
                } else {
                    videoFrom.setText("Shared from ");
                }
            }
            final String finalUrl = url;
            findViewById(R.id.source_layout).setOnClickListener((view) -> {
                Intent browserIntent = new Intent(this, LoadingUrlActivity.class);
                browserIntent.putExtra("url", finalUrl);
                browserIntent.putExtra("browseOnly", true);
                startActivity(browserIntent);
            });
        }
            // Posts whose author profile has an "app_name" show the try button when "looks" is
            // non-empty; others use the first sub-post's is_looks_triable flag.
            HashMap hashMap = (HashMap) document.getField("user_profile");
        if(hashMap.containsKey("app_name")) {
            if (document.getField("looks") != null && ((ArrayList) document.getField("looks")).size() > 0) {
                findViewById(R.id.try_it_now_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.try_it_now_layout).setVisibility(View.GONE);
            }
        }
        else {
            try {
                findViewById(R.id.try_it_now_layout).setVisibility(((Boolean) ((HashMap) ((List) document.getField("sub_post")).get(0)).get("is_looks_triable")) && !getIntent().getBooleanExtra("fromTool", false)? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                L.wtf(e);
            }
        }
        // A missing name part becomes two spaces before its first letter is upper-cased, so "anna"
        // becomes "Anna".
        String firstName = (String) hashMap.get("first_name") == null ? "  " : (String) hashMap.get("first_name");
        String secondName = (String) hashMap.get("last_name") == null ? "  " : (String) hashMap.get("last_name");
        firstName = firstName.length() > 0 ? firstName.substring(0, 1).toUpperCase() + firstName.substring(1) : "";
        if (secondName != null && secondName.length() > 0)
            secondName = secondName.substring(0, 1).toUpperCase() + secondName.substring(1);
        else
            secondName = "";
        userName = firstName + " " + secondName;
        userProfileImage = (String) hashMap.get("user_photo");
        final PolygonImageView bloggerImage = (PolygonImageView) findViewById(R.id.image_view_profile);
        bloggerImage.setVisibility(View.VISIBLE);
        final String finalUserName = userName;
        // The author's own photo is not clickable; other users' photos open the profile with the
        // profile's app name, or "" when it has none.
        if(userId.equals(MeteorSingleton.getInstance().getUserId())){
            bloggerImage.setOnClickListener(null);
        }else {
            bloggerImage.setOnClickListener((v) -> {
                if(hashMap.containsKey("app_name")) {
                    openUserProifle(finalUserName, userProfileImage, (String) hashMap.get("app_name"));
                }
                else {
                    openUserProifle(finalUserName, userProfileImage, "");
                }
            });
        }
        TextView mainText = (TextView) findViewById(R.id.blog_main_text);
        bloggerName = (TextView) findViewById(R.id.text_view_blogger_name);

            if (document != null) {
                Picasso.with(this).load("https://images.styleapp.example/users/" + MeteorConstants.AUTO_x106 + userProfileImage)
                        .placeholder(R.drawable.user_image).resize(200, 200).centerInside().into(bloggerImage);
            }

        bloggerName.setText(StringUtils.capitalizeFully(userName));
        finalUserName1 = userName;
        bloggerName.setOnClickListener((v)->{
            if(hashMap.containsKey("app_name")) {
                openUserProifle(finalUserName, userProfileImage, (String) hashMap.get("app_name"));
            }
            else {
                openUserProifle(finalUserName, userProfileImage, "");
            }
        });

        if (look != null) {
            look.setLikes(likes == null? new ArrayList<>():likes);
        }
        // A like count of 0 shows only the label; otherwise the formatted count is shown with a
        // label resource chosen by whether it equals 1.
        String likess = Integer.toString(likes == null ? 0 : likes.size());

         if (likess != null && !likess.equals("")) {
            String formtedLikes = Utility.formatNumber(likess);
             if ((formtedLikes.length() == 1 && Integer.parseInt(formtedLikes) == 0)){
                 ((TextView) findViewById(R.id.likes)).setText(context.getString(R.string.likes));
             }
             else {
                 ((TextView) findViewById(R.id.likes))
                         .setText(Utility.createSpannableText(formtedLikes, (formtedLikes.length() == 1 && Integer.parseInt(formtedLikes) == 1) ? context.getString(R.string.likes)
                                 : context.getString(R.string.like)));
             }
        }

        L.d(postDescription);
        mainText.setText(postDescription);
        Utility.createHashTagClick(this, mainText);
        ((OpenSansBold) findViewById(R.id.time_text)).setText(Utility.formatTime((long) createdDate.get("$date")));
        // A small 52xauto preview loads first. The full-size URL uses "original/" when the cover
        // is narrower than the display and the chosen size segment otherwise, so a 720 px cover on
        // a 1080 px display takes "original/".
        String imageURL = "https://images.styleapp.example/post/52xauto/" + postContentUrl;
        final String originalImage = "https://images.styleapp.example/post/" + ((width < displayWidth) ? "original/" : imageDimension) + postContentUrl;
        postContentUrl = originalImage;
        // The view tag holds the last full-size URL, so redraws from onDataChanged do not reload
        // the same image.
        if (!source.toLowerCase().contains("youtube") && (fullImageView.getTag() == null || !fullImageView.getTag().equals(postContentUrl))) {
            // When the full-size image is already on disk, the preview is skipped and the
            // full-size image is shown directly.
            if (!ImageLoader.getInstance().getDiskCache().get(originalImage).exists()) {
                ImageLoader.getInstance().displayImage(imageURL, imageAware, new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.color.grey).build(),
                        new SimpleImageLoadingListener() {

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
            fullImageView.setTag(postContentUrl);
        }


        /*Setting heart and fav images*/
        if ((likes != null && document == null) || (likes != null && likes.contains(MeteorSingleton.getInstance().getUserId()))) {
            likeImage.setImageResource(R.drawable.like_selected);
        } else {
            likeImage.setImageResource(R.drawable.like);
        }

        // The bookmark icon follows the signed-in user's stored bookmarks.
        if (document != null  ) {
            if ( isBookmarked(document.getId())) {
                favImage.setImageResource(R.drawable.add_to_stylebook_saved);
            } else {
                favImage.setImageResource(R.drawable.add_to_stylebook);
            }
        } else {
            favImage.setImageResource(R.drawable.add_to_stylebook_saved);
        }

        // No network shows the no-internet image, a null user id broadcasts force_logout, and an
        // empty id opens login. Otherwise a 1-second guard blocks repeat taps, the heart switches
        // at once, and likePost or unlikePost follows.
        findViewById(R.id.like_layout).setOnClickListener((v) -> {
            if (!Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.VISIBLE);
            } else if (MeteorSingleton.getInstance().getUserId() == null) {
                showAlert(getString(R.string.login_to_like));
            } else if (MeteorSingleton.getInstance().getUserId().equalsIgnoreCase("") && MeteorSingleton.getInstance().getUserId() != null) {
                showLoginPage();
            } else {
                if (!likeIsHitAlready) {
                    likeIsHitAlready = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeIsHitAlready = false;
                        }
                    }, 1000);
                    String postId = document.getId();
                    if (postId.startsWith("-")) {
                        postId = postId.substring(1);
                    }
                    // The choice uses the likes list from this setData call; the server's change
                    // runs setData again, which rebinds the handler with the new list.
                    if (likes != null && likes.contains(MeteorSingleton.getInstance().getUserId())) {
                        likeImage.setImageResource(R.drawable.like);
                        MeteorSingleton.getInstance().call("unlikePost", new Object[]{postId}, new ResultListener() {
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
                        likeImage.setImageResource(R.drawable.like_selected);
                        MeteorSingleton.getInstance().call("likePost", new Object[]{postId}, new ResultListener() {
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
        });


        // Same guards as the like button. The choice between addBookmarkToPost and removeBookmark
        // reads the user's current bookmarks at tap time.
        findViewById(R.id.fav_layout).setOnClickListener((v) -> {
            if (!Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.VISIBLE);
            } else if (MeteorSingleton.getInstance().getUserId() == null) {
                showAlert(getString(R.string.login_to_bookmark));
            } else if (MeteorSingleton.getInstance().getUserId().equalsIgnoreCase("") && MeteorSingleton.getInstance().getUserId() != null) {
                showLoginPage();
            } else {
                if (!bookmarked) {
                    bookmarked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bookmarked = false;
                        }
                    }, 1000);
                    String postId = document.getId();
                    if (postId.startsWith("-")) {
                        postId = postId.substring(1);
                    }
                    L.d(postId + " sent postId" + HashTagDetailActivity.this.postId);
                    if (!isBookmarked(document.getId())) {
                        favImage.setImageResource(R.drawable.add_to_stylebook_saved);

                        String finalPostId = postId;
                        MeteorSingleton.getInstance().call("addBookmarkToPost", new Object[]{finalPostId}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                bookmarked = false;
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                bookmarked = false;
                            }
                        });
                    } else {
                        String finalPostId = postId;
                        favImage.setImageResource(R.drawable.add_to_stylebook);
                        MeteorSingleton.getInstance().call("removeBookmark", new Object[]{finalPostId}, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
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
        });

        // Without a "comments" field the inline list is not built and the view-previous link is
        // hidden.
        if (document.getField("comments") != null) {
            showCommentsList(document);
        } else {
            findViewById(R.id.view_previous_comments).setVisibility(View.GONE);
        }

        findViewById(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countComment != 0) {
                    startActivity(new Intent(HashTagDetailActivity.this,CommentSystemActivity.class));

                } else {
                    openWriteAComment();
                }
            }
        });
        L.d("every thing is loaded");
        // The OPEN_COMMENT request is handled once, on the first setData, by opening the footer
        // with focus on the comment box.
        if (OPEN_COMMENT) {
            OPEN_COMMENT = false;
            findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_edittext).requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Stores the count for the comment-counter click and shows it with "Comment" for 1 and
     * "Comments" otherwise; 0 shows just "Comment". A null or empty string changes nothing.
     */
    public void setComments(String comments_count) {
        if (comments_count != null && !comments_count.equals("")) {
            countComment = Integer.parseInt(Utility.formatNumber(comments_count));
            String formtedComments = Utility.formatNumber(comments_count);
            if (!((Integer.parseInt(formtedComments) == 0))) {
                commemtsCount.setText(Utility.createSpannableText(formtedComments, ((formtedComments.length() == 1 && Integer.parseInt(formtedComments) == 1) ? "Comment" : "Comments")));
            }
            else {
                commemtsCount.setText("Comment");
            }
        }
    }

    /**
     * Opens the footer, focuses the comment box and asks for the keyboard.
     */
    private void openWriteAComment() {
        findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.comment_edittext).requestFocus();
        hideShowKeaboard(true);

    }



    /**
     * Wires the comment footer. The post button starts disabled and grey until the text watcher
     * finds text or an uploaded image.
     */
    private void initCommentSectionViews() {
        findViewById(R.id.view_above_comments_list).setOnClickListener(this);

        findViewById(R.id.write_a_comment).setOnClickListener(this);

        post = (TextView) findView(R.id.post_btn);
        post.setEnabled(false);
        post.setTextColor(Color.parseColor("#b0b0b0"));
        post.setOnClickListener(this);
        ImageView imageView = (ImageView) findView(R.id.camera);
        imageView.setOnClickListener(this);

        commentSectionImage = (ImageView) findViewById(R.id.comment_image);
        findViewById(R.id.remove_image_from_comments).setOnClickListener(this);
        findViewById(R.id.close_replying_to).setOnClickListener(this);
        commentsBox = (CustomEditText) findViewById(R.id.comment_edittext);
        commentsBox.setView(findViewById(R.id.footer_layout));
        commentsBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a post is in flight the button state is left alone. Otherwise it is
                // enabled by non-blank text or an attached image, but never while an attached
                // image is not uploaded.
                if (!postButtonClicked)
                    if ((s.toString().trim().length() <= 0 && bitmap == null) || (bitmap != null && !imageUploaded)) {
                        post.setEnabled(false);
                        post.setTextColor(Color.parseColor("#b0b0b0"));
                    } else {
                        post.setEnabled(true);
                        post.setTextColor(Color.parseColor("#2191f3"));
                    }

            }
        });
    }

    /**
     * Drops the cached document on stop, so the cache only feeds the first display.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BloggerDataController.getInstance().setDataItem(null);
        L.d("onStop");


    }


    /**
     * Parses the comments with a Gson round trip and shares them, with replies, profiles, post id
     * and author id, through CommentDataController. It then builds a new adapter for the inline
     * list.
     */
    private void showCommentsList(Document document) {
        Gson gson = new Gson();
        commentModel = CommentsListModel.arrayCommentsListModelFromData(gson.toJson(document.getField("comments")));
        HashMap repliesHashMap = (HashMap) document.getField("replies");
        HashMap profilesHashMap = (HashMap) document.getField("profiles");
        CommentDataController.getCommentDataController().setProfiles(profilesHashMap);
        CommentDataController.getCommentDataController().setReplies(repliesHashMap);
        CommentDataController.getCommentDataController().setCommentsList(commentModel);
        CommentDataController.getCommentDataController().setPostId(postId);
        CommentDataController.getCommentDataController().setPostUserId(userId);
        commentsRecyclerView = (RecyclerView) findView(R.id.comments_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
        // With more than four comments the adapter gets the first min(totalItemsToShow, size)
        // entries: 10 comments and a limit of 4 show 4 plus the view-previous link. Four or fewer
        // are all shown.
        commentsAdapter = new CommentAdapter(userId,commentModel.size() > 4 ? commentModel.subList(0, Math.min(totalItemsToShow, commentModel.size())) : commentModel,
                this, commentModel, repliesHashMap, profilesHashMap, this, postId);
        if (commentModel.size() > 4) {
            findViewById(R.id.view_previous_comments).setVisibility(View.VISIBLE);
            commentsAdapter.setTotalCountToShow(Math.min(totalItemsToShow, commentModel.size()));
        } else {
            findViewById(R.id.view_previous_comments).setVisibility(View.GONE);
            commentsAdapter.setTotalCountToShow(commentModel.size());
        }

        commentsRecyclerView.setNestedScrollingEnabled(false);
        commentsRecyclerView.setAdapter(commentsAdapter);

        // After a posted comment, the list scrolls to its end whenever its bottom moves up, as
        // when the keyboard opens.
        if (showLastComment) {
            commentsRecyclerView.addOnLayoutChangeListener((view, left, top, right, bottom,
                                                            oldLeft, oldTop, oldRight, oldBottom) -> {
                if (bottom < oldBottom) {
                    commentsRecyclerView.postDelayed(() -> {
                        commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount() != -1 ? commentsAdapter.getItemCount() : 0);

                    }, 100);
                }
            });
        }
        // View previous opens the full comment screen, which reads the data stored above.
        findViewById(R.id.view_previous_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CommentSystemActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Loads the full-size image into the main view with memory and disk caching, keeping the
     * current drawable (usually the preview) until it arrives. A progress wheel runs during the
     * load and is hidden on completion, failure or cancel.
     */
    private void loadOriginalImage(final String URL) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ImageLoader.getInstance().displayImage(URL, imageAware,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(fullImageView.getDrawable())
                        .decodingOptions(options)
                        .build(),
                new ImageLoadingListener() {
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
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String url, View view, int current, int total) {
                        setProgressWheelProgress(current, total);
                    }
                });
    }

    /**
     * Turns download bytes into wheel degrees, clamped to 0 to 360: 512 of 2048 bytes is 0.25, or
     * 90 degrees. An unknown total of -1 gives a negative ratio and 0; 0 of 0 is NaN, which casts
     * to 0.
     */
    private void setProgressWheelProgress(int current, int total) {
        float ratio = (float) current / total;
        if (ratio < 0) {
            ratio = 0;
        }
        if (ratio > 1) {
            ratio = 1;
        }
        int degree = Math.min(360, (int) (360 * ratio));
        progressWheel.setProgress(degree);
    }

    /**
     * Picks the image size segment: wider than MAX_WIDTH uses the 1080 segment, a width in the
     * server's size list is used as is (1080 gives "1080xauto/"), and other widths use the nearest
     * listed size.
     */
    private String getPostImageDimension() {
        int width = Utility.getDisplayWidth(context);
        return width > MeteorConstants.MAX_WIDTH ? MeteorConstants.AUTO_x1080 : (MeteorConstants.getPostImageDimensions().contains(width) ? width + "xauto/" :
                Utility.findNearestNumber(width, MeteorConstants.getPostImageDimensions()) + "xauto/");

    }

    /**
     * Opens the try-this-look panel and stores a LookModel for the makeover tool. The model holds
     * the document's non-null looks, its first sub-post, the post id, the featured flag and the
     * author's first name.
     */
    @Override
    public void onTryThisLookClick() {
        pullTryThisLookLayout();
        LookModel lookModel = new LookModel();
        lookModel.setLooks(new ArrayList<>());
        if (document != null && document.contains("looks")) {
            for (Object look : ((List) document.getField("looks"))) {
                if (look != null) {
                    // Each look is turned into LooksBean through a JSON round trip because the
                    // document stores plain maps.
                    lookModel.getLooks().add(new Gson().fromJson((new Gson().toJson(look)), LookModel.LooksBean.class));
                }
            }
        }
        lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(((List) document.getField("sub_post")).get(0)), LookModel.SubPostBean.class));
        lookModel.setMainPostId(document.getId());
        lookModel.setFeatured(featured);
        lookModel.setFirstName((String) ((HashMap)document.getField("user_profile")).get("first_name"));
        MakeOverDataController.getInstance().setLook2Apply(lookModel);
    }

    /**
     * Pauses a playing video and flags it for resuming, then fades in the blur and slides the
     * panel to 0. An open footer is hidden, and openingCamera is set so a blur tap restores it.
     */
    public void pullTryThisLookLayout() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pauseVideo();
                playVideoOnResume = true;
            }

        }

        blur.setAlpha(0f);
            blur.setVisibility(View.VISIBLE);
            blur.animate().alpha(1f).setDuration(400).start();

            tryThisLookBottomView.animate().translationY(0).setDuration(400).start();
            Utility.hideForcefullyKeyboard(this);

        if (findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE) {
            openingCamera = true;
            findViewById(R.id.footer_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Resumes the video only if a sheet paused it, clearing the flag, then hides the blur after
     * 400 ms and slides the panel off screen.
     */
    private void pushTryThisLookLayout() {
        if (player != null) {
            if (!player.isPlaying()) {
                if(playVideoOnResume) {
                    player.playVideo();
                    playVideoOnResume = false;
                }
            }

        }

        blur.animate().alpha(0).setDuration(400).start();
        new Handler().postDelayed(() -> {
            blur.setVisibility(View.GONE);
        }, 400);
        tryThisLookBottomView.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
    }





    /**
     * Closes the panel first and opens the preview for the chosen model after 400 ms, when the
     * slide has ended.
     */
    @Override
    public void onPostModelClick(final int id) {

        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, PreviewActivity.class).putExtra("isModel", true).putExtra("imagePath", id));
        }, 400);
        pushTryThisLookLayout();
    }

    @Override
    public void onPostCameraIconClick() {
        pushTryThisLookLayout();

    }

    /**
     * The gallery path asks for storage under code 201 on Android M and above before opening the
     * photo grid.
     */
    @Override
    public void onPostGalleryIconClick() {
        checkExterStoragePermission();
    }

    private void checkExterStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            } else {
                loadActivity();
            }
        } else {
            loadActivity();
        }
    }


    /**
     * Closes the panel and opens the photo grid after the 400 ms slide.
     */
    private void loadActivity() {
        pushTryThisLookLayout();
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, PhotoGridActivity.class);
            startActivity(intent);
        }, 400);
    }

    /**
     * Switches the footer to reply mode for comment_id, showing "Replying to" with the author's
     * name; the keyboard is toggled rather than shown.
     */
    @Override
    public void openCommentLayout(int position, String name, ReplyAdapter replyAdapter, String comment_id) {
        findViewById(R.id.view_above_comments_list).setVisibility(View.GONE);
        findViewById(R.id.replying_to_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.replying_to_textview)).setText(Html.fromHtml("Replying  to <b>" + name + "</b> comment"));
        mainComment = true;
        isReply = true;
        this.commentId = comment_id;

        findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
        hideShowKeaboard(false);
    }

    /**
     * True shows the keyboard for the comment box. Otherwise the soft input is toggled rather than
     * set, based on whether the input method is active.
     */
    private void hideShowKeaboard(boolean hide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (hide) {
            openKeyBoard();
        } else if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    /**
     * Remembers the chosen comment or reply, its liked state, ownership and positions, and sets
     * the sheet's like and delete/report labels. The keyboard is hidden first and the sheet opens
     * 400 ms later.
     */
    @Override
    public void openBottomSheetForComments(int mainCommentPosition, boolean reply, String commentId, String replyId, boolean liked, int position,
                                           boolean isMineComment, ReplyAdapter replyAdapter) {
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


        // Reply targets replace the stored reply adapter and position; for main comments,
        // fromReply false makes the old reply state irrelevant.
        if (reply) {
            if (replyId != null && !replyId.equals(""))
                this.replyId = replyId;
            this.replyAdapter = replyAdapter;
            replyPosition = position;
        }
        fromReply = reply;

        currentPosition = mainCommentPosition;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateShareThisLookView(commentBottomView, false);
            }
        }, 400);
    }

    @Override
    public void openReplyLayout(int mainCommentPosition, int position, String name, String replyId, String userID, String commentId, ReplyAdapter replyAdapter) {
    }

    /**
     * Saves a watermarked JPEG in the public Pictures folder under a nanoTime-based name, so saves
     * never replace each other. A denied permission asks under code 40, and a null bitmap saves
     * nothing.
     */
    private void saveImage(Bitmap theBitmap) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
        } else if (theBitmap != null) {
            Bitmap mutateBitmap = theBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutateBitmap);
            Bitmap waterMark = getResizedWaterMark(mutateBitmap.getWidth());

            Matrix matrix = new Matrix();
            // The watermark sits 10 px from the left and bottom edges, as in addLogoToImage.
            matrix.postTranslate(10, mutateBitmap.getHeight() - waterMark.getHeight() - 10);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(waterMark, matrix, paint);

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/StyleApp");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir.mkdir();
                }
            }
            File imageFile = new File(dir, "StyleApp_" + System.nanoTime() + ".jpg");
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                if (imageFile.createNewFile()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    try {
                        mutateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }

                    // The new file is scanned so it appears in gallery apps before the success
                    // toast shows.
                    MediaScannerConnection.scanFile(this,
                            new String[]{imageFile.getPath()},
                            new String[]{"image/jpeg"},
                            null);
                    Toast.makeText(this, "Successfully Saved", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Oops! Something went wrong, Please Try Again!", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                Toast.makeText(this, "Oops! Something went wrong, Please Try Again!", Toast.LENGTH_LONG).show();

            }
        }
    }
}
