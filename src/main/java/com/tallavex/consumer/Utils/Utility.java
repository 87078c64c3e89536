package com.tallavex.consumer.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.ui.activity.BlokedUsersActivity;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.utils.L;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

/**
 * The consumer screens' helpers. The helpers they share with the makeover tool (preferences,
 * display, keyboard, counts, the logged-in user, following) come from the tool's Utility, which
 * this class extends, so both read and write the same preferences.
 */
public class Utility extends com.tallavex.virtualmakeovertool.utils.Utility {

    /**
     * Times in posts, comments and notifications are stored in UTC.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|watch\\?v=|/videos/|embed/|/v/)([^#&?/]+)");
    /**
     * Tool sessions, counted in count_down, after "maybe later" or a low rating before the rating
     * prompt comes back.
     */
    private static final int RATING_COUNT_DOWN = 3;

    public static int convertDpToPx(int dp, Context context) {
        return convertDpToPixel(dp, context);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Enter does not reach the field, so the text stays on one line.
     */
    public static void disableEnterKey(EditText editText) {
        editText.setOnKeyListener((view, keyCode, event) -> keyCode == KeyEvent.KEYCODE_ENTER);
    }

    /**
     * The value of the list closest to the number, the first of two equally close ones:
     * 700 among 540, 750 and 1080 gives 750.
     */
    public static int findNearestNumber(int number, List<Integer> values) {
        int nearest = values.get(0);
        for (int value : values) {
            if (Math.abs(value - number) < Math.abs(nearest - number)) {
                nearest = value;
            }
        }
        return nearest;
    }

    /**
     * The image size folder for a width, as "NNNxauto/": widths over 1080 take "1080xauto/", a
     * listed width itself, any other the nearest listed one.
     */
    public static String getPostImageDimension(int width) {
        if (width > MeteorConstants.MAX_WIDTH) {
            return MeteorConstants.AUTO_x1080;
        }
        List<Integer> dimensions = MeteorConstants.getPostImageDimensions();
        return (dimensions.contains(width) ? width : findNearestNumber(width, dimensions)) + MeteorConstants.AUTO;
    }

    /**
     * The image size folder for the display width.
     */
    public static String getPostImageDimension(Context context) {
        return getPostImageDimension(getDisplayWidth(context));
    }

    /**
     * How long ago the time was: "just now", "5 mins ago", "1 hour ago", "3 days ago", and the
     * date ("12 Mar 2018") after a week.
     */
    public static String formatTime(long millis) {
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + (minutes == 1 ? " min ago" : " mins ago");
        } else if (minutes < 24 * 60) {
            return minutes / 60 + (minutes / 60 == 1 ? " hour ago" : " hours ago");
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + (minutes / (24 * 60) == 1 ? " day ago" : " days ago");
        }
        return formatStartedTime(millis);
    }

