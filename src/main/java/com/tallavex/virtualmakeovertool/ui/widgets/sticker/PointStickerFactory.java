/*
 * Draws a single Drawable as a sticker through the matrix inherited from StickerFactory, sized to
 * the drawable's intrinsic dimensions, and carries the padding, original image size and face point
 * it was created with. The matrix starts as identity, so the drawable sits at the origin until a
 * caller sets one.
 */
package com.tallavex.virtualmakeovertool.ui.widgets.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;

public class PointStickerFactory extends StickerFactory {

    protected static final String TAG = "PointStickerFactory";
    private Drawable mDrawable;
    private Rect mRealBounds;
    private float padding;
    private int originalImageWidth;
    private int originalImageHeight;
    private FacePoint facePoint;

    public PointStickerFactory(Drawable drawable, float padding, int originalImageWidth, int originalImageHeight, FacePoint facePoint) {
        mDrawable = drawable;
        this.padding = padding;
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
        this.facePoint = facePoint;
        mMatrix = new Matrix();
        // This must follow the drawable assignment, since getWidth and getHeight read it; the
        // bounds are fixed here, so after setDrawable the new drawable is still drawn at the first
        // drawable's size.
        mRealBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps this sticker's matrix from leaking into later drawing on the
        // same canvas.
        canvas.save();
        canvas.concat(mMatrix);
        mDrawable.setBounds(mRealBounds);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public float getPadding() {
        return padding;
    }

    public int getPaddingWithRaddius() {
        // The height is halved with integer division before the sum: padding 10.5 and height 201
        // give 10.5 + 100 = 110.5, truncated to 110.
        return (int) (getPadding() + getOriginalImageHeight() / 2);
    }

    public int getOriginalImageWidth() {
        return originalImageWidth;
    }

    public int getOriginalImageHeight() {
        return originalImageHeight;
    }

    @Override
    public void release() {
        super.release();
        if (mDrawable != null) {
            mDrawable = null;
        }
    }

    public FacePoint getFacePoint() {
        return facePoint;
    }
}
