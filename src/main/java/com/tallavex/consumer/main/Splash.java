/*
 * Launch activity that routes the user after a one-second delay, first connecting the Meteor
 * singleton when needed. onCreate records a referrer from an app link or extra. Then
 * afterVerificationOfCertificate either starts a connection and sets awaitingConnect, or posts
 * runnable at once; onConnect clears that flag and opens a notification target or posts runnable.
 * runnable chooses MainTabs, AskName or IntroActivity from stored login and profile preferences.
 * While paused, startActivity only stores the intent, which onResume later launches before
 * finishing; onResume also restores the Meteor callback removed in onPause and replays a connect
 * that arrived meanwhile.
 */
package com.tallavex.consumer.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Utils.Constants;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.ui.activities.AskName;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.models.NotificationDataModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

/**
 * Class used As Entry point Activity
 */

public class Splash extends AppCompatActivity implements MeteorCallback {

    /**
     * Milliseconds for every postDelayed of runnable, whether it is posted directly, after
     * onConnect, after onException or for an unrouted notification.
     */
    private final int SPLASH_DELAY = 1000;
    private Handler handler = new Handler();
    /**
     * Taken from the "look_type" launch extra; it is null when absent and is forwarded unchanged
     * to whichever screen runnable opens.
     */
    private String lookType = null;
    /**
     * True between onPause and onResume; startActivity and runnable both read it to defer
     * launching and finishing.
     */
    private boolean isPaused;
    /**
     * Set when connect() is started and cleared in onConnect, so onResume can tell that a
     * connection finished while this callback was detached.
     */
    private boolean awaitingConnect;
    /**
     * Only the latest deferred intent is kept; a second startActivity while paused overwrites the
     * first.
     */
    private Intent onResumeIntent;
    /**
     * Logged in means the IS_LOG_IN preference is "true" or an existing singleton reports
     * isLoggedIn. Logged in with is_profile_filled "true" opens MainTabs; logged in with "false"
     * or an empty value opens AskName; every other case opens IntroActivity. For example,
     * IS_LOG_IN "false", a logged-in singleton and is_profile_filled "" lead to AskName, while a
     * logged-out user with a filled profile still reaches IntroActivity.
     */
    private Runnable runnable = () -> {
        if ((Utility.getPreferences(this, MeteorConstants.IS_LOG_IN).equals("true")
                || MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn())
                && Utility.getPreferences(this, "is_profile_filled").equals("true")) {
            Intent intent = new Intent(this, MainTabs.class);
            intent.putExtra("look_type", lookType);
            startActivity(intent);
        } else if ((Utility.getPreferences(this, MeteorConstants.IS_LOG_IN).equals("true")
                || MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn())
                && (Utility.getPreferences(this, "is_profile_filled").equals("false") || Utility.getPreferences(this, "is_profile_filled").equals(""))) {
            Intent intent = new Intent(this, AskName.class);
            intent.putExtra("profile_not_complited", true);
            intent.putExtra("look_type", lookType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, IntroActivity.class);
            // Only the intro path passes the referrer on, together with show_pop_up set to true.
            if (getIntent() != null && getIntent().hasExtra("referrer")) {
                intent.putExtra("referrer", getIntent().getStringExtra("referrer"));
                intent.putExtra("show_pop_up", true);
            }
            intent.putExtra("look_type", lookType);
            startActivity(intent);
        }
        // Finishing keeps the splash out of the back stack. While paused it is done on resume.
        if (!isPaused) {
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // With the callback removed, an onConnect that fires in the background is missed;
        // awaitingConnect lets onResume make up for it.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
            L.d("callback removed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // A navigation deferred during the pause takes priority: it is launched now and the splash
        // finishes without re-adding the callback.
        if (onResumeIntent != null) {
            startActivity(onResumeIntent);
            finish();
        } else {
            if (MeteorSingleton.hasInstance()) {
                MeteorSingleton.getInstance().addCallback(this);
                L.d("callback added");
                // Replays onConnect only if a connection was started, has not yet been reported
                // and is now up; otherwise the re-added callback delivers it when it happens.
                if (awaitingConnect && MeteorSingleton.getInstance().isConnected()) {
                    onConnect(false);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // runnable and the notification branches all launch through this override, so none of them
        // starts a screen while the splash is in the background.
        if (isPaused) {
            onResumeIntent = intent;
        } else {
            super.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();
        // A link containing the post prefix is stored whole as the referrer; otherwise a
        // "referrer" extra is used, and with neither, nothing is stored.
        if (appLinkData != null && appLinkData.toString().contains("https://dl.shop.example/post/")) {
            BloggerDataController.getInstance().setReferrerString(appLinkData.toString());
        } else if (appLinkIntent != null && appLinkIntent.hasExtra("referrer")) {
            BloggerDataController.getInstance().setReferrerString(appLinkIntent.getStringExtra("referrer"));
        }
        afterVerificationOfCertificate();
    }

    private void afterVerificationOfCertificate() {
        lookType = getIntent().getStringExtra("look_type");
        if (lookType != null) {
            BloggerDataController.getInstance().setLookType(lookType);
        }
        if (getIntent().hasExtra("fromNotification")) {
            // A notification launch connects without checking the network, and routes straight
            // away when a singleton already exists.
            if (!MeteorSingleton.hasInstance()) {
                MeteorSingleton.createInstance(this, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
                MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
                MeteorSingleton.getInstance().addCallback(this);
                MeteorSingleton.getInstance().connect();
                awaitingConnect = true;
            } else {
                navigateToNotification();
            }
        } else {
            // A new connection is made only when no singleton exists, the device is online and
            // IS_LOG_IN is "false" or empty. For instance, IS_LOG_IN "true", or no network, skips
            // connecting and posts runnable directly, which then routes on its usual checks.
            if (!MeteorSingleton.hasInstance() && Utility.isInternetConnected(this) && (Utility.getPreferences(this, MeteorConstants.IS_LOG_IN).equals("false") || Utility.getPreferences(this, MeteorConstants.IS_LOG_IN).equals(""))) {
                L.d("connecting to meteor");
                MeteorSingleton.createInstance(this, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
                MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
                MeteorSingleton.getInstance().addCallback(this);
                MeteorSingleton.getInstance().connect();
                awaitingConnect = true;
            } else {
                // Also taken when a singleton already exists, so no new connection or
                // awaitingConnect is set up here.
                handler.postDelayed(runnable, SPLASH_DELAY);
            }
            // SDK setup and the static font fields in Constants are filled only on this
            // non-notification path.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(getApplication());
            Constants.FONT_REGULAR = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Constants.FONT_SEMIBOLD = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
            Constants.BOLD = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        }
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("onConnect");
        // Clearing the flag first stops onResume from replaying this connect.
        awaitingConnect = false;
        if (getIntent() != null && getIntent().hasExtra("fromNotification")) {
            navigateToNotification();
        } else {
            handler.postDelayed(runnable, SPLASH_DELAY);
        }

    }

    private void navigateToNotification() {
        L.d("From Notification");
        Intent mIntent;
        // A missing model falls back to the normal delayed routing below.
        NotificationDataModel notificationDataModel = getIntent().getParcelableExtra("fromNotification");
        if (notificationDataModel != null) {
            // Admin-sent notifications are counted on the server by a method call before any
            // routing.
            if (notificationDataModel.getAdmin_notification_id() != null) {
                MeteorSingleton.getInstance().call("countAdminPushNotificationClicked", new Object[]{notificationDataModel.getAdmin_notification_id()});
            }
            // photoLike and videoLike open HashTagDetailActivity, while photoComment,
            // videoComment, commentLike and replyLike open CommentSystemActivity, each with the
            // post id. follow opens ViewProfileNew. Each of these finishes the splash and uses
            // CLEAR_TASK with NEW_TASK so the target starts a fresh task.
            switch (notificationDataModel.getType()) {
                case "photoLike":
                    finish();
                    Intent intent = new Intent(this, HashTagDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                case "photoComment":
                    finish();
                    intent = new Intent(this, CommentSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                case "follow":
                    mIntent = new Intent(this, ViewProfileNew.class);
                    finish();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("fromNotification", true);
                    // Reads the first entries of the user_id and user_profile lists, so both must
                    // be non-empty; the display name is first and last name joined by a space,
                    // then capitalized.
                    mIntent.putExtra("user_id", notificationDataModel.getUser_id().get(0));
                    if (notificationDataModel.getUser_profile().get(0).getAppName() != null) {
                        mIntent.putExtra("app_name", notificationDataModel.getUser_profile().get(0).getAppName());
                    }
                    mIntent.putExtra("user_name", StringUtils.capitalizeFully(notificationDataModel.getUser_profile().get(0).getFirst_name() + " " + notificationDataModel.getUser_profile().get(0).getLast_name()));
                    mIntent.putExtra("user_photo", notificationDataModel.getUser_profile().get(0).getUser_photo());
                    startActivity(mIntent);
                    break;
                case "videoLike":
                    finish();
                    intent = new Intent(this, HashTagDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                case "videoComment":
                    finish();
                    intent = new Intent(this, CommentSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                case "commentLike":
                    finish();
                    intent = new Intent(this, CommentSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                case "replyLike":
                    finish();
                    intent = new Intent(this, CommentSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("post_id", notificationDataModel.getPost_id());
                    intent.putExtra("fromNotification", true);
                    startActivity(intent);
                    break;
                // An unmatched type falls back to normal routing after the delay.
                default:
                    handler.postDelayed(runnable, SPLASH_DELAY);
                    break;
            }
        } else {
            handler.postDelayed(runnable, SPLASH_DELAY);
        }
    }

    @Override
    public void onDisconnect() {
        // Disconnection only logs; it neither reroutes nor retries.
        L.d("onDisconnect");
    }

    @Override
    public void onException(Exception e) {
        L.d("onException " + e.getMessage());
        // A connection failure still routes the user after the usual delay, through runnable's
        // normal preference checks.
        handler.postDelayed(runnable, SPLASH_DELAY);
    }

    /**
     * Collection updates are only logged; this screen keeps no synced data.
     */
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        L.d("onDataAdded");
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        L.d("onDataChanged");
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("onDataRemoved");
    }
}
