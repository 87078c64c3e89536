package com.tallavex.virtualmakeovertool;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Edge-preserving skin smoothing of one photo. prepare() finds the skin (by its chroma) and the
 * local mean colour and brightness variance around every pixel; applySmoothing(level) then moves
 * each skin pixel towards its local mean by how flat its neighbourhood is (a local-statistics
 * filter), so pores and blemishes soften while the edges of eyes, brows and lips stay sharp.
 * Level 0 leaves the photo as it is; 100 smooths the most.
 */
public class AmniXSkinSmooth {

    private static AmniXSkinSmooth instance;

    private int width, height;
    private int[] pixels;
    private int[] result;
    private float[] skin;
    private float[] meanRed, meanGreen, meanBlue, variance;

    public static AmniXSkinSmooth getInstance() {
        if (instance == null) {
            instance = new AmniXSkinSmooth();
        }
        return instance;
    }

    /**
     * Takes the photo's pixels; with recycle set the photo is recycled once read.
     */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        result = null;
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void prepare() {
        int n = pixels.length;
        skin = new float[n];
        float[] red = new float[n], green = new float[n], blue = new float[n], luma = new float[n], lumaSquared = new float[n];
        for (int i = 0; i < n; i++) {
            int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
            red[i] = r;
            green[i] = g;
            blue[i] = b;
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            luma[i] = y;
            lumaSquared[i] = y * y;
            float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
            float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
            // skin chroma: Cb 77..127, Cr 133..173, fading out over 8 units outside
            skin[i] = Math.min(inRange(cb, 77, 127), inRange(cr, 133, 173));
        }
        // the neighbourhood is about 1/50 of the photo's longer side
        int radius = Math.max(1, Math.max(width, height) / 50);
        meanRed = boxMean(red, radius);
        meanGreen = boxMean(green, radius);
        meanBlue = boxMean(blue, radius);
        float[] meanLuma = boxMean(luma, radius);
        variance = boxMean(lumaSquared, radius);
        for (int i = 0; i < n; i++) {
            variance[i] = Math.max(0, variance[i] - meanLuma[i] * meanLuma[i]);
        }
    }

    public void applySmoothing(int level) {
        int n = pixels.length;
        result = new int[n];
        // the brightness deviation, in levels of 0..255, below which a neighbourhood counts as flat
        float flat = level * 0.5f;
        float flatSquared = flat * flat;
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            // 0 keeps the pixel, 1 takes the local mean
            float amount = flatSquared <= 0 ? 0 : skin[i] * flatSquared / (variance[i] + flatSquared);
            result[i] = Color.argb(Color.alpha(p),
                    mix(Color.red(p), meanRed[i], amount),
                    mix(Color.green(p), meanGreen[i], amount),
                    mix(Color.blue(p), meanBlue[i], amount));
        }
    }

    /**
     * A new mutable bitmap of the smoothed photo.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(result == null ? pixels : result, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void release() {
        pixels = result = null;
        skin = meanRed = meanGreen = meanBlue = variance = null;
        instance = null;
    }

    private static float inRange(float value, float low, float high) {
        float outside = value < low ? low - value : value > high ? value - high : 0;
        return Math.max(0, 1 - outside / 8f);
    }

    private static int mix(int value, float mean, float amount) {
        return Math.round(value + (mean - value) * amount);
    }

    /**
     * The mean of each pixel's (2 radius + 1) square, cut at the photo's borders: a box filter
     * along the rows, then along the columns, with running sums.
     */
    private float[] boxMean(float[] source, int radius) {
        float[] rows = new float[source.length];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            float sum = 0;
            int count = 0;
            for (int x = 0; x <= Math.min(radius, width - 1); x++) {
                sum += source[row + x];
                count++;
            }
            for (int x = 0; x < width; x++) {
                rows[row + x] = sum / count;
                int in = x + radius + 1, out = x - radius;
                if (in < width) {
                    sum += source[row + in];
                    count++;
                }
                if (out >= 0) {
                    sum -= source[row + out];
                    count--;
                }
            }
        }
        float[] mean = new float[source.length];
        for (int x = 0; x < width; x++) {
            float sum = 0;
            int count = 0;
            for (int y = 0; y <= Math.min(radius, height - 1); y++) {
                sum += rows[y * width + x];
                count++;
            }
            for (int y = 0; y < height; y++) {
                mean[y * width + x] = sum / count;
                int in = y + radius + 1, out = y - radius;
                if (in < height) {
                    sum += rows[in * width + x];
                    count++;
                }
                if (out >= 0) {
                    sum -= rows[out * width + x];
                    count--;
                }
            }
        }
        return mean;
    }
}
