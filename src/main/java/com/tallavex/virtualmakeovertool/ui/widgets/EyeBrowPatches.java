/*
 * Renders a square ARGB bitmap holding a blurred, filled circle in one colour, shaded radially
 * from opaque at the centre to slightly translucent at the edge.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;

public class EyeBrowPatches {

    private int width, height; //width & height in pixels
    private int color;

    public EyeBrowPatches(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    /**
     * Keeps the RGB channels and swaps in the new alpha, so 0xFF112233 with alpha 200 becomes
     * 0xC8112233.
     */
    private @ColorInt int changeAlpha(@ColorInt @IntRange(from = 0, to = 255) int prependedColor, @IntRange(from = 0, to = 255) int alpha) {
        return Color.argb(alpha, Color.red(prependedColor), Color.green(prependedColor), Color.blue(prependedColor));
    }

    public Bitmap getBitmap() {

        // The gradient is centred and its radius is the full width, so inside the drawn circle
        // (radius width/2) it only reaches about halfway towards alpha 200. Beyond the radius,
        // CLAMP holds the edge colour.
        RadialGradient gradient = new RadialGradient(width / 2, height / 2, width, color, changeAlpha(color, 200), Shader.TileMode.CLAMP);
        Paint rectPaint = new Paint();
        rectPaint.setDither(true);
        rectPaint.setAntiAlias(true);
        // An 80-pixel normal blur feathers the circle's outline.
        rectPaint.setMaskFilter(new BlurMaskFilter(80, BlurMaskFilter.Blur.NORMAL));
        rectPaint.setShader(gradient);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap = AmniXBitmapProcessor.generateCircularBitmap(bitmap);
        Canvas mCanvas = new Canvas(bitmap);
        // The circle's diameter equals the width, so when the height is smaller its top and bottom
        // fall outside the bitmap.
        mCanvas.drawCircle(width / 2, height / 2, width / 2, rectPaint);
        return bitmap;
    }
}
