/*
 * A GestureDetector claims every touch from the first down, so the double-tap listener set on it
 * gets taps and double taps. ripplePoints starts a 400 ms fade from opaque to clear that redraws
 * the view at each step, and onDraw strokes a white ring over the image while that fade runs.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The photo of the blemish fix. Its taps and double taps (in view coordinates) go to the
 * listener given; ripplePoints shows where a tap worked, as a ring of the brush size that fades.
 */
public class BlemishRemoveImageView extends AppCompatImageView {

    private final GestureDetector detector;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, rippleRadius;
    private ValueAnimator ripple;

    public BlemishRemoveImageView(Context context) {
        this(context, null);
    }

    public BlemishRemoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDown returns true so the detector keeps getting the rest of the gesture; without it no
        // tap would be recognised.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(Color.WHITE);
        // The ring is 2dp wide at any screen density.
        ripplePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        detector.setOnDoubleTapListener(listener);
    }

    /**
     * size is the brush's width in view pixels.
     */
    public void ripplePoints(int x, int y, int size) {
        // A new tap cancels the running fade so only the latest ring is drawn; the new animator
        // starts again from alpha 255.
        if (ripple != null) {
            ripple.cancel();
        }
        rippleX = x;
        rippleY = y;
        // Radius is half the brush width, e.g. a 40 px brush gives a 20 px ring.
        rippleRadius = size / 2f;
        ripple = ValueAnimator.ofInt(255, 0).setDuration(400);
        ripple.addUpdateListener(animation -> {
            ripplePaint.setAlpha((int) animation.getAnimatedValue());
            invalidate();
        });
        ripple.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because the detector reports a down as handled, ImageView's own touch handling is
        // skipped for the whole gesture.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the fade ends, isRunning is false and the next draw leaves the ring out.
        if (ripple != null && ripple.isRunning()) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
