package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars rated in whole stars from 0 to 5. Touching or sliding over the bar fills the stars up
 * to the finger; tapping the last filled star again, or sliding off the left edge, clears the
 * rating to 0. Each change of the value is reported to the OnRatingChangeListener.
 */
public class RatingBar extends View {

    private static final int STARS = 5;
    private static final int FILLED_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFD6D6D6;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingChangeListener onRatingChangeListener;
    private int rating;
    private int ratingAtDown;
    private boolean moved;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size the bar is five 40dp stars wide and one star high.
        int starSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * STARS, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cellWidth = getWidth() / (float) STARS;
        int touched = Math.max(0, Math.min(STARS, (int) Math.ceil(event.getX() / cellWidth)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ratingAtDown = rating;
                moved = false;
                setRating(touched);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != rating)
                    moved = true;
                setRating(touched);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && touched == ratingAtDown)
                    setRating(0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRating(int newRating) {
        if (newRating == rating)
            return;
        rating = newRating;
        invalidate();
        if (onRatingChangeListener != null)
            onRatingChangeListener.onRatingChange(rating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) STARS;
        float radius = Math.min(cellWidth, getHeight()) * 0.45f;
        for (int i = 0; i < STARS; i++) {
            float cx = cellWidth * i + cellWidth / 2;
            float cy = getHeight() / 2f;
            star.reset();
            // Ten points alternating between the outer radius and 0.4 of it, the first at the top.
            for (int p = 0; p < 10; p++) {
                double angle = Math.toRadians(-90 + 36 * p);
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0)
                    star.moveTo(x, y);
                else
                    star.lineTo(x, y);
            }
            star.close();
            paint.setColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
            canvas.drawPath(star, paint);
        }
    }
}
