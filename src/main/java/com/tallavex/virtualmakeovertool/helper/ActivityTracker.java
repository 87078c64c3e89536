package com.tallavex.virtualmakeovertool.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started screens, so Utility.isAppOnForeground can tell whether the user sees
 * the app (a push then goes to the feed's dialog instead of the notification bar).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private int startedActivities;

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
