package com.tallavex.imagecropnew.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a crop frame of a set aspect ratio, the largest such frame that fits the
 * view, centred, with the rest dimmed. The picture starts centred and just covering the frame; one
 * finger moves it and two fingers zoom it (up to MAX_ZOOM times), and it never leaves a gap inside
 * the frame. The crop is the part of the picture under the frame, in the bitmap's pixels.
 */
public class ImageCropView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int ratioWidth = 1;
    private int ratioHeight = 1;
    private RectF pendingCrop;
    private float lastX;
    private float lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Sets the frame's width:height, e.g. (3, 1) for a cover, and puts the picture back to its
     * starting place under the new frame.
     */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        placeFrame();
        resetPicture();
    }

    /**
     * A null bitmap shows nothing and crops to nothing.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        pendingCrop = null;
        super.setImageBitmap(bitmap);
        resetPicture();
    }

    /**
     * Moves and zooms the picture so that this part of it, in the bitmap's pixels, fills the frame
     * (from its left and top edges when its ratio differs). An empty rectangle changes nothing.
     */
    public void setCropRect(RectF crop) {
        if (bitmap == null || crop.width() <= 0 || crop.height() <= 0)
            return;
        if (frame.isEmpty()) {
            pendingCrop = new RectF(crop);
            return;
        }
        float pixels = pixelsPerUnit();
        float scale = frame.width() / (crop.width() / pixels);
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.left - crop.left / pixels * scale, frame.top - crop.top / pixels * scale);
        keepFrameCovered();
    }

    public CropInfo getCropInfo() {
        return new CropInfo(croppedRect());
    }

    /**
     * The part of the bitmap under the frame, or null when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null)
            return null;
        RectF crop = croppedRect();
        int left = Math.round(crop.left);
        int top = Math.round(crop.top);
        int width = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The crop in the bitmap's pixels. */
    public static class CropInfo {

        private final RectF croppedRect;

        CropInfo(RectF croppedRect) {
            this.croppedRect = croppedRect;
        }

        public RectF getCroppedRect() {
            return croppedRect;
        }
    }

    private RectF croppedRect() {
        if (bitmap == null)
            return new RectF();
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (frame.isEmpty()) {
            // Not laid out yet: the crop set for later, else the centred part of the frame's ratio.
            if (pendingCrop != null)
                return new RectF(pendingCrop);
            float scale = Math.min(bounds.width() / ratioWidth, bounds.height() / ratioHeight);
            float width = ratioWidth * scale;
            float height = ratioHeight * scale;
            return new RectF((bounds.width() - width) / 2, (bounds.height() - height) / 2,
                    (bounds.width() + width) / 2, (bounds.height() + height) / 2);
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF crop = new RectF(frame);
        inverse.mapRect(crop);
        float pixels = pixelsPerUnit();
        crop.set(crop.left * pixels, crop.top * pixels, crop.right * pixels, crop.bottom * pixels);
        if (!crop.intersect(bounds))
            crop.setEmpty();
        return crop;
    }

    /**
     * Bitmap pixels per unit of the drawable, whose size the display density may have scaled.
     */
    private float pixelsPerUnit() {
        return (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeFrame();
        RectF crop = pendingCrop;
        pendingCrop = null;
        resetPicture();
        if (crop != null)
            setCropRect(crop);
    }

    private void placeFrame() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            frame.setEmpty();
            return;
        }
        float scale = Math.min(width / ratioWidth, height / ratioHeight);
        float left = getPaddingLeft() + (width - ratioWidth * scale) / 2;
        float top = getPaddingTop() + (height - ratioHeight * scale) / 2;
        frame.set(left, top, left + ratioWidth * scale, top + ratioHeight * scale);
        invalidate();
    }

    /** Centres the picture at the smallest size that covers the frame. */
    private void resetPicture() {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.isEmpty())
            return;
        float scale = coverScale(drawable);
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                frame.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    private float coverScale(Drawable drawable) {
        return Math.max(frame.width() / drawable.getIntrinsicWidth(), frame.height() / drawable.getIntrinsicHeight());
    }

    /** Holds the zoom between covering the frame and MAX_ZOOM times that, and closes any gap. */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.isEmpty())
            return;
        float[] values = new float[9];
        matrix.getValues(values);
        float min = coverScale(drawable);
        float scale = values[Matrix.MSCALE_X];
        float wanted = Math.max(min, Math.min(scale, min * MAX_ZOOM));
        if (wanted != scale)
            matrix.postScale(wanted / scale, wanted / scale, frame.centerX(), frame.centerY());
        RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(picture);
        float dx = picture.left > frame.left ? frame.left - picture.left
                : picture.right < frame.right ? frame.right - picture.right : 0;
        float dy = picture.top > frame.top ? frame.top - picture.top
                : picture.bottom < frame.bottom ? frame.bottom - picture.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null)
            return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the finger that stays, so the picture does not jump.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty())
            return;
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
