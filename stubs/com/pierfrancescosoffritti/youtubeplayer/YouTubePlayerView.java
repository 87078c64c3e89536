/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView of the YouTube player
 * view library (an old version no registry serves; its player is YouTube's web player in a
 * WebView, which Robolectric cannot play). It keeps the members the app calls: initialize,
 * loadVideo, playVideo, pauseVideo, isPlaying, isFullScreen, exitFullScreen, release,
 * addFullScreenListener, and the app's own additions setOnTryThisLookClickListener,
 * hideTryThisLookButton and showTryThisLookButton.
 */
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A 16:9 player, placed by a layout, whose screen shows the id of the video it was asked to load
 * and whether it plays ("▶ id") or is paused ("❚❚ id"). Its controls are the full-screen button,
 * which enters full screen (leaving is exitFullScreen, on Back), and the try-this-look button,
 * hidden until showTryThisLookButton. The player reports onReady on the main thread after
 * initialize, as the web player does once its page has loaded.
 */
public class YouTubePlayerView extends FrameLayout {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private final TextView tryThisLookButton;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private AbstractYouTubeListener listener;
    private OnTryThisLookClickListener tryThisLookListener;
    private String videoId;
    private boolean playing;
    private boolean fullScreen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = control("", Gravity.CENTER);
        TextView fullScreenButton = control("⛶", Gravity.BOTTOM | Gravity.START);
        fullScreenButton.setContentDescription("Full screen");
        fullScreenButton.setOnClickListener(view -> enterFullScreen());
        tryThisLookButton = control("Try this look", Gravity.BOTTOM | Gravity.END);
        tryThisLookButton.setVisibility(GONE);
        tryThisLookButton.setOnClickListener(view -> {
            if (tryThisLookListener != null)
                tryThisLookListener.onTryThisLookClick();
        });
    }

    private TextView control(String text, int gravity) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setTextColor(Color.WHITE);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        control.setPadding(padding, padding, padding, padding);
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return control;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param handleNetworkEvents the web player reloads when the network returns; the stand-in
     *                            needs no network
     */
    public void initialize(final AbstractYouTubeListener listener, boolean handleNetworkEvents) {
        this.listener = listener;
        mainThread.post(() -> {
            if (this.listener == listener)
                listener.onReady();
        });
    }

    public void loadVideo(String videoId, float startSeconds) {
        if (videoId == null || videoId.trim().isEmpty()) {
            if (listener != null)
                listener.onError(2);
            return;
        }
        this.videoId = videoId;
        playing = true;
        show();
    }

    public void playVideo() {
        if (videoId != null) {
            playing = true;
            show();
        }
    }

    public void pauseVideo() {
        playing = false;
        show();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void enterFullScreen() {
        if (fullScreen)
            return;
        fullScreen = true;
        for (YouTubePlayerFullScreenListener fullScreenListener : new ArrayList<>(fullScreenListeners))
            fullScreenListener.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!fullScreen)
            return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener fullScreenListener : new ArrayList<>(fullScreenListeners))
            fullScreenListener.onYouTubePlayerExitFullScreen();
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        fullScreenListeners.add(fullScreenListener);
    }

    /** Stops the player for good; a listener it still owes onReady does not get it. */
    public void release() {
        listener = null;
        playing = false;
        show();
    }

    public void setOnTryThisLookClickListener(OnTryThisLookClickListener listener) {
        tryThisLookListener = listener;
    }

    public void hideTryThisLookButton() {
        tryThisLookButton.setVisibility(GONE);
    }

    public void showTryThisLookButton() {
        tryThisLookButton.setVisibility(VISIBLE);
    }

    private void show() {
        screen.setText(videoId == null ? "" : (playing ? "▶ " : "❚❚ ") + videoId);
    }
}
