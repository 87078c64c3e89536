/*
 * Holds two bitmaps, a general one and a profile one, in one eagerly created instance reached
 * through getInstance, so any code in the process can set and read them.
 */
package com.tallavex.consumer.MyScreen;

import android.graphics.Bitmap;

public class BitmapSingle {
    Bitmap bitmap;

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

    Bitmap bitmapProfile;
    private static final BitmapSingle ourInstance = new BitmapSingle();

    public static BitmapSingle getInstance() {
        return ourInstance;
    }

    private BitmapSingle() {
    }
}
