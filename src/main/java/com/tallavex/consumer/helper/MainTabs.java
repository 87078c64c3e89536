/*
 * Runs the main tabbed screen: a non-swipeable pager of five pages (trending, featured, an empty
 * placeholder at index 2, explore, profile) tied to a TabLayout with custom tab views, with these
 * indices hard-coded throughout. Overlay sheets for photo picking, sharing, post options and cover
 * images rest below the screen and slide up over a shared dim view whose click closes them all. A
 * rating prompt keeps its progress as string flags in preferences and sends a JSON payload through
 * a Meteor method, storing it when sending fails. Post images are loaded off the main thread,
 * watermarked and written as JPEG files for sharing or saving.
 */
package com.tallavex.consumer.helper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.R;
import com.tallavex.consumer.Adapter.GridAdapter;
import com.tallavex.consumer.MyScreen.CoverImagesRecycler;
import com.tallavex.consumer.MyScreen.FragmentMyProfile;
import com.tallavex.consumer.MyScreen.RepositionActivity;
import com.tallavex.consumer.Trending.ExploreFragment;
import com.tallavex.consumer.Trending.FeaturedFragment;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.TrendingFragment;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.ui.activities.EditPostScreenActivity;
import com.tallavex.consumer.ui.activities.LoadingUrlActivity;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.model.CoverPageList;
import com.tallavex.model.PostCollectionModel;
import com.tallavex.virtualmakeovertool.MakeOverTool;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.listener.CloseComposerListener;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.models.ratingservice.RatingServiceHelper;
import com.tallavex.virtualmakeovertool.squarecamera.CameraActivity;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.ui.widgets.RatingBar;
import com.tallavex.virtualmakeovertool.ui.widgets.TouchImageView;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTabs extends BaseActivity implements View.OnClickListener, TryThisLookViewCallback, CloseComposerListener {
    private static final int EMAIL_VERIFICATION_CODE = 1001;
    /**
     * Duration in milliseconds of every sheet slide and dim fade here. It is also the delay before
     * a follow-up activity starts, so the launch happens after the sheet has finished sliding off
     * screen.
     */
    private static final long TIME_DELAY = 400;
    /**
     * Static start page for the next MainTabs: 4 (PROFILE) from a redirectToProfile extra or a
     * notification. It is read by onCreate and settingUpTabs and cleared back to 0 there.
     */
    public static int redirectFromEditProifle = 0;
    /**
     * Minimum fling speed, in pixels per second along the fling's axis, for GestureListener to
     * treat a fling over the zoomed image as a swipe.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Minimum distance in pixels between a fling's start and end points along one axis; a fling
     * must exceed both this and the velocity threshold to count.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Request code shared by the reposition and upload-photo actions of the cover drawer; an OK
     * result from either closes every overlay through the dim view's click handler in
     * onActivityResult.
     */
    private static final int COVER_IMAGE = 4001;
    /**
     * True while the camera tooltip is on screen. onBackPressed then ignores Back unless the
     * zoomed image or a sheet is open, so the tooltip can only be left through its own taps.
     */
    private boolean disableback = false;
    /**
     * onResume schedules the camera tooltip only when this is true and the tooltip has not been
     * seen yet.
     */
    public boolean isDataLoaded = false;
    /**
     * Delay in milliseconds, one minute, between onResume and the camera tooltip appearing.
     */
    public int tutorialDelay = 60000;
    /**
     * Kept as a field so onPause can remove the pending cameraTooltip posted on it; the other
     * delayed actions here use throwaway handlers that are never cancelled.
     */
    public Handler handler = new Handler();
    public NonSwipeableViewPager mViewPager;
    /**
     * Post document read by the storage-permission result for request 201: when set, the photo
     * grid opens with that post's look applied; when null, the plain photo grid opens.
     */
    public Document data;
    AccessTokenTracker accessTokenTracker;
    /**
     * Adapter of the cover-image pager; rebuilt by setupViewPager and again by setCoverSelected.
     */
    private ViewPagerAdapter adapter;
    /**
     * Full-screen zoom view, assigned on the first openImage call; onBackPressed checks it for
     * null before closing the zoom through it.
     */
    private TouchImageView zoomImageViewm;
    private View photopickerBottomView, shareLookBottomView;
    /**
     * Shared dim layer behind every sheet. onBackPressed tests its visibility to decide whether
     * Back should close the open sheet.
     */
    private View transparentView;
    private FragmentMyProfile fragmentMyProfile;
    /**
     * Set on the first selection of the profile tab so that the profile fragment's onTabSelect and
     * the cover list fetch run only once per activity instance.
     */
    private boolean profileFragmentIsCalled;
    /**
     * Read by loadActivity() to add the sendDirectToPostScreen extra; set true by the gallery row
     * button and false by the gallery icon callback before the shared storage-permission flow
     * runs.
     */
    private boolean sendDirectToPostScreen;
    /**
     * Bitmap loaded by shareImageToPackage and read later by addLogoToImage; it lives on the
     * activity because sendFile may only run once a permission grant arrives in
     * onRequestPermissionsResult.
     */
    private Bitmap shareImageBitmap;
    private String id;
    private PagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager coverViewPager;
    /**
     * Feed list of the post whose options sheet is open, paired with currentPosition below; both
     * are set by animateEditDeleteView, and report, edit and delete read the post at
     * listData.get(currentPosition).
     */
    private ArrayList<Document> listData = new ArrayList<>();
    public int currentPosition = -1;
    ArrayList<CoverPageList> coverImagesList = new ArrayList<>();
    /**
     * Image path and description of the look in the share sheet, stored when the sheet opens.
     */
    private String shareImagePath, shareImageDesc;
    private ColorProgressSpinner color_spinner;

    /*
    Bottom Sheet
     */
    public View editDeleteView;
    private PolygonImageView profile_pic;
    private TextView delete, edit, user_name, report, saveToPhotos;
    private LinearLayout view_profile;
    /**
     * Image of the post in the options sheet, loaded in the background before the sheet opens and
     * used by the save action.
     */
    private Bitmap theBitmap;
    /**
     * Progress overlay shown while a post deletion runs; dismissed by either Meteor callback.
     */
    private ProgressHUD mProgressHUD;

    /**
     * Shows the camera tooltip until the cameraToolTip flag in the tuts preferences is set. Both
     * dismissal paths set that flag and re-enable Back. A tap on the tutorial button also opens
     * the camera tutorial while the camera flag is not yet set, or the camera once it is. Any
     * exception is only logged.
     */
    public Runnable cameraTooltip = () -> {
        try {
            // Checked when the runnable fires, which is tutorialDelay after it was posted, so a
            // flag set in the meantime still stops the tooltip.
            SharedPreferences preferences = getSharedPreferences("tuts", MODE_PRIVATE);
            if (!preferences.getBoolean("cameraToolTip", false)) {
                findViewById(R.id.camera_tooltip).setVisibility(View.VISIBLE);
                disableback = true;
                findViewById(R.id.fab_tutorial).setOnClickListener(v -> {
                    SharedPreferences preferencesCamera = getSharedPreferences("tuts", MODE_PRIVATE);
                    if (!preferencesCamera.getBoolean("camera", false)) {
                        startActivity(new Intent(this, CameraTutorialActivity.class));
                    } else loadCameraActivity();
                    findViewById(R.id.camera_tooltip).setVisibility(View.GONE);
                    getSharedPreferences("tuts", MODE_PRIVATE).edit().putBoolean("cameraToolTip", true).apply();
                    disableback = false;
                });
                findViewById(R.id.camera_tooltip).setOnClickListener(v -> {
                    findViewById(R.id.camera_tooltip).setVisibility(View.GONE);
                    getSharedPreferences("tuts", MODE_PRIVATE).edit().putBoolean("cameraToolTip", true).apply();
                    disableback = false;
                });
            }
        } catch (Exception e) {
            L.wtf(e);
        }
    };
    private View cover_image_drawer;
    private TextView reposition, upload_photo;
    /**
     * Tab captions by page index; index 2 is the blank placeholder page, which has no caption and
     * resource 0 in both icon arrays below.
     */
    private String[] textStrings = {"DISCOVER", "FEATURED", "", "EXPLORE", "PROFILE"};
    /**
     * Unselected icons by page index, read by getTabView and by the tab listener in onCreate.
     */
    private int[] imageResId = {
            R.drawable.treanding_deactive,
            R.drawable.featured_deactive,
            0,
            R.drawable.discover_deactive,
            R.drawable.profile_deactive
    };
    /**
     * Icons for the selected tab, indexed the same way.
     */
    private int[] selectedImageResId = {
            R.drawable.treanding_active,
            R.drawable.featured_active,
            0,
            R.drawable.discover_active,
            R.drawable.profile_active
    };


    private TrendingFragment trendingFragment;
    private FeaturedFragment featuredFragment;
    private ExploreFragment exploreFragment;
    ArrayList<Fragment> fragmentsList;
    /**
     * Duration in milliseconds of the thumbnail zoom-in and zoom-out animations and of the dim
     * fade that accompanies them.
     */
    private int mShortAnimationDurationEffect = 200;
    /**
     * Zoom animation currently running, if any. Each new zoom or close cancels it first so two
     * animations never drive the image view at once; its listeners reset it to null when it ends
     * or is cancelled.
     */
    Animator mCurrentAnimatorEffect;
    /**
     * Set by the first Back press and cleared two seconds later; a second Back while it is true
     * exits the app.
     */
    boolean shouldExit = false;
    /**
     * Latest whole-star value from the rating bar; 0 means no rating chosen. showDialogAfterDelay
     * resets it to 0 before each prompt.
     */
    private int rating;

    /**
     * Builds the rating prompt, which Back and outside taps cannot dismiss. Moving the bar records
     * the choice in preferences at once, and the done button then branches: 0 stars records maybe
     * later, 4 or 5 stars opens the store page and stores the payload, 1 to 3 stars opens the
     * feedback dialog.
     */
    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_rate_initial);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
        ImageView buttonDone = (ImageView) dialog.findViewById(R.id.done_image);
        // The cast drops any fraction, so a value of 3.5 is stored and handled as 3.
        ratingBar.setOnRatingChangeListener((float ratingCount) -> {
            rating = (int) ratingCount;
            switch ((int) ratingCount) {
                // Reached when the bar goes back to 0: the dialog closes and the maybe-later state
                // is recorded.
                case 0:
                    if (MainTabs.this.rating == 0) {
                        dialog.dismiss();
                        mayBeLaterCase(MainTabs.this);
                    }
                    break;
                // 1 to 3 stars mark a low rating and 4 or 5 a high one; the face image on the done
                // button changes with each value.
                case 1:
                    buttonDone.setImageResource(R.drawable.hated);
                    setLowRating(MainTabs.this);
                    break;
                case 2:
                    buttonDone.setImageResource(R.drawable.dislike);
                    setLowRating(MainTabs.this);
                    break;
                case 3:
                    buttonDone.setImageResource(R.drawable.okay);
                    setLowRating(MainTabs.this);
                    break;
                case 4:
                    buttonDone.setImageResource(R.drawable.liked);
                    setHighRating(MainTabs.this);
                    break;
                case 5:
                    buttonDone.setImageResource(R.drawable.loved);
                    setHighRating(MainTabs.this);
                    break;
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace for 4 stars: rating is 4, so the dialog closes, the store page opens and
                // sendLater stores the payload with high_rating "true" and response_sent "false".
                if (MainTabs.this.rating == 0) {
                    dialog.dismiss();
                    mayBeLaterCase(MainTabs.this);
                } else {
                    if (MainTabs.this.rating > 3) {
                        dialog.dismiss();
                        showDialogForRateOnPlayStore();
                        String ratingJsonString = getRatingJson();
                        sendLater(MainTabs.this, ratingJsonString, MainTabs.this.rating);
                    } else {
                        dialog.dismiss();
                        showAlasDialog();
                    }
                }
            }
        });
        // Runs before the dialog shows, so the prompt counts as maybe later until the user picks a
        // value, which overwrites these flags through setLowRating or setHighRating.
        if (MainTabs.this.rating == 0) {
            mayBeLaterCase(MainTabs.this);
        }
        dialog.show();
    }

    /**
     * Writes the flags for a rating of 4 or 5: no maybe-later, no low rating, countdown stopped
     * and reset to "0". Every value is stored as a string.
     */
    private void setHighRating(Context context) {
        Utility.addPreferences(context, "may_be_later", "false");
        Utility.addPreferences(context, "low_rating", "false");
        Utility.addPreferences(context, "start_count_down", "false");
        Utility.addPreferences(context, "count_down", "0");
        Utility.addPreferences(context, "high_rating", "true");
    }

    /**
     * Writes the flags for a rating of 1 to 3: low_rating on and the countdown started from "0".
     * setRating also calls this after a successful send.
     */
    private void setLowRating(Context context) {
        Utility.addPreferences(context, "may_be_later", "false");
        Utility.addPreferences(context, "low_rating", "true");
        Utility.addPreferences(context, "start_count_down", "true");
        Utility.addPreferences(context, "count_down", "0");
        Utility.addPreferences(context, "high_rating", "false");
    }

    /**
     * Writes the flags for a prompt left without a rating: maybe_later on and the countdown
     * started from "0", with both rating flags off.
     */
    private void mayBeLaterCase(Context context) {
        Utility.addPreferences(context, "may_be_later", "true");
        Utility.addPreferences(context, "start_count_down", "true");
        Utility.addPreferences(context, "count_down", "0");
        Utility.addPreferences(context, "high_rating", "false");
        Utility.addPreferences(context, "low_rating", "false");
    }

    /**
     * Stores the JSON payload under response_rating with response_sent "false" instead of sending
     * it, and sets the high or low flag from the value: above 3 counts as high, so 4 and 5 are
     * high and 3 is low.
     */
    private void sendLater(Context context, String json, int ratingId) {
        L.d("sendLater " + ratingId);
        Utility.addPreferences(context, "response_sent", "false");
        Utility.addPreferences(context, "response_rating", json);
        if (ratingId > 3) {
            Utility.addPreferences(context, "high_rating", "true");
            Utility.addPreferences(context, "low_rating", "false");
        } else {
            Utility.addPreferences(context, "high_rating", "false");
            Utility.addPreferences(context, "low_rating", "true");
        }
    }

    /**
     * Builds the rating payload without a description: the current rating, the Firebase
     * registration token, the Meteor user id (an empty string when nobody is logged in), and
     * device fields from Build plus the ANDROID_ID setting, serialized with Gson.
     */
    private String getRatingJson() {
        RatingServiceHelper ratingServiceHelper = new RatingServiceHelper();
        RatingServiceHelper.ConsumerAppBean consumerAppBean = new RatingServiceHelper.ConsumerAppBean();
        consumerAppBean.setRating(rating);
        consumerAppBean.setRegistationToken(FirebaseInstanceId.getInstance().getToken());
        consumerAppBean.setUserId(MeteorSingleton.getInstance().getUserId() == null ? "" : MeteorSingleton.getInstance().getUserId());
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RatingServiceHelper.DeviceInfoBean deviceInfoBean = new RatingServiceHelper.DeviceInfoBean();
        deviceInfoBean.setBrand(Build.BRAND);
        deviceInfoBean.setDevice(Build.DEVICE);
        deviceInfoBean.setManufacturer(Build.MANUFACTURER);
        deviceInfoBean.setModel(Build.MODEL);
        deviceInfoBean.setProduct(android.os.Build.PRODUCT);
        deviceInfoBean.setUniqueIdentifier(android_id);
        deviceInfoBean.setOs("android");
        // The SDK level is sent as a string, for example "23".
        deviceInfoBean.setVersion(Integer.toString(android.os.Build.VERSION.SDK_INT));
        ratingServiceHelper.setConsumerApp(consumerAppBean);
        ratingServiceHelper.setDeviceInfo(deviceInfoBean);
        Gson gson = new Gson();
        String json = gson.toJson(ratingServiceHelper);
        return json;
    }

    /**
     * Builds the same payload as getRatingJson plus the user's text as description and sends it
     * through the Meteor method saveRegistationTokenAndRating. It is reached only from the
     * feedback dialog, so the rating here is 1 to 3. When no connected Meteor instance exists or
     * the call fails, the payload is stored through sendLater.
     */
    private void setRating(final int rating, final String userResponse) {
        RatingServiceHelper ratingServiceHelper = new RatingServiceHelper();
        RatingServiceHelper.ConsumerAppBean consumerAppBean = new RatingServiceHelper.ConsumerAppBean();
        consumerAppBean.setRating(rating);
        consumerAppBean.setRatingDescription(userResponse);
        consumerAppBean.setRegistationToken(FirebaseInstanceId.getInstance().getToken());
        consumerAppBean.setUserId(MeteorSingleton.getInstance().getUserId() == null ? "" : MeteorSingleton.getInstance().getUserId());
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RatingServiceHelper.DeviceInfoBean deviceInfoBean = new RatingServiceHelper.DeviceInfoBean();
        deviceInfoBean.setBrand(Build.BRAND);
        deviceInfoBean.setDevice(Build.DEVICE);
        deviceInfoBean.setManufacturer(Build.MANUFACTURER);
        deviceInfoBean.setModel(Build.MODEL);
        deviceInfoBean.setProduct(android.os.Build.PRODUCT);
        deviceInfoBean.setOs("android");
        deviceInfoBean.setVersion(Integer.toString(android.os.Build.VERSION.SDK_INT));
        deviceInfoBean.setUniqueIdentifier(android_id);
        ratingServiceHelper.setConsumerApp(consumerAppBean);
        ratingServiceHelper.setDeviceInfo(deviceInfoBean);
        Gson gson = new Gson();
        final String json = gson.toJson(ratingServiceHelper);
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            MeteorSingleton.getInstance().call("saveRegistationTokenAndRating", new Object[]{json}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d(" rating success " + rating);
                    setLowRating(MainTabs.this);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d(" rating failure " + rating);
                    sendLater(MainTabs.this, json, rating);
                }
            });
        } else {
            L.d(" rating failure Meteor not COnnected " + rating);
            sendLater(this, json, rating);
        }
    }

    /**
     * Feedback dialog for ratings of 1 to 3. Both No thanks and Submit close it and send the
     * rating with the trimmed comment text, which may be empty.
     */
    private void showAlasDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.setContentView(R.layout.dialog_for_rating_upto_3);
        dialog.setCancelable(false);
        dialog.show();


        final EditText editText = (EditText) dialog.findViewById(R.id.comments);

        TextView noThanks = (TextView) dialog.findViewById(R.id.no_thanks);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setRating(rating, editText.getText().toString().trim());
            }
        });

        TextView submit = (TextView) dialog.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setRating(rating, editText.getText().toString().trim());
            }
        });

    }

    /**
     * Opens this package's store listing with ACTION_VIEW; the system picks the handling app. The
     * launch goes through the slide-up startActivity override below.
     */
    private void showDialogForRateOnPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    /**
     * On each return to the screen a pending referrer link takes priority: it opens that post's
     * detail screen and skips the tab redirect, tooltip and rating checks for this resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (BloggerDataController.getInstance().getReferrerString() != null) {
            Intent intent = new Intent(this, HashTagDetailActivity.class);
            intent.putExtra("post_id", getPostIdFromReferrerString(BloggerDataController.getInstance().getReferrerString()));
            startActivity(intent);
            // Opened once: coming back to the tabs shows them again.
            BloggerDataController.getInstance().setReferrerString(null);
        } else {
            // Any non-zero value selects the profile page, index 4, whatever the value; clearing
            // it makes the jump happen once.
            if (redirectFromEditProifle != 0) {
                mViewPager.setCurrentItem(4);
                redirectFromEditProifle = 0;
            }
            SharedPreferences preferences = getSharedPreferences("tuts", MODE_PRIVATE);
            // Posted with tutorialDelay; onPause removes it, so leaving the screen within the
            // minute cancels it and the next resume starts a new minute.
            if (!preferences.getBoolean("cameraToolTip", false) && isDataLoaded)
                handler.postDelayed(cameraTooltip, tutorialDelay);
            ratingMechanism();
        }

    }

    /**
     * Takes the text after the last slash: "a/b/post123" gives "post123", and a string with no
     * slash comes back whole because lastIndexOf returns -1.
     */
    private String getPostIdFromReferrerString(String referrerString) {
        return referrerString.substring(referrerString.lastIndexOf("/") + 1);
    }

    /**
     * Does nothing once final_rating is "true". Otherwise a stored rating that was never sent is
     * sent first and no prompt is shown; failing that, the maybe-later state or
     * Utility.shouldShowDialog schedules the prompt.
     */
    private void ratingMechanism() {
        String final_rating = Utility.getPreferences(this, "final_rating");
        if (!final_rating.equals("true")) {
            if (Utility.isPendingRating(this)) {
                Utility.sendPendingRatingRequest(this);
            } else if (Utility.isMayBeLaterCondition(this)) {
                L.d("may be later condition");
                showDialogAfterDelay();
            } else {
                if (Utility.shouldShowDialog(this)) {
                    L.d("condition is true and we will get dialog soon");
                    showDialogAfterDelay();
                }
            }
        }
    }

    /**
     * Shows the prompt three seconds later on a new handler that onPause does not cancel; the
     * isFinishing check keeps it from opening on a closing activity. Resetting rating to 0 makes
     * the prompt start as maybe later.
     */
    private void showDialogAfterDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MainTabs.this.isFinishing()) {
                    MainTabs.this.rating = 0;
                    showRatingDialog();
                }
            }
        }, 3000);
    }

    /**
     * Only the camera tooltip is cancelled; rating prompts already posted still run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(cameraTooltip);
    }

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    /**
     * Every activity started through this activity slides up over a still current screen;
     * startActivityForResult below does the same.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Wires the picker sheet and share sheet. The picker starts translated by the display height,
     * fully below the screen, until animatePhotoPickerBottomLook raises it. onCreate calls this
     * before setting the dim view's listener because transparentView is assigned here.
     */
    private void initBottomSheetModifiedDesign() {
        photopickerBottomView = findViewById(R.id.new_design_bottom_sheet);
        shareLookBottomView = findViewById(R.id.shareBottomView);
        transparentView = findViewById(R.id.blur_view);
        photopickerBottomView.setY(Utility.getDisplayHeight(this));
        checkPermissions();

        findViewById(R.id.camera_without_permission).setOnClickListener(this);
        findViewById(R.id.photos_after_permission_granted).setOnClickListener(this);
        findViewById(R.id.allow_access_to_photo_gallery).setOnClickListener(this);
        findViewById(R.id.share_on_facebook).setOnClickListener(this);
        findViewById(R.id.share_on_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_on_instagram).setOnClickListener(this);
        findViewById(R.id.open_url_button).setOnClickListener(this);
        findViewById(R.id.photo_post).setOnClickListener(this);
        findViewById(R.id.enter_a_url).setOnClickListener(this);
        findViewById(R.id.via_youtube).setOnClickListener(this);

        ((TryThisLookBottomView) findViewById(R.id.trythislookbottomview)).setTryThisLookViewCallback(this);
    }

    /**
     * Chooses which gallery controls the picker shows. From API 23 (M) the storage permission is
     * checked at run time and the allow-access button replaces the gallery row when it is missing;
     * below 23 the permission is granted at install, so the gallery row is always shown and
     * filled.
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.photos_after_permission_granted).setVisibility(View.GONE);
                findViewById(R.id.recycler_view_photos).setVisibility(View.GONE);
                findViewById(R.id.allow_access_to_photo_gallery).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.photos_after_permission_granted).setVisibility(View.VISIBLE);
                findViewById(R.id.recycler_view_photos).setVisibility(View.VISIBLE);
                findViewById(R.id.allow_access_to_photo_gallery).setVisibility(View.GONE);
                setUpGalleryRecycle();
            }
        } else {
            findViewById(R.id.photos_after_permission_granted).setVisibility(View.VISIBLE);
            findViewById(R.id.recycler_view_photos).setVisibility(View.VISIBLE);
            findViewById(R.id.allow_access_to_photo_gallery).setVisibility(View.GONE);
            setUpGalleryRecycle();
        }
    }

    /**
     * Fills the picker's horizontal photo strip with a GridAdapter given this activity both as
     * context and as its last argument. Each call creates a new adapter, so every permission check
     * rebuilds the strip.
     */
    private void setUpGalleryRecycle() {
        final RecyclerView recyclerViewGallery = (RecyclerView) findViewById(R.id.recycler_view_photos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewGallery.setHasFixedSize(true);
        recyclerViewGallery.setLayoutManager(layoutManager);
        GridAdapter gridAdapter = new GridAdapter(this, recyclerViewGallery, true, this);
        recyclerViewGallery.setAdapter(gridAdapter);
    }

    /**
     * Slides the picker sheet and dim view. With down, both fade or slide away over TIME_DELAY and
     * are then set GONE; otherwise both are shown and the sheet rises, fully for the composer or
     * part way for the try-this-look variant.
     */
    public void animatePhotoPickerBottomLook(final boolean down, boolean tryThisLook) {
        if (down) {
            transparentView.animate().alpha(0).setDuration(TIME_DELAY).start();
            // The views are set GONE only after the fade and slide finish; the next open sets them
            // VISIBLE again before animating.
            transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), TIME_DELAY);
            photopickerBottomView.animate().translationY(Utility.getDisplayHeight(this)).setDuration(TIME_DELAY).start();
            new Handler().postDelayed(() -> photopickerBottomView.setVisibility(View.GONE), TIME_DELAY);
        } else {
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setAlpha(0);
            transparentView.animate().alpha(1).setDuration(TIME_DELAY).start();
            photopickerBottomView.setVisibility(View.VISIBLE);
            int animateTo = 0;
            if (tryThisLook) {
                Utility.hideForcefullyKeyboard(this);
                ((TryThisLookBottomView) findViewById(R.id.trythislookbottomview)).changeHeaderTextForSmallView();
                // Partial height: with sheet height H, new-design block height B and try-this-look
                // layout height T, the target is H - (T + (H - B)) = B - T. For H 1200, B 1000 and
                // T 400 the sheet stops translated 600 px down instead of 0. Measured heights are
                // 0 before the first layout pass.
                animateTo = photopickerBottomView.getMeasuredHeight() - ((findViewById(R.id.tryThisLookLayout).getMeasuredHeight()) +
                        (photopickerBottomView.getMeasuredHeight() - findViewById(R.id.bottom_sheet_new_design).getMeasuredHeight()));
            } else {
                ((TryThisLookBottomView) findViewById(R.id.trythislookbottomview)).changeHeaderTextForBigView();
            }
            photopickerBottomView.animate().translationY(animateTo).setDuration(TIME_DELAY).start();
            // Raised above its siblings so it draws over the pages and the other sheets.
            photopickerBottomView.bringToFront();
        }
    }

    /**
     * Same slide pattern for the share sheet. Opening stores the image path and description for
     * the share buttons, and both directions then ask the Meteor client to reconnect.
     */
    public void animateShareThisLookView(final boolean down, String imagepath, String imageDesc) {
        if (down) {
            transparentView.animate().alpha(0).setDuration(TIME_DELAY).start();
            transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), TIME_DELAY);
            shareLookBottomView.animate().translationY(Utility.getDisplayHeight(this)).setDuration(TIME_DELAY).start();
            new Handler().postDelayed(() -> shareLookBottomView.setVisibility(View.GONE), TIME_DELAY);
        } else {
            shareImagePath = imagepath;
            shareImageDesc = imageDesc;
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setAlpha(0);
            transparentView.animate().alpha(1).setDuration(TIME_DELAY).start();
            shareLookBottomView.setVisibility(View.VISIBLE);
            shareLookBottomView.animate().translationY(0).setDuration(TIME_DELAY).start();
            shareLookBottomView.bringToFront();
        }
        MeteorSingleton.getInstance().reconnect();
    }

    /**
     * The first use goes through the camera tutorial under request 420 until the tuts camera flag
     * is set; onActivityResult calls this method again with the trythisLook value returned in the
     * result. Later calls refresh the gallery controls and raise the picker.
     */
    public void openImageChooser(boolean trythisLook) {
        SharedPreferences preferences = getSharedPreferences("tuts", MODE_PRIVATE);
        if (!preferences.getBoolean("camera", false)) {
            startActivityForResult(new Intent(this, CameraTutorialActivity.class).putExtra("trythisLook", trythisLook), 420);
        } else {
            checkPermissions();
            // Gallery controls are rechecked on each open because the storage permission may have
            // changed while the sheet was closed.
            animatePhotoPickerBottomLook(false, trythisLook);
        }
    }

    /**
     * Sets up the screen in a fixed order: redirect flags, sheets and dim view, Facebook token
     * tracking, fragments and pager, tabs and their listener, options sheet, then cover drawer.
     * MakeOverTool.postLogin and the status bar colour run before super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MakeOverTool.postLogin();
        setStatusBarColorWithColor(ContextCompat.getColor(this, R.color.cream_status));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);

        // Either extra requests the profile page; 4 is its pager index, used by setCurrentItem and
        // settingUpTabs below.
        if (getIntent() != null && getIntent().hasExtra("redirectToProfile")) {
            boolean redirected = getIntent().getBooleanExtra("redirectToProfile", false);
            if (redirected) {
                redirectFromEditProifle = 4;
            }
        }
        if (getIntent() != null && getIntent().hasExtra("fromNotification")) {
            redirectFromEditProifle = 4;
        }
        initBottomSheetModifiedDesign();
        transparentView.setOnClickListener(this);
        // The main action button clears any look queued for applying, so the picker opens as a
        // plain post composer.
        findViewById(R.id.fab).setOnClickListener(v -> {
            MakeOverDataController.getInstance().setLook2Apply(null);
            openImageChooser(false);
        });
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Copies each new Facebook access token into MeteorConstants.currentAccessToken; a null
        // token leaves the previous value in place. stopTracking in onDestroy ends this.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null) {
                    MeteorConstants.currentAccessToken = currentAccessToken.getToken();
                }

            }
        };

        // The shared trending list is emptied before the trending fragment is created, so it does
        // not start with posts kept from an earlier instance.
        BloggerDataController.getInstance().getTrendingDataList().clear();
        setUpFragments();
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(false, null);
        // Keeps the four pages beside the current one alive, so with five pages every fragment
        // stays created and the references held from setUpFragments stay in use.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        color_spinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        color_spinner.setVisibility(View.VISIBLE);


        // setupWithViewPager below rebuilds the tab row from the adapter, one tab per page, and
        // settingUpTabs then gives each tab its custom view.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.searchicon_trending_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.searchicon_trending_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.searchicon_trending_tab));
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentsList);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        coverViewPager = (ViewPager) findViewById(R.id.coverViewPager);

        // The page is set before settingUpTabs because settingUpTabs reads redirectFromEditProifle
        // to pick the highlighted tab and then resets it to 0.
        mViewPager.setCurrentItem(redirectFromEditProifle);
        settingUpTabs();

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null)
            id = mBundle.getString("id");


        // Result 100 is what the caller receives unless onActivityResult later replaces it with
        // 900.
        setResult(100);
        // Restyles the tabs and runs per-page hooks on selection. Selecting index 2 skips the
        // restyling loop, so the previous tab keeps its highlight, but the pager still moves to
        // the placeholder page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
/* for deactive previous all */
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(i);
                    if (tab.getPosition() != 2) {
                        if (tab1.getPosition() == tab.getPosition()) {
                            // Relies on the custom views set in settingUpTabs: the selected tab
                            // gets the bold font, active icon and selected colour, and every other
                            // tab the semibold font, inactive icon and unselected colour.
                            ImageView img = (ImageView) tab1.getCustomView().findViewById(R.id.imgView);
                            img.setImageResource(selectedImageResId[tab1.getPosition()]);

                            TextView textView = (TextView) tab1.getCustomView().findViewById(R.id.text);
                            textView.setText(textStrings[tab1.getPosition()]);
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
                            textView.setTextColor(getResources().getColor(R.color.selected_text_trending_tabs));

                        } else {
                            ImageView img = (ImageView) tab1.getCustomView().findViewById(R.id.imgView);
                            img.setImageResource(imageResId[i]);

                            TextView textView = (TextView) tab1.getCustomView().findViewById(R.id.text);
                            textView.setText(textStrings[tab1.getPosition()]);
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
                            textView.setTextColor(getResources().getColor(R.color.unselected_text_trending_tabs));

                        }
                    }
                }
                if (tab.getPosition() == 1) {
                    // Featured and explore get their hooks on every selection, unlike the one-time
                    // profile hook below.
                    featuredFragment.onTabSelect();
                }
                if (tab.getPosition() == 3) {
                    exploreFragment.onTabSelected();
                }
                // Only the profile tab's first selection triggers its fragment hook and the cover
                // list fetch through getSetData; later selections just change the page.
                if (tab.getPosition() == 4) {
                    if (fragmentMyProfile != null && !profileFragmentIsCalled) {
                        profileFragmentIsCalled = true;
                        fragmentMyProfile.onTabSelect();
                        getSetData();
                    }
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initBottomSheet();

        cover_image_drawer = findViewById(R.id.cover_image_drawer);
        reposition = (TextView) findViewById(R.id.reposition);
        upload_photo = (TextView) findViewById(R.id.upload_photo);
        setCoverList();
    }

    /**
     * Parks the cover drawer below the screen and wires its two actions, both launched under
     * COVER_IMAGE; reposition starts disabled.
     */
    private void setCoverList() {
        cover_image_drawer.animate().translationY(
                Utility.getDisplayHeight(this)).start();
        reposition.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, RepositionActivity.class);
            // Reads profile.cover_details from the logged-in Meteor user. Position data is added
            // only for covers without a cover_id: the cover_photo id, the x, y, height and width
            // coordinates cast to int, and a source URL built from the cover host,
            // MeteorConstants.ORIGINAL and the id. Otherwise RepositionActivity starts with no
            // extras.
            HashMap hashMap = (HashMap) MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
            if (hashMap != null && hashMap.containsKey("cover_details")) {


                HashMap map = (HashMap) hashMap.get("cover_details");
                if (!map.containsKey("cover_id")) {
                    String id = (String) map.get("cover_photo");
                    HashMap coordinates = (HashMap) map.get("coordinate");
                    intent1.putExtra("x", (int) coordinates.get("x"));
                    intent1.putExtra("y", (int) coordinates.get("y"));
                    intent1.putExtra("height", (int) coordinates.get("height"));
                    intent1.putExtra("width", (int) coordinates.get("width"));
                    String path = "https://cover-images.example/users/" + MeteorConstants.ORIGINAL + id;
                    intent1.putExtra("type", "URL");
                    intent1.putExtra("image_name", id);
                    intent1.putExtra("src", path);
                }
            }

            startActivityForResult(intent1, COVER_IMAGE);
        });

        // Opens the photo grid in upload mode for a cover, without the camera option.
        upload_photo.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, PhotoGridActivity.class);
            intent1.putExtra("showCamera", false);
            intent1.putExtra("upload_photo", true);
            intent1.putExtra("cover_photo", true);
            startActivityForResult(intent1, COVER_IMAGE);
        });
        disableReposition();
    }

    /**
     * Slides the picker down and opens the camera 300 ms later in direct-post mode.
     */
    private void loadCameraActivity() {
        animatePhotoPickerBottomLook(true, false);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("directPost", true);
            startActivity(intent);
        }, 300);
    }

    /**
     * Storage check for the gallery shortcut under request code 201: when granted the photo grid
     * opens at once; otherwise the later grant shows the gallery row and opens the grid.
     */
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
     * Same check for the photo post action under request code 5001, whose grant runs photoPost.
     */
    private void checkPhotoPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5001);
            } else {
                photoPost();
            }
        } else {
            photoPost();
        }
    }

    /**
     * Same check under request code 301: when already granted it opens the photo grid, but a grant
     * arriving later only reveals the gallery row without opening anything.
     */
    private void checkExterStoragePermissionAndHold() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 301);
            } else {
                loadActivity();
            }
        } else {
            loadActivity();
        }
    }

    /**
     * Opens the photo grid with a post's look queued for applying. The document needs a looks list
     * and a non-empty sub_post list; each non-null look and the first sub post reach their bean
     * types by serializing to JSON with Gson and parsing back. The document's tag, as a string,
     * becomes the first name.
     */
    private void loadActivity(Document datum) {
        animatePhotoPickerBottomLook(true, false);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, PhotoGridActivity.class);
            LookModel lookModel = new LookModel();
            lookModel.setLooks(new ArrayList<>());
            for (Object look : (List) datum.getField("looks")) {
                if (look != null)
                    lookModel.getLooks().add(new Gson().fromJson(new Gson().toJson(look), LookModel.LooksBean.class));
            }
            lookModel.setSubPost(new Gson().fromJson(new Gson().toJson(((List) datum.getField("sub_post")).get(0)), LookModel.SubPostBean.class));
            lookModel.setMainPostId(datum.getId());
            lookModel.setFirstName(datum.getTag().toString());
            MakeOverDataController.getInstance().setLook2Apply(lookModel);
            startActivity(intent);
        }, TIME_DELAY);
    }

    /**
     * Opens the photo grid after the picker slides away, adding sendDirectToPostScreen only when
     * it is true.
     */
    private void loadActivity() {
        animatePhotoPickerBottomLook(true, false);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, PhotoGridActivity.class);
            if (sendDirectToPostScreen) {
                intent.putExtra("sendDirectToPostScreen", true);
            }
            startActivity(intent);
        }, TIME_DELAY);
    }

    /**
     * Gives every tab its custom view, highlighting the tab at redirectFromEditProifle (0, the
     * first tab, by default), then resets the redirect so onResume does not move the pager again.
     */
    private void settingUpTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == redirectFromEditProifle)
                tab.setCustomView(pagerAdapter.getTabView(i, true));
            else tab.setCustomView(pagerAdapter.getTabView(i, false));
        }
        redirectFromEditProifle = 0;

    }

    /**
     * The list order fixes the page indices used everywhere: 0 trending, 1 featured, 2 a bare
     * Fragment as placeholder, 3 explore, 4 profile. The list is only appended to; onCreate calls
     * this once, giving five fragments.
     */
    private void setUpFragments() {
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<Fragment>();
        }

        trendingFragment = new TrendingFragment();
        fragmentMyProfile = new FragmentMyProfile();
        featuredFragment = new FeaturedFragment();
        exploreFragment = new ExploreFragment();
        fragmentsList.add(trendingFragment);
        fragmentsList.add(featuredFragment);
        fragmentsList.add(new Fragment());
        fragmentsList.add(exploreFragment);
        fragmentsList.add(fragmentMyProfile);
    }

    /**
     * Request 420 is the camera tutorial and reopens the picker. Result 900 from any child is
     * passed on to this activity's caller before finishing. A successful cover action closes all
     * overlays. Every result is then forwarded to each fragment in the support fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 420 && resultCode == Activity.RESULT_OK) {
            openImageChooser(data.getBooleanExtra("trythisLook", false));
        }
        if (resultCode == 900) {
            setResult(900);
            finish();
        }

        if (requestCode == COVER_IMAGE && resultCode == Activity.RESULT_OK) {
            transparentView.performClick();
        }

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets the static TrendingFragment.totalCount, then destroys the Meteor singleton only when
     * one exists and is connected; a disconnected instance is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        accessTokenTracker.stopTracking();
        L.d("MainTabs Destroyed!");
        TrendingFragment.totalCount = 0;
        L.d("MainTabs Destroyed!totalCount" + TrendingFragment.totalCount);
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            if (MeteorSingleton.hasInstance()) {
                if (MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.destroyInstance();
                }
            }
        }
    }

    /**
     * Dispatches by request code: 100 and 101 share the prepared image, 120 opens the camera, 201
     * shows the gallery and opens the grid, 301 only shows the gallery, 40 raises the options
     * sheet. Every code except a granted 5001, including those already handled above, is also
     * passed to any TrendingFragment or FragmentMyProfile.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 100) {
            sendFile(this);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 101) {
            sendFile(this);
        }
        if (requestCode == 120) {
            // Any granted entry is enough; with the single permission requested here that is the
            // first result.
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_GRANTED) {
                    loadCameraActivity();
                    break;
                }
            }
        } else if (requestCode == 201) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_GRANTED) {
                    showGalleryPHotos();
                    // With data set the grid opens with that post's look queued; otherwise it
                    // opens plainly.
                    if (data == null) {
                        loadActivity();
                        break;
                    } else {
                        loadActivity(data);
                        break;
                    }
                }
            }
        } else if (requestCode == 301) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_GRANTED) {
                    showGalleryPHotos();
                    break;
                }
            }
        } else if (requestCode == 40 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            editUp(editDeleteView);
        }

        if (requestCode == 5001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoPost();
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof TrendingFragment || fragment != null && fragment instanceof FragmentMyProfile) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    /**
     * Same visible state as the granted branch of checkPermissions, including a fresh strip
     * adapter.
     */
    private void showGalleryPHotos() {
        findViewById(R.id.photos_after_permission_granted).setVisibility(View.VISIBLE);
        findViewById(R.id.recycler_view_photos).setVisibility(View.VISIBLE);
        findViewById(R.id.allow_access_to_photo_gallery).setVisibility(View.GONE);
        setUpGalleryRecycle();
    }

    /**
     * One handler for the sheets' buttons and the dim view, switched on view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The options sheet closes first; theBitmap was loaded when the sheet opened.
            case R.id.save_to_photos:
                editDown(editDeleteView);
                transparentView.setVisibility(View.GONE);
                saveImage(theBitmap);
                break;
            // Tapping the dim layer closes every overlay at once. Passing -1 and null to
            // animateEditDeleteView clears currentPosition and listData.
            case R.id.blur_view:
                animatePhotoPickerBottomLook(true, false);
                animateShareThisLookView(true, null, null);
                pushCoverBlockLayout();
                animateEditDeleteView(editDeleteView, true, false, null, null, null, null, -1, null);
                transparentView.setVisibility(View.GONE);
                break;
            // Waits TIME_DELAY for the sheet to finish sliding before opening the editor.
            case R.id.edit:
                editDown(editDeleteView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hitWebServiceToEditPost();
                    }
                }, TIME_DELAY);
                transparentView.setVisibility(View.GONE);
                break;
            case R.id.delete:
                editDown(editDeleteView);
                transparentView.setVisibility(View.GONE);
                dialogDelete();
                break;

            // Here the confirmation shows before the sheet slides away, and the dim layer is
            // hidden only when the report is sent.
            case R.id.report:
                dialogReport();
                editDown(editDeleteView);
                break;

            case R.id.camera_without_permission:
                loadCameraActivity();
                break;
            case R.id.photos_after_permission_granted:
                sendDirectToPostScreen = true;
                checkExterStoragePermission();
                break;

            case R.id.allow_access_to_photo_gallery:
                checkExterStoragePermissionAndHold();
                break;

            case R.id.photo_post:
                checkPhotoPermission();
                break;
            // Opens the in-app URL loader with an empty address; via_youtube below opens it on the
            // YouTube home page.
            case R.id.enter_a_url:
                animatePhotoPickerBottomLook(true, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(MainTabs.this, LoadingUrlActivity.class);
                        intent1.putExtra("url", "");
                        startActivity(intent1);
                    }
                }, TIME_DELAY);
                break;
            case R.id.via_youtube:
                animatePhotoPickerBottomLook(true, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent2 = new Intent(MainTabs.this, LoadingUrlActivity.class);
                        intent2.putExtra("url", "https://www.youtube.com/");
                        startActivity(intent2);
                    }
                }, TIME_DELAY);
                break;
            // Uses the typed address, trimmed, and leaves the picker sheet in place.
            case R.id.open_url_button:
                Intent intent = new Intent(this, LoadingUrlActivity.class);
                intent.putExtra("url", ((EditText) findViewById(R.id.url_text)).getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.close_icon:
                animatePhotoPickerBottomLook(true, false);
                break;
        }
    }


    /**
     * Confirms and sends a report for the post at currentPosition, identified by its sub-post id;
     * without a connection it only shows the no-internet toast.
     */
    private void dialogReport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Report");
        builder.setMessage(getResources().getString(R.string.report_msg));
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (Utility.isInternetConnected(getApplicationContext())) {
                Utility.report(this, new PostCollectionModel(listData.get(currentPosition)).getSubPostId());
                transparentView.setVisibility(View.GONE);
            } else {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
            }
        });
        builder.setNegativeButton("No", (DialogInterface dialog, int which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the photo grid in upload mode with the camera option, after the picker slides away.
     */
    private void photoPost() {
        animatePhotoPickerBottomLook(true, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(MainTabs.this, PhotoGridActivity.class);
                intent1.putExtra("showCamera", true);
                intent1.putExtra("upload_photo", true);
                startActivity(intent1);
            }
        }, TIME_DELAY);
    }

    /**
     * A video is shared as its URL through a plain-text chooser; otherwise the image at
     * originalImage goes through the load, watermark and send flow.
     */
    public void openShareDialog(String videoUrl, String originalImage, String description) {
        if (videoUrl != null) {
            ShareCompat.IntentBuilder.from(this).setText(videoUrl).setType("text/plain").startChooser();
        } else {
            shareImageToPackage(this, originalImage, description, getPackageName());
        }

    }


    /**
     * Shows the zoom container, loads the full image into the zoom view with Picasso and at the
     * same time animates that view out of the thumbnail; a black placeholder fills it until the
     * load finishes.
     */
    public void openImage(View thumbView, String profileImageURL) {
        findViewById(R.id.image_view_profile).setVisibility(View.VISIBLE);
        zoomImageViewm = (TouchImageView) findViewById(R.id.zoomImageView);
        final GestureDetectorCompat gdt = new GestureDetectorCompat(this, new MainTabs.GestureListener());
        // Because this listener returns true for every event, the view's own click handling does
        // not run on taps; the zoom closes through performClick from a vertical fling or Back.
        zoomImageViewm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gdt.onTouchEvent(event);
                return true;
            }
        });
        final ColorProgressSpinner color_spinner_image = (ColorProgressSpinner) findViewById(R.id.color_spinner_image);
        color_spinner_image.setVisibility(View.VISIBLE);
        Picasso.with(this).load(profileImageURL).placeholder(R.color.black).into((TouchImageView) findViewById(R.id.zoomImageView), new Callback() {
            @Override
            public void onSuccess() {
                zoomImageViewm.setVisibility(View.VISIBLE);
                // Zoom is reset after each successful load so a new image starts unzoomed.
                zoomImageViewm.resetZoom();
                color_spinner_image.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                color_spinner_image.setVisibility(View.GONE);
            }
        });
        zoomImageFromThumb(thumbView, zoomImageViewm);
    }


    /**
     * Animates imageview from the thumbnail's bounds to the container's bounds while fading
     * blur_view2 in, and installs a click handler on the zoom view that plays the reverse. Both
     * bounds come in screen coordinates and are shifted by the container's offset so they are
     * relative to the container.
     */
    private void zoomImageFromThumb(final View thumbView, final ImageView imageview) {
        if (mCurrentAnimatorEffect != null) {
            mCurrentAnimatorEffect.cancel();
        }
        final View blurview = findViewById(R.id.blur_view2);
        blurview.setAlpha(0);
        blurview.setVisibility(View.VISIBLE);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // The start bounds are widened along one axis to the container's aspect ratio so the scale
        // stays uniform. Example: a 100x100 thumbnail and a 1080x1920 container compare 0.5625
        // against 1 and take the second branch: startScale = 100 / 1080, about 0.093, start height
        // about 178, so top and bottom each move out by about 39 px.
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The thumbnail is hidden while the full image covers it; closing makes it opaque again.
        thumbView.setAlpha(0f);
        imageview.setVisibility(View.VISIBLE);
        // Pivot at the top-left corner so the X and Y animations place that corner and the scale
        // grows from it.
        imageview.setPivotX(0f);
        imageview.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator
                .ofFloat(imageview, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator
                        .ofFloat(imageview, View.Y, startBounds.top,
                                finalBounds.top))
                .with(ObjectAnimator
                        .ofFloat(imageview, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator
                        .ofFloat(imageview, View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDurationEffect);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimatorEffect = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimatorEffect = null;
            }
        });
        set.start();

        blurview.animate().alpha(1).setDuration(mShortAnimationDurationEffect).start();


        mCurrentAnimatorEffect = set;

        // Effectively final copy for use inside the click lambda.
        final float startScaleFinal = startScale;
        findViewById(R.id.zoomImageView).setOnClickListener(view -> {
            findViewById(R.id.color_spinner_image).setVisibility(View.GONE);
            if (mCurrentAnimatorEffect != null) {
                mCurrentAnimatorEffect.cancel();
            }

            AnimatorSet set1 = new AnimatorSet();
            set1.play(ObjectAnimator
                    .ofFloat(imageview, View.X, startBounds.left))
                    .with(ObjectAnimator
                            .ofFloat(imageview,
                                    View.Y, startBounds.top))
                    .with(ObjectAnimator
                            .ofFloat(imageview,
                                    View.SCALE_X, startScaleFinal))
                    .with(ObjectAnimator
                            .ofFloat(imageview,
                                    View.SCALE_Y, startScaleFinal));
            set1.setDuration(mShortAnimationDurationEffect);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    thumbView.setAlpha(1f);
                    imageview.setVisibility(View.GONE);
                    mCurrentAnimatorEffect = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    thumbView.setAlpha(1f);
                    imageview.setVisibility(View.GONE);
                    mCurrentAnimatorEffect = null;
                }
            });
            set1.start();
            blurview.animate().alpha(0).setDuration(mShortAnimationDurationEffect).start();
            // blur_view2 is hidden after the fade; onBackPressed tests its visibility to know
            // whether the zoom is open.
            new Handler().postDelayed(() -> blurview.setVisibility(View.GONE), mShortAnimationDurationEffect);
            mCurrentAnimatorEffect = set1;
        });
    }

    /**
     * Model picked in the picker: the picker slides away, then that model is previewed with its id
     * passed as the int extra imagePath.
     */
    @Override
    public void onPostModelClick(int id) {
        animatePhotoPickerBottomLook(true, false);
        new Handler().postDelayed(() -> startActivity(new Intent(this, PreviewActivity.class).putExtra("isModel", true).putExtra("imagePath", id)), TIME_DELAY);
    }

    @Override
    public void onPostCameraIconClick() {
        animatePhotoPickerBottomLook(true, false);
    }

    /**
     * Gallery icon path: unlike the gallery row button it clears sendDirectToPostScreen before the
     * storage check.
     */
    @Override
    public void onPostGalleryIconClick() {
        sendDirectToPostScreen = false;
        checkExterStoragePermission();
    }

    @Override
    public void closeComposer() {
        animatePhotoPickerBottomLook(true, false);
    }

    /**
     * Loads the image synchronously on a background thread into shareImageBitmap behind a
     * non-cancelable progress overlay. Back on the main thread it sends the file, first asking for
     * storage permission under request 101 from API 23 when it is missing; a failed load shows a
     * toast.
     */
    private void shareImageToPackage(final Context context, final String imagePath, final String description, final String packageName) {
        new AsyncTask<Void, Void, Void>() {
            private ProgressHUD progressHUD;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressHUD = ProgressHUD.show(context, "", false, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                shareImageBitmap = ImageLoader.getInstance().loadImageSync(imagePath);
                return null;
            }

            @Override
            protected void onPostExecute(Void dummy) {
                // The overlay is dismissed before the result is checked, whether or not the load
                // worked.
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }
                if (shareImageBitmap != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        int permissionCheck = ContextCompat.checkSelfPermission(MainTabs.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else {
                            sendFile(context);
                        }
                    } else {
                        sendFile(context);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Oops!, Something went wrong while sharing image", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Shares the watermarked file through ACTION_SEND as image/jpeg, using a FileProvider content
     * URI under the authority "<package>.provider" with a read grant so the receiving app can open
     * it. A null file ends in a toast.
     */
    private void sendFile(Context context) {
        File imageFile = addLogoToImage();
        if (imageFile == null) {
            Toast.makeText(getApplicationContext(), "Oops!, Something went wrong while sharing image", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile));
        context.startActivity(intent);
    }

    /**
     * Adds the watermark to the image which needs to be shared
     *
     * @return The File which needs to be shared
     */
    private File addLogoToImage() {
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw onto a mutable bitmap,
        // and it leaves the loaded bitmap untouched.
        Bitmap mutateBitmap = shareImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutateBitmap);
        Bitmap waterMark = getResizedWaterMark(mutateBitmap.getWidth());
        Matrix matrix = new Matrix();
        // Places the watermark 10 px from the left and bottom edges: for a 1080x1080 image and a
        // 308x100 mark the top-left corner lands at (10, 970).
        matrix.postTranslate(10, mutateBitmap.getHeight() - waterMark.getHeight() - 10);
        canvas.drawBitmap(waterMark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Makeoverly");
        // The folder gets a second creation attempt when mkdirs fails.
        if (!dir.exists() && !dir.mkdirs()) {
            dir.mkdir();
        }
        // The share file sits in a hidden .tmp folder under the public Pictures folder and always
        // has the same name, so each share replaces the last one; deleteOnExit asks for removal
        // when the VM exits.
        File tempdir = new File(dir, ".tmp");
        if (tempdir.mkdirs()) {
            tempdir.mkdir();
        }
        File imageFile = new File(tempdir, "Makeoverly.jpg");
        imageFile.deleteOnExit();
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            // Returns null when the file cannot be created or writing fails. The stream is closed
            // in finally, and the media scanner is told about the new JPEG.
            if (imageFile.createNewFile()) {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                try {
                    mutateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                MediaScannerConnection.scanFile(this, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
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
     * Scales the watermark to 1/3.5 of the image width, keeping its aspect ratio with integer
     * math. For a 1080 px image the width is 308 (1080 / 3.5 = 308.57, truncated); a 616x200
     * source mark then becomes 308x100. inScaled false decodes the resource at its stored pixel
     * size, without density scaling.
     */
    private Bitmap getResizedWaterMark(int originalImageWidth) {
        int requiredWidth = (int) (originalImageWidth / 3.5f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.tallavex_watermark, options);

        int imageWidth = waterMark.getWidth();
        int imageHeight = waterMark.getHeight();
        int newHeight = (imageHeight * requiredWidth) / imageWidth;

        Bitmap scaled = Bitmap.createScaledBitmap(waterMark, requiredWidth, newHeight, false);
        return scaled;
    }

    /**
     * Back closes, in order, the zoomed image, then any sheet behind the dim layer; while the
     * tooltip blocks Back it does nothing; otherwise it needs two presses within two seconds to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.blur_view2).getVisibility() == View.VISIBLE && zoomImageViewm != null) {
            zoomImageViewm.performClick();
        } else if (transparentView.getVisibility() == View.VISIBLE)
            transparentView.performClick();
        else if (!disableback) {
            if (shouldExit) {
                // On the second press the activity finishes, and 500 ms later the saved search
                // keyword is set to the string "null" with a synchronous commit before the process
                // is killed, so the write lands first.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        SharedPreferences sharedpreferences = getSharedPreferences("search", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedpreferences.edit();
                        edit.putString("keyword", "null");
                        edit.commit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                }, 500);
                super.onBackPressed();
            } else {
                // First press: arm the exit for two seconds and tell the user.
                shouldExit = true;
                Toast.makeText(this, "Tap Once More to Exit!", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> shouldExit = false, 2 * 1000);
            }
        }
    }

    /**
     * Wires the post options sheet. It looks up the dim view by the same id again and registers
     * this activity as its listener again.
     */
    private void initBottomSheet() {
        editDeleteView = findViewById(R.id.bottom_sheet_edit_delete);
        transparentView = findViewById(R.id.blur_view);
        transparentView.setOnClickListener(this);
        view_profile = (LinearLayout) findViewById(R.id.view_profile);
        view_profile.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        profile_pic = (PolygonImageView) findViewById(R.id.profile_pic);
        edit = (TextView) findViewById(R.id.edit);
        edit.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        saveToPhotos = (TextView) findViewById(R.id.save_to_photos);
        saveToPhotos.setOnClickListener(this);
        report = (TextView) findViewById(R.id.report);
        report.setOnClickListener(this);
    }

    /**
     * Image path of the post in the options sheet, passed to the editor as the MeteorConstants.IMG
     * extra.
     */
    private String imgUrl;

    /**
     * Opens or closes the post options sheet. Every call stores the position, list and image path,
     * even when closing, and shows report and view-profile for others' posts or edit and delete
     * for the user's own. Opening first loads the image in the background and raises the sheet
     * only when a bitmap was loaded.
     */
    public void animateEditDeleteView(final View view, final boolean down, final boolean isMyPost, final String imagePath, String imageURL2, String userName, final PostCollectionModel postCollectionModel, final int layoutPosition, final ArrayList<Document> listData) {
        currentPosition = layoutPosition;
        this.listData = listData;
        imgUrl = imagePath;
        if (!isMyPost) {
            report.setVisibility(View.VISIBLE);
            view_profile.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            // The view-profile row gets its handler only when a user name is given; its click
            // closes the sheet and opens that user's profile.
            if (userName != null) {
                Picasso.with(this).load(imageURL2).placeholder(R.drawable.profile_placeholder_acount).into(profile_pic);
                user_name.setText(Html.fromHtml("View <b>" + StringUtils.capitalizeFully(userName.trim()) + "'s</b> profile"));
                view_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateEditDeleteView(editDeleteView, true, false, null, null, null, null, -1, null);
                        transparentView.setVisibility(View.GONE);
                        openUserProfile(postCollectionModel);
                    }
                });
            }

        } else {
            view_profile.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }

        if (down) {
            transparentView.animate().alpha(0).setDuration(TIME_DELAY).start();

            transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), TIME_DELAY);
            view.animate().translationY(Utility.getDisplayHeight(this)).setDuration(TIME_DELAY).start();
            // After closing, edit and delete are shown again, so the own-post layout is the
            // default until the next call sets the rows.
            new Handler().postDelayed(() -> {
                view.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            }, TIME_DELAY);
        } else {
            {
                new AsyncTask<Void, Void, Void>() {
                    private ProgressHUD progressHUD;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressHUD = ProgressHUD.show(MainTabs.this, "", false, false);
                    }
                    @Override
                    protected Void doInBackground(Void... params) {
                        // theBitmap is needed by the save action; loading it before raising the
                        // sheet lets save work at once.
                        theBitmap = ImageLoader.getInstance().loadImageSync(imagePath);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void dummy) {
                        if (progressHUD.isShowing()) {
                            progressHUD.dismiss();
                        }
                        if (theBitmap != null) {
                            // From API 23, missing storage permission triggers request 40, whose
                            // grant raises editDeleteView rather than view; below 23 the
                            // permission comes at install.
                            if (Build.VERSION.SDK_INT >= 23) {
                                int permissionCheck = ContextCompat.checkSelfPermission(MainTabs.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(MainTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
                                } else {
                                    editUp(view);
                                }
                            } else {
                                editUp(view);
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Raises a sheet to its resting place; this dim layer fades only to half opacity, unlike the
     * full opacity used by the other sheets.
     */
    private void editUp(View view) {
        transparentView.setVisibility(View.VISIBLE);
        transparentView.setAlpha(0);
        transparentView.animate().alpha(0.5f).setDuration(TIME_DELAY).start();
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).setDuration(TIME_DELAY).start();
    }


    /**
     * Slides a sheet below the screen, fades the dim layer out and sets both GONE after
     * TIME_DELAY.
     */
    private void editDown(View view) {
        transparentView.animate().alpha(0).setDuration(TIME_DELAY).start();
        transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), TIME_DELAY);
        view.animate().translationY(Utility.getDisplayHeight(this)).setDuration(TIME_DELAY).start();
        new Handler().postDelayed(() -> {
            view.setVisibility(View.GONE);
        }, TIME_DELAY);
    }

    /**
     * Opens another user's profile from the post's user id, app name, name and photo.
     */
    private void openUserProfile(PostCollectionModel postCollectionModel) {
        L.d(postCollectionModel.getUserId());
        Intent mIntent = new Intent(this, ViewProfileNew.class);
        mIntent.putExtra("user_id", postCollectionModel.getUserId());
        mIntent.putExtra("app_name", postCollectionModel.getAppName());
        mIntent.putExtra("user_name", postCollectionModel.getUserName());
        mIntent.putExtra("user_photo", postCollectionModel.getUserProfileImage());
        startActivity(mIntent);
    }

    /**
     * Opens the post editor for the post at currentPosition with a ProfileModel built from its
     * document, under request code 600; the result reaches fragments through onActivityResult.
     */
    private void hitWebServiceToEditPost() {
        Intent intent = new Intent(this, EditPostScreenActivity.class);
        intent.putExtra("edit_post", "true");
        ProfileModel editModel = new ProfileModel(listData.get(currentPosition), "");
        intent.putExtra("model", editModel);
        intent.putExtra(MeteorConstants.IMG, imgUrl);
        intent.putExtra("trending", true);
        startActivityForResult(intent, 600);
    }

    // delete service
    private void deleteService() {
        // A leading "-" is dropped from the id before it is sent, so "-abc" and "abc" name the
        // same post to removePost.
        String postIdOfSelectedPosition = listData.get(currentPosition).getId();
        if (Utility.isInternetConnected(this)) {
            mProgressHUD = ProgressHUD.show(MainTabs.this, "", true, false);
            MeteorSingleton.getInstance().call("removePost", new Object[]{postIdOfSelectedPosition.startsWith("-") ? postIdOfSelectedPosition.substring(1) : postIdOfSelectedPosition}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("post deleted ");
                    // The overlay stays for one second after success before the confirmation
                    // toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressHUD.dismiss();
                            Utility.showToast(MainTabs.this, getString(R.string.post_deleted));
                        }
                    }, 1000);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // The toast shows the error string from the Meteor callback.
                    mProgressHUD.dismiss();
                    Utility.showToast(MainTabs.this, error);

                }
            });
        }
    }

    /**
     * Confirms deletion and calls deleteService only with a connection; otherwise it shows a
     * no-internet toast.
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
        builder.setNegativeButton("No", (DialogInterface dialog, int which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void saveImage(Bitmap theBitmap) {
        // The request reuses code 40, and a grant for code 40 reopens the options sheet through
        // editUp instead of saving.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
        } else {

            // A null bitmap does nothing. Each save gets a new name from System.nanoTime, unlike
            // the reused share file, and the watermarking matches addLogoToImage.
            if (theBitmap != null) {
                Bitmap mutateBitmap = theBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(mutateBitmap);
                Bitmap waterMark = getResizedWaterMark(mutateBitmap.getWidth());
                Matrix matrix = new Matrix();
                matrix.postTranslate(10, mutateBitmap.getHeight() - waterMark.getHeight() - 10);
                canvas.drawBitmap(waterMark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Makeoverly");
                if (!dir.exists() && !dir.mkdirs()) {
                    dir.mkdir();
                }
                File imageFile = new File(dir, "Makeoverly_" + System.nanoTime() + ".jpg");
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
                        MediaScannerConnection.scanFile(this, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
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

    /**
     * Raises the cover drawer over a fully opaque dim layer; the dim view's click calls
     * pushCoverBlockLayout.
     */
    public void pullCoverBlockLayout() {
        transparentView.setAlpha(0);
        transparentView.setVisibility(View.VISIBLE);
        transparentView.animate().alpha(1f).setDuration(TIME_DELAY).start();
        cover_image_drawer.animate().translationY(0).setDuration(TIME_DELAY).start();
    }

    /**
     * Moves the cover drawer off screen and fades the dim layer out, hiding it after TIME_DELAY.
     */
    public void pushCoverBlockLayout() {
        transparentView.animate().alpha(0).setDuration(TIME_DELAY).start();
        new Handler().postDelayed(() -> transparentView.setVisibility(View.GONE), TIME_DELAY);
        cover_image_drawer.animate().translationY(Utility.getDisplayHeight(this)).setDuration(TIME_DELAY).start();
    }

    /**
     * Fetches the cover picture list through the Meteor method getCoverPictures and replaces
     * coverImagesList with the parsed JSON. The pager is built only when a logged-in user is
     * present, because setupViewPager reads that user's profile. The spinner hides on both
     * outcomes.
     */
    public void getSetData() {
        L.d("onCall");
        MeteorSingleton.getInstance(getApplicationContext()).call("getCoverPictures", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                color_spinner.setVisibility(View.GONE);
                coverImagesList = new Gson().fromJson(result, new TypeToken<ArrayList<CoverPageList>>() {
                }.getType());
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().getLoggedInUser() != null) {
                    setupViewPager((ViewPager) findViewById(R.id.coverViewPager), coverImagesList);
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                color_spinner.setVisibility(View.GONE);
                L.d("Unable to Fetch Categories, Error : " + error + " Reason : " + reason + " Details : " + details);
            }
        });
    }

    /**
     * Builds the cover pager from pages of eight covers, marks the user's current cover, opens on
     * its page and shows one dot per page, up to five.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<CoverPageList> coverPageList) {
        adapter = new ViewPagerAdapter(this, coverPageList, getSupportFragmentManager(), "");
        viewPager.setAdapter(adapter);
        HashMap coverDetail = null;
        HashMap hashMap = (HashMap) MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
        if (hashMap != null && hashMap.containsKey("cover_details")) {
            coverDetail = (HashMap) hashMap.get("cover_details");
        }
        // Marks the cover whose URL equals cover_details.cover_photo and opens its page: index 19
        // gives page 19 / 8 = 2. With no match, page keeps its previous value, 0 at first.
        if (coverDetail != null) {
            for (int i = 0; i < coverImagesList.size(); i++) {
                if (coverImagesList.get(i).getUrl().equals(coverDetail.get("cover_photo"))) {
                    coverImagesList.get(i).setSelected(true);
                    page = i / 8;
                } else {
                    coverImagesList.get(i).setSelected(false);
                }
            }
        }
        viewPager.setCurrentItem(page);
        // Added after setCurrentItem, so the initial page does not trigger this dot update; only
        // later page changes do, and pages beyond index 4 change no dot.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);

                        break;

                    case 1:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;

                    case 2:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;


                    case 3:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;

                    case 4:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_active);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int no = 0;
        // Page count is size / 8 rounded up: 19 covers give 19 / 8f = 2.375 > 2, so 3 pages; 16
        // give 2; 5 give 1; an empty list gives 0. ViewPagerAdapter.getCount uses the same
        // formula.
        no = coverImagesList.size() / 8f > (coverImagesList.size() / 8) ? (coverImagesList.size() / 8) + 1 : (coverImagesList.size() < 8 && coverImagesList.size() != 0) ? 1 : coverImagesList.size() / 8;
        switch (no) {

            // Dots are only made visible here, never hidden; 0 pages still shows the first dot,
            // and counts above 5 match no case.
            case 0:
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.img4).setVisibility(View.VISIBLE);
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 5:
                findViewById(R.id.img5).setVisibility(View.VISIBLE);
                findViewById(R.id.img4).setVisibility(View.VISIBLE);
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
        }

        // An empty list hides the cover pager.
        if (coverPageList.size() == 0) {
            viewPager.setVisibility(View.GONE);

        }

    }

    /**
     * Page index of the selected cover, shared by setupViewPager and setCoverSelected and kept
     * between calls.
     */
    int page = 0;

    /**
     * Applies a newly chosen cover: tells the profile fragment, moves the selection mark, closes
     * the drawer, and one second later, after the 400 ms slide, rebuilds the pager. Reposition is
     * disabled again afterwards.
     */
    public void setCoverSelected(String url, String id) {
        fragmentMyProfile.setCoverSelected(url);
        for (int i = 0; i < coverImagesList.size(); i++) {
            if (coverImagesList.get(i).getUrl().equals(url)) {
                coverImagesList.get(i).setSelected(true);
                page = i / 8;
            } else {
                coverImagesList.get(i).setSelected(false);
            }
        }

        pushCoverBlockLayout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chosen URL goes into every page's arguments through the new adapter.
                adapter = new ViewPagerAdapter(MainTabs.this, coverImagesList, getSupportFragmentManager(), url);
                coverViewPager.setAdapter(adapter);
                coverViewPager.setCurrentItem(page);

            }
        }, 1000);
        // Same disabled look as disableReposition.
        reposition.setTextColor(Color.parseColor("#50FFFFFF"));
        reposition.setEnabled(false);

    }

    /**
     * Reports whether the reposition action is enabled; enableReposition and disableReposition set
     * that state.
     */
    public boolean isReposition() {
        return reposition.isEnabled();
    }

    public void disableReposition() {
        reposition.setTextColor(Color.parseColor("#50FFFFFF"));
        reposition.setEnabled(false);
    }

    public void enableReposition() {
        reposition.setTextColor(Color.parseColor("#FFFFFF"));
        reposition.setEnabled(true);
    }

    /**
     * Pages the cover list eight at a time, each page a CoverImagesRecycler fragment given its
     * slice and the selected URL.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<CoverPageList> IMAGES;

        private LayoutInflater inflater;
        String url;
        private Context context;

        public ViewPagerAdapter(Context context, ArrayList<CoverPageList> IMAGES, FragmentManager fragmentManager, String url) {
            super(fragmentManager);
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
            this.url = url;
        }

        @Override
        public int getCount() {
            return IMAGES.size() / 8f > (IMAGES.size() / 8) ? (IMAGES.size() / 8) + 1 : (IMAGES.size() < 8 && IMAGES.size() != 0) ? 1 : IMAGES.size() / 8;
        }

        /**
         * Page n covers indexes 8n to min(8n + 8, size): for 19 covers, page 2 gets 16 to 19. Only
         * pages 0 to 4 are mapped, so positions from 5 on get the range 0 to 0, an empty slice.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            int cursor = 0;
            int end = 0;
            switch (position) {
                case 0:
                    cursor = 0;
                    if (IMAGES.size() > 8) {
                        end = 8;
                    } else {
                        end = IMAGES.size();
                    }
                    break;
                case 1:
                    cursor = 8;
                    if (IMAGES.size() > 16) {
                        end = 16;
                    } else {
                        end = IMAGES.size();
                    }
                    break;
                case 2:
                    cursor = 16;
                    if (IMAGES.size() > 24) {
                        end = 24;
                    } else {
                        end = IMAGES.size();
                    }
                    break;
                case 3:
                    cursor = 24;
                    if (IMAGES.size() > 32) {
                        end = 32;
                    } else {
                        end = IMAGES.size();
                    }
                    break;

                case 4:
                    cursor = 32;
                    end = IMAGES.size() > 40 ? 40 : IMAGES.size();
                    break;

            }
            // subList returns a view into IMAGES, so it is copied into an ArrayList, which is
            // Serializable and independent of later changes to the list.
            b.putSerializable("list", new ArrayList<CoverPageList>(IMAGES.subList(cursor, end)));
            b.putString("url", url);
            CoverImagesRecycler coverImagesRecycler = new CoverImagesRecycler();
            coverImagesRecycler.setArguments(b);
            return coverImagesRecycler;
        }
    }

    /**
     * Serves the fixed tab fragments in order and builds the custom tab views.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;
        FragmentManager fm;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void setNewList(ArrayList<Fragment> newFragments) {
            this.fragments = newFragments;
        }

        /**
         * Returns the fragment's index in fragmentsList; a fragment not in the list gives -1,
         * which equals POSITION_UNCHANGED.
         */
        @Override
        public int getItemPosition(Object object) {
            Fragment f = (Fragment) object;
            return fragmentsList.indexOf(f);
        }

        /**
         * Inflates a custom tab: the selected look uses the active icon, bold font and selected
         * colour, the other the inactive icon, semibold font and unselected colour. Index 2 gets
         * resource 0 and empty text.
         */
        public View getTabView(int position, boolean selected) {
            View v = LayoutInflater.from(MainTabs.this).inflate(R.layout.custom_tab, null);
            ImageView img = (ImageView) v.findViewById(R.id.imgView);

            TextView textView = (TextView) v.findViewById(R.id.text);

            if (selected) {
                img.setImageResource(selectedImageResId[position]);
                textView.setText(textStrings[position]);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
                textView.setTextColor(getResources().getColor(R.color.selected_text_trending_tabs));

            } else {
                img.setImageResource(imageResId[position]);
                textView.setText(textStrings[position]);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
                textView.setTextColor(getResources().getColor(R.color.unselected_text_trending_tabs));

            }
            return v;
        }
    }

    /**
     * Detects a fling over the zoomed image by comparing the down and up events against the
     * distance and velocity thresholds.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal flings are ignored; vertical flings close the zoomed image
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                zoomImageViewm.performClick();
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                zoomImageViewm.performClick();
            }
            // Returning false leaves the event unconsumed; the touch listener in openImage returns
            // true regardless.
            return false;
        }
    }

    /**
     * Plain holder for an email address and a one-time code, with getters and setters.
     */
    public static class MyPojo {

        private String email;

        private String otp;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setOtp(String otp) {
            this.otp = otp;
        }

        public String getOtp() {
            return otp;
        }
    }

}
