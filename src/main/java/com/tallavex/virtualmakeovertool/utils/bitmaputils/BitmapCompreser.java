package com.tallavex.virtualmakeovertool.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.delight.android.ddp.MeteorConstants;

/**
 * Keeps pictures no larger than they need to be: photos for the makeover tool are decoded at
 * about the display width, and pictures for upload are cut down to the largest post width,
 * MeteorConstants.MAX_WIDTH.
 */
public class BitmapCompreser {

    private static int displayWidth = 1080;

    /**
     * Called once from ApplicationWrapper.onCreate to learn the display width.
     */
    public static void init(Context context) {
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Decodes the file at the smallest power-of-two sample size that keeps it at least as wide as
     * the display, then scales it down to the display width. A 4000 px photo on a 1080 px display
     * decodes at 2000 px and comes back 1080 px wide. Returns null if the file cannot be decoded.
     */
    public static Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= displayWidth) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= displayWidth) {
            return bitmap;
        }
        return getWidthDependentBitmap(bitmap, displayWidth);
    }

    /**
     * A picture wider than MeteorConstants.MAX_WIDTH is scaled down to that width, keeping its
     * ratio; a narrower one is returned as it is.
     */
    public static Bitmap getCompressedPostBitmapImage(Bitmap bitmap) {
        if (bitmap.getWidth() <= MeteorConstants.MAX_WIDTH) {
            return bitmap;
        }
        return getWidthDependentBitmap(bitmap, MeteorConstants.MAX_WIDTH);
    }

    /**
     * Scales the bitmap to the given width, keeping its ratio: 400x200 at width 100 gives 100x50.
     */
    public static Bitmap getWidthDependentBitmap(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
