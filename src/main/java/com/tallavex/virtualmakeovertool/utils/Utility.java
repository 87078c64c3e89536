package com.tallavex.virtualmakeovertool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.ApplicationWrapper;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.models.FacebookFriendsModel;
import com.tallavex.virtualmakeovertool.models.FollowerModel;
import com.tallavex.virtualmakeovertool.models.ratingservice.RegisterToken;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import im.delight.android.ddp.MeteorApplicationWrapper;
import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

/**
 * Shared helpers of the app: preferences, display and keyboard, number texts, the logged-in user
 * and the server calls that several screens make (follow, registration token).
 * com.tallavex.consumer.Utils.Utility extends this class, so both read and write the same
 * preferences file.
 */
public class Utility {

    private static final String PREFERENCES = "TALLAVEX_PREFERENCES";

    /**
     * Every value is a string ("true", "false", "0", ids, names). A null value removes the key.
     */
    public static void addPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never set or was removed, never null.
     */
    public static String getPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Upper-cases the first letter only: "eyeshadow" gives "Eyeshadow", as the makeover models
     * name their setters.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * A 3-digit colour code has each digit doubled, so "abc" gives "aabbcc"; any other code is
     * returned as it is.
     */
    public static String expandShortHex(String hexCode) {
        if (hexCode.length() != 3)
            return hexCode;
        StringBuilder sb = new StringBuilder(6);
        for (char c : hexCode.toCharArray())
            sb.append(c).append(c);
        return sb.toString();
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard whatever view has the focus.
     */
    public static void hideForcefullyKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps the soft keyboard up on this screen; it can be called from onCreate.
     */
    public static void showForcefullyKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The device's Android id, sent with logins and registration tokens.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The host of the address without "www.": "https://www.youtube.com/watch?v=x" gives
     * "youtube.com".
     */
    public static String getDomainNameFromUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * A count as plain digits, since callers parse the result back with Integer.parseInt: " 12"
     * gives "12"; text that is not a whole number, or a negative one, gives "0".
     */
    public static String formatNumber(String number) {
        try {
            return String.valueOf(Math.max(0, Long.parseLong(number.trim())));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Groups thousands with commas: "1234567" gives "1,234,567". Text that is not a whole number is
     * returned as it is.
     */
    public static String getCommaFormatedNumber(String number) {
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Decodes the photo at about the display width and turns it upright by its EXIF orientation.
     */
    public static Bitmap getRotatedBitmap(File file) {
        Bitmap bitmap = BitmapCompreser.getCompressedBitmap(file.getPath());
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            } else {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Whether one of the app's screens is started, as the ActivityTracker that ApplicationWrapper
     * registers counts them.
     */
    public static boolean isAppOnForeground(Context context) {
        Context application = context.getApplicationContext();
        return application instanceof ApplicationWrapper && ((ApplicationWrapper) application).activityTracker != null
                && ((ApplicationWrapper) application).activityTracker.isForeground();
    }

    /**
     * Creates the shared client when there is none (with AutoKillHelper listening, as every
     * screen that creates it does), adds the callback and connects.
     */
    public static void connectToMeteor(Context context, MeteorCallback callback) {
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(context, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
        }
        MeteorSingleton.getInstance().addCallback(callback);
        MeteorSingleton.getInstance().connect();
    }

    /**
     * The address of the logged-in user's account (emails[0].address of its "users" document), or
     * null without a user, a document or an email address (a phone account).
     */
    public static String getLoggedInUserEmail() {
        HashMap email = getLoggedInUserFirstEmail();
        return email == null ? null : (String) email.get("address");
    }

    /**
     * True when the logged-in user's account email is verified.
     */
    public static boolean isUserLoggedInWithVerifiedEmail() {
        HashMap email = getLoggedInUserFirstEmail();
        return email != null && Boolean.TRUE.equals(email.get("verified"));
    }

    private static HashMap getLoggedInUserFirstEmail() {
        if (!MeteorSingleton.hasInstance() || MeteorSingleton.getInstance().getLoggedInUser() == null) {
            return null;
        }
        ArrayList emails = (ArrayList) MeteorSingleton.getInstance().getLoggedInUser().getField("emails");
        return emails == null || emails.isEmpty() ? null : (HashMap) emails.get(0);
    }

    /**
     * Copies the logged-in user into the preferences that the screens read: user_id and
     * is_logged_in at once, and, once the user's document has arrived, the names, photo, gender
     * and email, with is_profile_filled "true" when a first name is set. Nothing changes when no
     * one is logged in.
     */
    public static void saveUserDetails(Context context) {
        if (context == null || !MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isLoggedIn()) {
            return;
        }
        addPreferences(context, "user_id", MeteorSingleton.getInstance().getUserId());
        addPreferences(context, MeteorConstants.IS_LOG_IN, "true");
        Document user = MeteorSingleton.getInstance().getLoggedInUser();
        if (user == null) {
            return;
        }
        HashMap profile = (HashMap) user.getField("profile");
        if (profile != null) {
            String firstName = (String) profile.get("first_name");
            addPreferences(context, "first_name", firstName);
            addPreferences(context, "last_name", (String) profile.get("last_name"));
            addPreferences(context, "user_photo", (String) profile.get("user_photo"));
            addPreferences(context, "gender", (String) profile.get("gender"));
            addPreferences(context, MeteorConstants.IS_PROFILE_FILLED, firstName != null && !firstName.isEmpty() ? "true" : "false");
        }
        String email = getLoggedInUserEmail();
        if (email != null) {
            addPreferences(context, "email", email);
        }
    }

    /**
     * Sends this device's push token with the app version and device details
     * (saveRegistationTokenAndRating). Sent, is_token_sent becomes "true"; failed, it stays
     * "false" and send_next_after holds the time after which the feed tries again, five minutes
     * on.
     */
    public static void sendRegistrationToken(final Context context) {
        if (!MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isConnected()) {
            return;
        }
        RegisterToken.ConsumerAppBean consumerApp = new RegisterToken.ConsumerAppBean();
        consumerApp.setRegistationToken(FirebaseInstanceId.getInstance().getToken());
        if (context.getApplicationContext() instanceof MeteorApplicationWrapper) {
            MeteorApplicationWrapper application = (MeteorApplicationWrapper) context.getApplicationContext();
            consumerApp.setApp_version_code(Integer.toString(application.getVersionCode()));
            consumerApp.setApp_version_name(application.getVersionName());
        }
        RegisterToken.DeviceInfoBean deviceInfo = new RegisterToken.DeviceInfoBean();
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setDevice(Build.DEVICE);
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setProduct(Build.PRODUCT);
        deviceInfo.setUniqueIdentifier(getDeviceId(context));
        deviceInfo.setOs("android");
        deviceInfo.setVersion(Integer.toString(Build.VERSION.SDK_INT));
        RegisterToken registerToken = new RegisterToken();
        registerToken.setConsumerApp(consumerApp);
        registerToken.setDeviceInfo(deviceInfo);
        MeteorSingleton.getInstance().call(MeteorConstants.SEND_REGISTRATION_TOKEN, new Object[]{new Gson().toJson(registerToken)}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                addPreferences(context, MeteorConstants.IS_TOKEN_SENT, "true");
            }

            @Override
            public void onError(String error, String reason, String details) {
                L.d("registration token not sent", error, reason);
                addPreferences(context, MeteorConstants.IS_TOKEN_SENT, "false");
                addPreferences(context, MeteorConstants.SEND_NEXT_AFTER, Long.toString(System.currentTimeMillis() + MeteorConstants.FIVE_MINUTES));
            }
        });
    }

    /**
     * Follow or unfollow from the people lists, labelled as they label it: "1 follower", else "N
     * followers". The row keeps the new count for its next bind and tap; the follow state is read
     * from the logged-in user's followings, which the server updates.
     */
    public static void followUnfollow(boolean isFollowing, ImageView button, String userId, int followersCount,
                                      TextView followersText, FollowerModel.ResultBean row, ColorProgressSpinner spinner) {
        follow(isFollowing, button, userId, followersCount, followersText, spinner, LABEL_ONE_FOLLOWER, row);
    }

    /**
     * As followUnfollow, for the Facebook friends list, which says "0 follower" too.
     */
    public static void followUnfollowForFacebook(boolean isFollowing, ImageView button, String userId, int followersCount,
                                                 TextView followersText, FacebookFriendsModel.ResultBean row, ColorProgressSpinner spinner) {
        follow(isFollowing, button, userId, followersCount, followersText, spinner, LABEL_UP_TO_ONE_FOLLOWER, row);
    }

    /**
     * Follow or unfollow from a profile, whose count shows the number alone.
     */
    public static void followUnfollowForUser(boolean isFollowing, ImageView button, String userId, int followersCount,
                                             TextView followersText) {
        follow(isFollowing, button, userId, followersCount, followersText, null, LABEL_NUMBER, null);
    }

    private static final int LABEL_NUMBER = 0;
    private static final int LABEL_ONE_FOLLOWER = 1;
    private static final int LABEL_UP_TO_ONE_FOLLOWER = 2;

    /**
     * Sends follow or unFollow for the user (the id without DDP's "-"), with the button disabled
     * and the spinner, if any, turning meanwhile. Done, the icon changes and the followers count
     * goes one up or down, in the label style of the screen and dimmed at 0 as the screens show it,
     * and the row, if any, takes the new count.
     */
    private static void follow(final boolean isFollowing, final ImageView button, String userId, final int followersCount,
                               final TextView followersText, final ColorProgressSpinner spinner, final int labelStyle,
                               final Object row) {
        button.setEnabled(false);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        String id = userId.startsWith("-") ? userId.substring(1) : userId;
        MeteorSingleton.getInstance().call(isFollowing ? MeteorConstants.UNFOLLOW_USER : MeteorConstants.FOLLOW_USER, new Object[]{id}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                done();
                button.setImageResource(isFollowing ? R.drawable.follow : R.drawable.following);
                int count = Math.max(0, followersCount + (isFollowing ? -1 : 1));
                if (row instanceof FollowerModel.ResultBean) {
                    ((FollowerModel.ResultBean) row).setFollowers_count(count);
                } else if (row instanceof FacebookFriendsModel.ResultBean) {
                    ((FacebookFriendsModel.ResultBean) row).setFollowers_count(count);
                }
                String number = formatNumber(Integer.toString(count));
                boolean singular = count == 1 || (count == 0 && labelStyle == LABEL_UP_TO_ONE_FOLLOWER);
                followersText.setText(labelStyle == LABEL_NUMBER ? number : number + (singular ? " follower" : " followers"));
                followersText.setAlpha(count == 0 ? .5f : 1f);
            }

            @Override
            public void onError(String error, String reason, String details) {
                done();
                showToast(button.getContext(), "Something went wrong , Please try again ");
            }

            private void done() {
                button.setEnabled(true);
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
            }
        });
    }
}
