/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener of the
 * YouTube player view library (an old version no registry serves): told when the player enters or
 * leaves full screen.
 */
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {

    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
