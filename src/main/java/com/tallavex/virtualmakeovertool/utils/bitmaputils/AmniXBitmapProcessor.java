package com.tallavex.virtualmakeovertool.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap operations of the makeover renderer. Every method returns a new bitmap and leaves its
 * argument as it was. Flip modes: 1 mirrors top to bottom, 2 mirrors left to right (as the left
 * earring and the left brow use it).
 */
public class AmniXBitmapProcessor {

    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    public static Bitmap flip(Bitmap bitmap, int mode) {
        return flip(bitmap, mode, false);
    }

    /**
     * filter smooths the pixels while they are moved.
     */
    public static Bitmap flip(Bitmap bitmap, int mode, boolean filter) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix(mode), filter);
    }

    /**
     * Flips by the mode, then turns the result by the given degrees (clockwise); the bitmap grows
     * to hold the turned picture.
     */
    public static Bitmap flipNrotate(Bitmap bitmap, int mode, float degrees) {
        Matrix matrix = flipMatrix(mode);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Matrix flipMatrix(int mode) {
        Matrix matrix = new Matrix();
        if (mode == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (mode == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        }
        return matrix;
    }

    /**
     * A mutable copy of the same size with everything outside the centred circle (of the shorter
     * side's diameter) made transparent.
     */
    public static Bitmap generateCircularBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * The average opaque colour of the bitmap; for the small skin patches the renderer samples,
     * the colour that dominates them. Fully transparent pixels are left out.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) {
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0) {
            return Color.TRANSPARENT;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    /**
     * A blurred copy, in plain Java: three box blurs of the given radius one after the other come
     * close to a Gaussian blur. Colours are weighted by their alpha while blurred, so a
     * half-transparent edge does not darken. The context is not needed for this.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        int r = Math.max(1, Math.round(radius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[][] channels = new int[4][pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            channels[0][i] = alpha;
            channels[1][i] = Color.red(pixels[i]) * alpha / 255;
            channels[2][i] = Color.green(pixels[i]) * alpha / 255;
            channels[3][i] = Color.blue(pixels[i]) * alpha / 255;
        }
        for (int pass = 0; pass < 3; pass++) {
            for (int[] channel : channels) {
                boxBlur(channel, width, height, r, true);
                boxBlur(channel, width, height, r, false);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int alpha = channels[0][i];
            pixels[i] = alpha == 0 ? Color.TRANSPARENT : Color.argb(alpha,
                    Math.min(255, channels[1][i] * 255 / alpha),
                    Math.min(255, channels[2][i] * 255 / alpha),
                    Math.min(255, channels[3][i] * 255 / alpha));
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Replaces every value by the mean of the 2r+1 values around it along rows (horizontal) or
     * columns, repeating the edge values beyond the border.
     */
    private static void boxBlur(int[] values, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            int sum = 0;
            for (int k = -r; k <= r; k++) {
                sum += values[start + clamp(k, length) * step];
            }
            for (int i = 0; i < length; i++) {
                line[i] = sum / (2 * r + 1);
                sum += values[start + clamp(i + r + 1, length) * step] - values[start + clamp(i - r, length) * step];
            }
            for (int i = 0; i < length; i++) {
                values[start + i * step] = line[i];
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
