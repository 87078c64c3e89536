/*
 * Image view that draws draggable landmark dots as stickers over its image. placeLandmarks clears
 * the old stickers, builds one dot bitmap of pointSize pixels and caches it, then adds a
 * PointStickerFactory for each FacePoint, shifted so the dot is centred on that point. On
 * touch-down the view hit-tests the padded bounds of each sticker. It then moves the hit sticker
 * by the finger's total offset and tells an optional OnPointDragListener to show, move and hide
 * its window. setPointSize must be called before the first placeLandmarks, because a later size
 * change does not rebuild the cached dot.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.PointStickerFactory;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.StickerFactory;

import java.util.ArrayList;
import java.util.List;

public class FacePointView extends AppCompatImageView {

    private enum ActionMode{
        NONE,
        DRAG,
    }

    /**
     * showWindow fires on a down over a dot and moveWindow on each move of a held dot. hideWindow
     * fires on every up or cancel, even when no dot was hit.
     */
    public interface OnPointDragListener {
        void showWindow(PointStickerFactory staticFactory);
        void moveWindow(PointStickerFactory staticFactory);
        void hideWindow();
    }

    private ActionMode mCurrentMode = ActionMode.NONE;

    private List<StickerFactory> mStickerFactories = new ArrayList<>();
    private StickerFactory mHandlingStickerFactory;
    private Matrix mSizeMatrix = new Matrix();
    /**
     * Snapshot of the held sticker's matrix taken at touch-down. Each move rebuilds from it plus
     * the total finger offset, so per-event deltas never pile up.
     */
    private Matrix mDownMatrix = new Matrix();
    private Matrix mMoveMatrix = new Matrix();
    private RectF mStickerRect = new RectF();

    private float mDownX;
    private float mDownY;

    private OnPointDragListener onPointDragListener;

    private Bitmap pointBitmap;
    private float pointSize;

    public FacePointView(Context context) {
        this(context, null);
    }

    public FacePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the first sticker, in insertion order, whose padded bounds contain the down point,
     * so overlapping dots resolve to the one added earlier. Returns null when nothing is hit.
     */
    private StickerFactory findHandlingSticker() {
        for (StickerFactory sticker : mStickerFactories) {
            if (isInStickerArea(sticker, mDownX, mDownY)) {
                return sticker;
            }
        }
        return null;
    }

    private boolean isInStickerArea(StickerFactory sticker, float downX, float downY) {
        return sticker.getMappedBoundWithPadding().contains(downX, downY);
    }

    /**
     * Resets the sticker to a centring translation, then scales it about the view centre by half
     * the factor that fits it to the shorter view side. For example, a 400x800 view and a 100x100
     * sticker give offset (150, 350) and factor 4, scaled by 2, so the sticker spans x 100–300 and
     * y 300–500.
     */
    private void transformSticker(StickerFactory sticker) {
        if (sticker == null) {
            return;
        }

        if (mSizeMatrix != null) {
            mSizeMatrix.reset();
        }

        float offsetX = (getWidth() - sticker.getWidth()) / 2;
        float offsetY = (getHeight() - sticker.getHeight()) / 2;

        mSizeMatrix.postTranslate(offsetX, offsetY);

        float scaleFactor;
        if (getWidth() < getHeight()) {
            scaleFactor = (float) getWidth() / sticker.getWidth();
        } else {
            scaleFactor = (float) getHeight() / sticker.getHeight();
        }

        mSizeMatrix.postScale(scaleFactor / 2, scaleFactor / 2, getWidth() / 2, getHeight() / 2);
        sticker.getMatrix().reset();
        sticker.getMatrix().set(mSizeMatrix);
        invalidate();
    }

    public void addPoint(Bitmap bitmap, FacePoint facePoint) {
        StickerFactory sticker = new PointStickerFactory(new BitmapDrawable(getResources(), bitmap),
                8f, bitmap.getWidth(), bitmap.getHeight(), facePoint);
        // Shifts the dot by half its size so its centre lands on the landmark: a 16-pixel dot for
        // (120, 80) gets its top-left at (112, 72).
        sticker.getMatrix().postTranslate(facePoint.getX() - (bitmap.getWidth() / 2), facePoint.getY() - (bitmap.getHeight() / 2));
        mStickerFactories.add(sticker); //add to sticker container
    }

    public void clearAll() {
        // Dropping the held sticker first means a move arriving mid-drag cannot touch a released
        // sticker.
        mHandlingStickerFactory = null;
        for (StickerFactory sticker : mStickerFactories) {
            sticker.release();
        }
        mStickerFactories.clear();
        invalidate();
    }

    public float getPointSize() {
        return pointSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers are drawn after the image, in list order, so later dots paint over earlier
        // ones.
        for (StickerFactory factory : mStickerFactories) {
            if (factory != null) {
                factory.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mStickerRect.left = left;
            mStickerRect.top = top;
            mStickerRect.right = right;
            mStickerRect.bottom = bottom;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        for (int i = 0; i < mStickerFactories.size(); i++) {
            StickerFactory sticker = mStickerFactories.get(i);
            // Point stickers are skipped so that a resize does not re-centre and rescale them away
            // from their landmark positions. Any other sticker type is centred and fitted again.
            if (sticker != null && !(sticker instanceof PointStickerFactory)) {
                transformSticker(sticker);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX();
                mDownY = event.getY();

                mHandlingStickerFactory = findHandlingSticker();
                // A down that misses every dot is handed to the image view's own handling, and no
                // drag begins.
                if (mHandlingStickerFactory == null) {
                    mCurrentMode = ActionMode.NONE;
                    invalidate();
                    return super.onTouchEvent(event);
                } else if (onPointDragListener != null) {
                    // addPoint only ever adds PointStickerFactory instances, which is what makes
                    // this cast hold.
                    onPointDragListener.showWindow((PointStickerFactory) mHandlingStickerFactory);
                }

                mCurrentMode = ActionMode.DRAG;

                mDownMatrix.set(mHandlingStickerFactory.getMatrix());
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Drag the touched point along with the finger.
                if (mHandlingStickerFactory != null) {
                    mMoveMatrix.set(mDownMatrix);
                    // Example: a down at (50, 60) and a move to (58, 55) translate the down-time
                    // matrix by (8, -5).
                    mMoveMatrix.postTranslate(event.getX() - mDownX, event.getY() - mDownY);
                    mHandlingStickerFactory.getMatrix().reset();
                    mHandlingStickerFactory.getMatrix().set(mMoveMatrix);
                    invalidate();
                    if (onPointDragListener != null) {
                        onPointDragListener.moveWindow((PointStickerFactory) mHandlingStickerFactory);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // With no held sticker, later moves do nothing until a new down hits a dot.
                mHandlingStickerFactory = null;

                if (onPointDragListener != null) {
                    onPointDragListener.hideWindow();
                }

                invalidate();
                break;
            }
        }
        // Consuming the event keeps the move and up events of a gesture that started on a dot
        // flowing to this view.
        return true;
    }

    public void placeLandmarks(List<FacePoint> facePoints) {
        clearAll();
        // The dot is decoded and scaled only once, then reused for every point and every later
        // call. pointSize must be at least 1 by then, or createScaledBitmap throws.
        if (pointBitmap == null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            pointBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.dot_white);
            pointBitmap = Bitmap.createScaledBitmap(pointBitmap, (int) pointSize, (int) pointSize, false);
        }
        for (FacePoint facePoint: facePoints) {
            addPoint(pointBitmap, facePoint);
        }
        invalidate();
    }

    public void setOnPointDragListener(OnPointDragListener onPointDragListener) {
        this.onPointDragListener = onPointDragListener;
    }

    public void setPointSize(float pointSize) {
        // Only affects the dot bitmap if it is set before the first placeLandmarks, while no
        // cached dot exists yet.
        this.pointSize = pointSize;
    }

}