    /**
     * As formatTime, for a date in the text form the server writes into activities and
     * notifications, "Mon Mar 12 2018 10:20:30 GMT+0000 (UTC)", of which callers pass the part
     * before "GMT". Text in another form is returned as it is.
     */
    public static String formatTimeTwo(String date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(UTC);
        try {
            return formatTime(format.parse(date.trim()).getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The day, month and year, "12 Mar 2018".
     */
    public static String formatStartedTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        format.setTimeZone(UTC);
        return format.format(new Date(millis));
    }

    /**
     * The count in bold, then the label: "12 Likes".
     */
    public static CharSequence createSpannableText(String count, String label) {
        SpannableStringBuilder text = new SpannableStringBuilder(count);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text.append(" ").append(label);
    }

    /**
     * Makes every #hashtag of the text bold and tappable; a tap opens the hashtag search for it,
     * as a hashtag of a comment does.
     */
    public static void createHashTagClick(final Context context, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            final String keyword = matcher.group();
            text.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new MyClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, HashTagSearchActivity.class).putExtra("keyword", keyword));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#313131"));
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The video id of a YouTube address: watch?v=ID, youtu.be/ID or embed/ID. Null when there is
     * none.
     */
    public static String getVideoId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Loads the cover picture and shows the part that the user placed in the cover frame
     * (coordinate x, y, width, height in the picture's pixels, cut to the picture), or the whole
     * picture without coordinates.
     */
    public static void getBitmapFromURL(final String url, final ImageView imageView, final Map coordinate) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try (InputStream input = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    if (bitmap == null || coordinate == null) {
                        return bitmap;
                    }
                    int x = Math.min(((Number) coordinate.get("x")).intValue(), bitmap.getWidth() - 1);
                    int y = Math.min(((Number) coordinate.get("y")).intValue(), bitmap.getHeight() - 1);
                    int width = Math.min(((Number) coordinate.get("width")).intValue(), bitmap.getWidth() - x);
                    int height = Math.min(((Number) coordinate.get("height")).intValue(), bitmap.getHeight() - y);
                    return Bitmap.createBitmap(bitmap, Math.max(0, x), Math.max(0, y), Math.max(1, width), Math.max(1, height));
                } catch (Exception e) {
                    L.wtf(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Shows a hidden banner (the verify-email bar) by sliding it down from above its place.
     */
    public static void slideDownAnimation(Context context, View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(context, -1, 0));
    }

    /**
     * Slides a shown banner up out of sight, then hides it.
     */
    public static void slideUpAnimation(Context context, final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = slide(context, 0, -1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Moves a view vertically by multiples of its own height.
     */
    private static Animation slide(Context context, float fromHeights, float toHeights) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromHeights, Animation.RELATIVE_TO_SELF, toHeights);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        return animation;
    }

    /**
     * A user who signed in with a phone number: logged in, and the account has no email address.
     */
    public static boolean isUserLoggedInWithPhone() {
        return MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn()
                && MeteorSingleton.getInstance().getLoggedInUser() != null && getLoggedInUserEmail() == null;
    }

    /**
     * Creates the shared client when there is none, and connects it unless it is connected or
     * connecting.
     */
    public static void checkMeteorConnection(Context context) {
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(context, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
        }
        MeteorSingleton.getInstance().connect();
    }

    /**
     * Reports a post (by its sub-post id) or a user (by user id) to the server (reportPost).
     */
    public static void report(final Activity activity, String id) {
        MeteorSingleton.getInstance().call(MeteorConstants.REPORT, new Object[]{serverId(id)}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                showToast(activity, "Reported. Thank you for letting us know.");
            }

            @Override
            public void onError(String error, String reason, String details) {
                showToast(activity, "Something went wrong , Please try again ");
            }
        });
    }

    /**
     * Blocks the user (block); the profile's menu then offers "Unblock".
     */
    public static void blockUser(final Activity activity, String userId) {
        MeteorSingleton.getInstance().call(MeteorConstants.BLOCK, new Object[]{serverId(userId)}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ((ViewProfileNew) activity).blockTextToggle("Unblock");
            }

            @Override
            public void onError(String error, String reason, String details) {
                showToast(activity, "Something went wrong , Please try again ");
            }
        });
    }

    /**
     * Unblocks the user (unblock). From the blocked users list (a position of 0 or more) the row
     * goes; from a profile (position -1) its menu offers "Block" again.
     */
    public static void unBlockUser(final Context context, String userId, final int position) {
        MeteorSingleton.getInstance().call(MeteorConstants.UNBLOCK, new Object[]{serverId(userId)}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (position >= 0) {
                    ((BlokedUsersActivity) context).removeItem(position);
                } else {
                    ((ViewProfileNew) context).blockTextToggle("Block");
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                showToast(context, "Something went wrong , Please try again ");
            }
        });
    }

    /**
     * Ids go to the server without the "-" that DDP puts before them.
     */
    private static String serverId(String id) {
        return id.startsWith("-") ? id.substring(1) : id;
    }

    /**
     * A rating that could not be sent (response_rating, with response_sent "false") waits.
     */
    public static boolean isPendingRating(Context context) {
        return getPreferences(context, MeteorConstants.RESPONSE_SENT).equals("false")
                && !getPreferences(context, MeteorConstants.RESPONSE).isEmpty();
    }

    /**
     * Sends the waiting rating (saveRegistationTokenAndRating) when connected. Sent, it no longer
     * waits, and after a high rating the prompt is done for good (final_rating "true").
     */
    public static void sendPendingRatingRequest(final Context context) {
        if (!MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isConnected()) {
            return;
        }
        String json = getPreferences(context, MeteorConstants.RESPONSE);
        MeteorSingleton.getInstance().call(MeteorConstants.RATING_SERVICE, new Object[]{json}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                addPreferences(context, MeteorConstants.RESPONSE_SENT, "true");
                if (getPreferences(context, MeteorConstants.HIGH_RATING).equals("true")) {
                    addPreferences(context, MeteorConstants.RATING_ON_PLAY_STORE, "true");
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                L.d("pending rating not sent", error, reason);
            }
        });
    }

    /**
     * The user chose "maybe later" and has used the makeover tool RATING_COUNT_DOWN times since.
     */
    public static boolean isMayBeLaterCondition(Context context) {
        return getPreferences(context, MeteorConstants.MAY_BE_LATER).equals("true") && countDownReached(context);
    }

    /**
     * Ask for a rating once the makeover tool has been used, unless the user has rated or chosen
     * "maybe later"; after a low rating, ask again when the count-down is reached.
     */
    public static boolean shouldShowDialog(Context context) {
        if (getPreferences(context, MeteorConstants.LOW_RATING).equals("true")) {
            return getPreferences(context, MeteorConstants.START_COUNT_DOWN).equals("true") && countDownReached(context);
        }
        return getPreferences(context, MeteorConstants.FIRST_TIME_TOOL_USED).equals("true")
                && !getPreferences(context, MeteorConstants.HIGH_RATING).equals("true")
                && !getPreferences(context, MeteorConstants.MAY_BE_LATER).equals("true");
    }

    private static boolean countDownReached(Context context) {
        try {
            return Integer.parseInt(getPreferences(context, MeteorConstants.COUNT_DOWN)) >= RATING_COUNT_DOWN;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
