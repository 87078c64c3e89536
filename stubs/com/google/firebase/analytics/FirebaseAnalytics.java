/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (old Firebase API, served only in
 * androidx versions that lack these members). It keeps getInstance and
 * setAnalyticsCollectionEnabled.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The app logs no events of its own; there is nothing to collect or send here, on or off.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
