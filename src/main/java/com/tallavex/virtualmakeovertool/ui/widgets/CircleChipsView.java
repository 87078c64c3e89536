/*
 * setColors stores the list and asks for a new layout, since the width depends on the number of
 * chips. onMeasure takes the height from the spec and sizes the width with getWidth for chips of
 * that height; onDraw places each chip's centre one radius right of the one before.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours of a multi-layer product as a row of round chips as tall as the view, each
 * overlapping the one before by half; when selected the row is ringed in white.
 */
public class CircleChipsView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> colors = new ArrayList<>();

    public CircleChipsView(Context context) {
        this(context, null);
    }

    public CircleChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The width of count chips of chipSize pixels.
     */
    public static int getWidth(int chipSize, int count) {
        // The first chip counts in full and each further one adds half, e.g. 3 chips of 40 px give
        // 40 + 2*40/2 = 80 px; the product is halved once, so an odd total loses one pixel.
        return count <= 0 ? 0 : chipSize + (count - 1) * chipSize / 2;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The measured width comes from the height, so chips stay round whatever width the parent
        // offers, within resolveSize's limits.
        setMeasuredDimension(resolveSize(getWidth(height, colors.size()), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float inset = ring.getStrokeWidth();
        for (int i = 0; i < colors.size(); i++) {
            // Centres step by one radius, so with radius 20 they fall at 20, 40, 60.
            float center = radius + i * radius;
            fill.setColor(colors.get(i));
            // Each fill is shrunk by the ring's stroke width; the ring, centred half a stroke
            // inside the edge, then covers the fill's border and stays inside the view's top and
            // bottom.
            canvas.drawCircle(center, radius, radius - inset, fill);
            if (isSelected()) {
                canvas.drawCircle(center, radius, radius - inset / 2, ring);
            }
        }
    }
}
