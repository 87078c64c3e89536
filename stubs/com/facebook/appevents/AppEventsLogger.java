/*
 * Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook SDK (a sign-in service no
 * registry serves for this build). The app only reports its activation.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * The real SDK sends an "app activated" event to Facebook's analytics; there is nobody to send
     * it to here.
     */
    public static void activateApp(Application application) {
    }
}
