/*
 * Serves as the base for drawable stickers whose placement is held in one Matrix: subclasses
 * supply size, padding and drawing, while the methods here map the local box, corners and center
 * through that matrix and read rotation and scale back out of it. Subclasses must create mMatrix
 * before any of these are called, since none of them check for null. A listener can be attached to
 * report selection, drag and deletion.
 */
package com.tallavex.virtualmakeovertool.ui.widgets.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;

public abstract class StickerFactory {

    protected static final String TAG = "StickerFactory";
    protected Matrix mMatrix;
    protected boolean mIsFlipped;
    private float custonRotation;
    private OnStickerEventListener onStickerEventListener;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract float getPadding();

    public void release() {
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix( Matrix matrix ) {
        // Copies the given values into the existing matrix instead of keeping the caller's object,
        // so later changes to the argument have no effect here.
        mMatrix.set(matrix);
    }

    public PointF getMappedCenterPoint() {
        PointF p = getCenterPoint();
        float mappedPoints[] = getMappedPoints(new float[] { p.x, p.y });
        return new PointF(mappedPoints[0], mappedPoints[1]);
    }

    public PointF getCenterPoint() {
        // Integer halves are used: a 101 by 50 sticker has its center at (50, 25).
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public RectF getMappedBound() {
        RectF boundF = new RectF();
        mMatrix.mapRect(boundF, getBound());
        return boundF;
    }

    public RectF getMappedBoundWithPadding() {
        RectF boundF = new RectF();
        mMatrix.mapRect(boundF, getBoundWithPadding());
        return boundF;
    }

    public float[] getMappedBoundPoints() {
        float[] mappedPoints = new float[8];
        // Receives four x,y pairs in the order top-left, top-right, bottom-left, bottom-right of
        // the unflipped box.
        mMatrix.mapPoints(mappedPoints, getBoundPoints());
        return mappedPoints;
    }

    public RectF getBound() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public RectF getBoundWithPadding() {
        // Padding extends only the right and bottom edges here, while getBoundPoints pads all four
        // sides.
        return new RectF(0, 0, getWidth() + getPadding(), getHeight() + getPadding());
    }

    public float[] getBoundPoints() {
        if ( !mIsFlipped ) {
            return new float[] {
                    0 - getPadding(), 0 - getPadding(),
                    getWidth() + getPadding(), 0 - getPadding(),
                    0 - getPadding(), getHeight() + getPadding(),
                    getWidth() + getPadding(), getHeight() + getPadding()};
        } else {
            // The flipped order swaps the left and right x values and leaves the padding out.
            return new float[] {
                    getWidth() , 0,
                    0 , 0,
                    getWidth(), getHeight(),
                    0, getHeight()};
        }
    }

    public float[] getMappedPoints(float[] points) {
        float[] mappedPoints = new float[points.length];
        mMatrix.mapPoints(mappedPoints, points);
        return mappedPoints;
    }

    public void setFlipped( boolean isFlipped ) {
        mIsFlipped = isFlipped;
    }

    public boolean isFlipped() {
        return mIsFlipped;
    }

    public float getRotation() {
        float[] points = new float[9];
        mMatrix.getValues(points);
        // For a pure rotation by t degrees the matrix holds cos t in MSCALE_X and -sin t in
        // MSKEW_X, so atan2 yields -t and the negation restores t; a 30 degree rotation returns
        // 30. The result is rounded to whole degrees.
        return Math.round(Math.atan2(points[Matrix.MSKEW_X], points[Matrix.MSCALE_X]) * (180 / Math.PI)) * -1;
    }

    public float getScaleX() {
        float[] points = new float[9];
        mMatrix.getValues(points);
        // This equals the horizontal scale only while the matrix has no rotation; once rotated,
        // this entry holds scale times cosine.
        return points[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        float[] points = new float[9];
        mMatrix.getValues(points);
        return points[Matrix.MSCALE_Y];
    }

    public void setOnStickerEventListener( OnStickerEventListener onStickerEventListener ) {
        this.onStickerEventListener = onStickerEventListener;
    }

    public OnStickerEventListener getOnStickerEventListener() {
        return onStickerEventListener;
    }

    public float getCustonRotation() {
        return custonRotation;
    }

    public void setCustonRotation(float custonRotation) {
        this.custonRotation = custonRotation;
    }

    public FacePoint getCurrentFacePoints() {
        // Maps the empty rect at the origin, giving the transformed origin point
        RectF boundF = new RectF();
        getMatrix().mapRect(boundF);
        return new FacePoint(boundF.left, boundF.top);
    }

    public interface OnStickerEventListener {

        void onStickerDeleted(String tag);

        void onStickerSelected();

        void onStickerDrag(StickerFactory stickerFactory );

        void onStickerDeselected();
    }

}
