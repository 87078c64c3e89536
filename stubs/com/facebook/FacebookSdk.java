/*
 * Stand-in for com.facebook.FacebookSdk of the Facebook SDK (a sign-in service no registry serves
 * for this build). It keeps the members the app calls: sdkInitialize, getApplicationContext and
 * getCacheDir. Nothing here reaches a network.
 */
package com.facebook;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context that the app's screens and the rest of the stand-in read.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static File getCacheDir() {
        return applicationContext.getCacheDir();
    }
}
