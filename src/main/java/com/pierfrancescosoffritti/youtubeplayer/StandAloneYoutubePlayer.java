/*
 * Full-screen landscape activity hosting a YouTubePlayerView. Once the player reports ready, it
 * loads the video whose id comes in the launching intent's "id" extra. Playback then follows the
 * activity lifecycle: paused in onPause, played again in onResume and released in onDestroy.
 */
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallavex.R;

/**
 * This class represents the player in full screen mode.
 */
public class StandAloneYoutubePlayer extends AppCompatActivity {

    private YouTubePlayerView youtubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate and setContentView so the window is
        // built without an action bar and in landscape from the start; SENSOR_LANDSCAPE allows
        // either landscape direction as the device sensor reports.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_alone_youtube_player);

        youtubePlayer = (YouTubePlayerView) findViewById(R.id.youtubePlayer);
        // In this class, onReady is the only place a video is loaded, so loadVideo never runs
        // before the player has signalled readiness.
        youtubePlayer.initialize(new AbstractYouTubeListener() {
            @Override
            public void onReady() {
                super.onReady();
                // Reads the id extra from the launching intent and starts at time 0; a missing
                // extra makes getStringExtra return null, and that null is what loadVideo
                // receives.
                youtubePlayer.loadVideo(getIntent().getStringExtra("id"), 0);
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, ending the player's use when the activity is destroyed.
        youtubePlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and playing in onResume tie playback to whether the activity is in the
        // foreground.
        youtubePlayer.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first onResume right after
        // onCreate.
        if(youtubePlayer!=null)
            youtubePlayer.playVideo();
    }
}
