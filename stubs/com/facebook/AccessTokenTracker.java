/*
 * Stand-in for com.facebook.AccessTokenTracker of the Facebook SDK (a sign-in service no registry
 * serves for this build): told whenever the current access token changes.
 */
package com.facebook;

/**
 * Tracks from construction on, as the real one does. Trackers are held weakly, so a finished
 * screen's tracker goes with it.
 */
public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        AccessToken.TRACKERS.add(this);
    }

    public void stopTracking() {
        AccessToken.TRACKERS.remove(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
