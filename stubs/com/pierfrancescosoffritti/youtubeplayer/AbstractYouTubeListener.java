/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener of the YouTube
 * player view library (an old version no registry serves): what the player tells the app. The app
 * overrides onReady and onError.
 */
package com.pierfrancescosoffritti.youtubeplayer;

public abstract class AbstractYouTubeListener {

    /** The player can load videos now. */
    public void onReady() {
    }

    /** The player could not play; 2 means a missing or malformed video id. */
    public void onError(int error) {
    }
}
