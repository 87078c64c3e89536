/*
 * Custom view that keeps a clamped degree value and a text, and redraws through postInvalidate
 * whenever either of them or the text color changes. onDraw fits the largest square inside the
 * padding and centres it. It then draws the faint rim, the progress arc and the vertically centred
 * text.
 */
package com.tallavex.consumer.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator over loading pictures: a faint full ring with an arc drawn clockwise
 * from the top, progress being the arc in degrees (0 to 360), and an optional text in the middle.
 */
public class ProgressWheel extends View {

    /**
     * Progress is counted in degrees, so a full circle is the maximum.
     */
    private static final int MAX_PROGRESS = 360;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String text = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        // Translucent white (alpha 0x44) for the rim; the bar is drawn in opaque white over it.
        rimPaint.setColor(0x44FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(0xFF000000);
    }

    /**
     * Sets the arc to the given degrees, clamped to 0..360.
     */
    public void setProgress(int degrees) {
        progress = Math.max(0, Math.min(MAX_PROGRESS, degrees));
        // postInvalidate may be called off the UI thread, so progress can be set from a background
        // loader.
        postInvalidate();
    }

    /**
     * One degree more.
     */
    public void incrementProgress() {
        incrementProgress(1);
    }

    /**
     * The given degrees more, stopping at a full circle.
     */
    public void incrementProgress(int degrees) {
        // Clamping in setProgress stops the wheel at a full circle: 350 plus 20 is stored as 360.
        setProgress(progress + degrees);
    }

    public void setText(String text) {
        // Null becomes empty, so the length check in onDraw never meets null.
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth() / 2;
        // For a view 200 wide and 100 tall with no padding, size is 100 and left is 50, which
        // centres the square horizontally.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Half of the stroke lies outside the drawn path, so insetting by half the stroke width
        // keeps the ring inside the square.
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 is at three o'clock, so -90 starts the arc at the top, and the sweep is the
        // stored degrees.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // The baseline is moved down by half of minus (descent plus ascent), and ascent is
        // negative, which centres the glyphs on the ring's centre.
        if (text.length() > 0)
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
