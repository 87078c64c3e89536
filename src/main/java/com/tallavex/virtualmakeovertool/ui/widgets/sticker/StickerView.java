package com.tallavex.virtualmakeovertool.ui.widgets.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tallavex.virtualmakeovertool.models.AssetMetrices;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rendered photo with accessory stickers over it, placed in the photo's pixels. A tap
 * selects a sticker (a white frame with a delete mark at its top right corner); one finger drags
 * it, two fingers resize and rotate it about its centre; the mark deletes it. Each sticker's
 * listener hears of it. createBitmap flattens photo and stickers into one picture.
 */
public class StickerView extends AppCompatImageView {

    private enum Mode {NONE, DRAG, ZOOM}

    private final List<StickerFactory> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    private final Matrix toView = new Matrix();
    private final Matrix toPhoto = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private StickerFactory selected;
    private Mode mode = Mode.NONE;
    private PointF downPoint = new PointF();
    private PointF downCenter = new PointF();
    private float downDistance, downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
    }

    /**
     * Places the bitmap with its top left corner at topLeft, turned by the metrics' rotation when
     * they are given (the bitmap already has their size).
     */
    public void addSticker(Bitmap bitmap, FacePoint topLeft, LookModel.LooksBean look, String tag,
                           AssetMetrices metrics, StickerFactory.OnStickerEventListener listener) {
        StickerFactory sticker = new BitmapStickerFactoryIcon(bitmap, look, tag, 0);
        if (metrics != null) {
            sticker.getMatrix().postRotate(metrics.getRotation(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        sticker.getMatrix().postTranslate(topLeft.getX(), topLeft.getY());
        sticker.setOnStickerEventListener(listener);
        stickers.add(sticker);
        invalidate();
    }

    public List<StickerFactory> getAllStickers() {
        return stickers;
    }

    public boolean isStickerExists() {
        return !stickers.isEmpty();
    }

    public void clearAll() {
        for (StickerFactory sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        selected = null;
        mode = Mode.NONE;
        invalidate();
    }

    public AssetMetrices getResizedMetrices(int index) {
        return getResizedMetrices(stickers.get(index));
    }

    /**
     * The sticker's size as it is now drawn, and its rotation in degrees.
     */
    public AssetMetrices getResizedMetrices(StickerFactory sticker) {
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return new AssetMetrices(sticker.getWidth() * scale, sticker.getHeight() * scale, sticker.getRotation());
    }

    public LookModel.LooksBean getStickerLookBean(int index) {
        return getStickerLookBean(stickers.get(index));
    }

    public LookModel.LooksBean getStickerLookBean(StickerFactory sticker) {
        return ((BitmapStickerFactoryIcon) sticker).getLook();
    }

    /**
     * A new bitmap of the photo with every sticker drawn on it, without the selection frame.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (StickerFactory sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    private void updateMatrices() {
        toView.set(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        toView.invert(toPhoto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrices();
        canvas.save();
        canvas.concat(toView);
        for (StickerFactory sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
        if (selected != null) {
            float[] corners = selectedCorners();
            // corners: top left, top right, bottom left, bottom right
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], framePaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], framePaint);
            canvas.drawLine(corners[6], corners[7], corners[4], corners[5], framePaint);
            canvas.drawLine(corners[4], corners[5], corners[0], corners[1], framePaint);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(corners[2], corners[3], markRadius, markPaint);
            markPaint.setColor(Color.WHITE);
            float arm = markRadius / 2.5f;
            canvas.drawLine(corners[2] - arm, corners[3] - arm, corners[2] + arm, corners[3] + arm, markPaint);
            canvas.drawLine(corners[2] - arm, corners[3] + arm, corners[2] + arm, corners[3] - arm, markPaint);
        }
    }

    /**
     * The selected sticker's corners in view pixels.
     */
    private float[] selectedCorners() {
        float[] corners = selected.getMappedBoundPoints();
        toView.mapPoints(corners);
        return corners;
    }

    private PointF toPhoto(float x, float y) {
        float[] point = {x, y};
        toPhoto.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The top-most sticker under the photo point.
     */
    private StickerFactory findSticker(PointF point) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerFactory sticker = stickers.get(i);
            sticker.getMatrix().invert(inverse);
            float[] local = {point.x, point.y};
            inverse.mapPoints(local);
            if (local[0] >= -sticker.getPadding() && local[1] >= -sticker.getPadding()
                    && local[0] <= sticker.getWidth() + sticker.getPadding() && local[1] <= sticker.getHeight() + sticker.getPadding()) {
                return sticker;
            }
        }
        return null;
    }

    private PointF photoPointer(MotionEvent event, int index) {
        return toPhoto(event.getX(index), event.getY(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateMatrices();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (selected != null) {
                    float[] corners = selectedCorners();
                    if (Math.hypot(event.getX() - corners[2], event.getY() - corners[3]) <= markRadius) {
                        StickerFactory deleted = selected;
                        stickers.remove(deleted);
                        selected = null;
                        mode = Mode.NONE;
                        invalidate();
                        if (deleted.getOnStickerEventListener() != null) {
                            deleted.getOnStickerEventListener().onStickerDeleted(((BitmapStickerFactoryIcon) deleted).getTag());
                        }
                        deleted.release();
                        return true;
                    }
                }
                downPoint = photoPointer(event, 0);
                StickerFactory touched = findSticker(downPoint);
                if (touched == null) {
                    StickerFactory previous = selected;
                    selected = null;
                    mode = Mode.NONE;
                    invalidate();
                    if (previous != null && previous.getOnStickerEventListener() != null) {
                        previous.getOnStickerEventListener().onStickerDeselected();
                    }
                    return super.onTouchEvent(event);
                }
                if (touched != selected) {
                    selected = touched;
                    if (touched.getOnStickerEventListener() != null) {
                        touched.getOnStickerEventListener().onStickerSelected();
                    }
                }
                downMatrix.set(touched.getMatrix());
                mode = Mode.DRAG;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && mode != Mode.NONE && event.getPointerCount() >= 2) {
                    PointF first = photoPointer(event, 0), second = photoPointer(event, 1);
                    downDistance = (float) Math.hypot(second.x - first.x, second.y - first.y);
                    downAngle = (float) Math.toDegrees(Math.atan2(second.y - first.y, second.x - first.x));
                    downMatrix.set(selected.getMatrix());
                    downCenter = selected.getMappedCenterPoint();
                    mode = downDistance > 0 ? Mode.ZOOM : Mode.DRAG;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || mode == Mode.NONE) {
                    return true;
                }
                Matrix moved = new Matrix(downMatrix);
                if (mode == Mode.DRAG) {
                    PointF point = photoPointer(event, 0);
                    moved.postTranslate(point.x - downPoint.x, point.y - downPoint.y);
                } else if (event.getPointerCount() >= 2) {
                    PointF first = photoPointer(event, 0), second = photoPointer(event, 1);
                    float distance = (float) Math.hypot(second.x - first.x, second.y - first.y);
                    float angle = (float) Math.toDegrees(Math.atan2(second.y - first.y, second.x - first.x));
                    moved.postScale(distance / downDistance, distance / downDistance, downCenter.x, downCenter.y);
                    moved.postRotate(angle - downAngle, downCenter.x, downCenter.y);
                }
                selected.setMatrix(moved);
                invalidate();
                if (selected.getOnStickerEventListener() != null) {
                    selected.getOnStickerEventListener().onStickerDrag(selected);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = Mode.NONE;
                return true;
            default:
                return true;
        }
    }
}
