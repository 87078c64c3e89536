/*
 * Stand-in for com.jin.gpuimage.a of the GPU camera library com.jin.gpuimage (obfuscated, served
 * by no registry): a camera filter, made by name with a.a(String). The app makes the beautify
 * filter and sets its level through BeautyFilterHelper, which calls setLevel.
 */
package com.jin.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The library picks its filters by name; the app asks only for "BeautifyFilter", the one filter
 * the stand-in has. Beautifying smooths the skin: a blurred copy of the frame is laid over it, more opaque the higher
 * the level (0 leaves the frame as it is, 1 lays the blur at half opacity).
 */
public class a {

    private float level;
    d camera;

    private a() {
    }

    public static a a(String name) {
        return new a();
    }

    /**
     * @param level 0 to 1
     */
    public void setLevel(float level) {
        this.level = Math.max(0f, Math.min(1f, level));
        if (camera != null)
            camera.render();
    }

    Bitmap apply(Bitmap frame) {
        if (level == 0f)
            return frame;
        Bitmap small = Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / 6), Math.max(1, frame.getHeight() / 6), true);
        Bitmap blur = Bitmap.createScaledBitmap(small, frame.getWidth(), frame.getHeight(), true);
        Bitmap out = frame.isMutable() ? frame : frame.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(level * 128));
        new Canvas(out).drawBitmap(blur, 0, 0, paint);
        return out;
    }
}
