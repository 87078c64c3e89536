/*
 * Holds a single shared instance, created when the class loads, with two Bitmap slots that any
 * caller can set and read through getInstance. A value stays until it is replaced; nothing here
 * clears or recycles it.
 */
package com.tallavex.model;

import android.graphics.Bitmap;

public class BitmapSingleProfile {

    private static final BitmapSingleProfile ourInstance = new BitmapSingleProfile();
    Bitmap bitmap;
    Bitmap bitmapProfile;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmapProfile() {
        return bitmapProfile;
    }

    public void setBitmapProfile(Bitmap bitmapProfile) {
        this.bitmapProfile = bitmapProfile;
    }

    public static BitmapSingleProfile getInstance() {
        return ourInstance;
    }

    private BitmapSingleProfile() {
    }
}
