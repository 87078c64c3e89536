/*
 * Draws the values as a row of equal slots, each a third of the view's width, centred on
 * selectedItem, and turns each finished touch into either a click or a new selection. onTouchEvent
 * stores the down position in downX and decides only on the up event, so the two events must
 * arrive in that order. setSelectedItem takes any index as given and only redraws, with no
 * animation; only touch input clamps the index to the array.
 */
package com.tallavex.virtualmakeovertool.dialerview.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A one-line picker of texts: the selected text in the middle, its neighbours to either side.
 * Tapping a neighbour or swiping towards it selects it (PickerItemSelectListener); tapping the
 * selected text clicks it (PickerItemClickListener).
 */
public class HorizontalPicker extends View {

    public interface PickerItemClickListener {
        void onItemClicked(int index);
    }

    public interface PickerItemSelectListener {
        void onItemSelected(int index);
    }

    /**
     * Texts shown at once: the selected one and one on each side.
     */
    private static final int VISIBLE_ITEMS = 3;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private float downX;
    private PickerItemClickListener clickListener;
    private PickerItemSelectListener selectListener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CharSequence[] getValues() {
        return values;
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int index) {
        selectedItem = index;
        invalidate();
    }

    public void setOnItemClickedListener(PickerItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectedListener(PickerItemSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The line height is cast to int before doubling, so a height of 18.7 px gives 36, plus
        // padding; resolveSize lets an exact height spec win over this.
        int height = (int) (metrics.descent - metrics.ascent) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getWidth() / (float) VISIBLE_ITEMS;
        // Ascent is negative, so subtracting half of descent plus ascent puts the glyphs' middle
        // at the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < values.length; i++) {
            // With width 300 (slots of 100) and selectedItem 2, item 3 centres at 250, item 4 at
            // 350 (still drawn, partly clipped), and item 5 at 450 (skipped by the next check).
            float center = getWidth() / 2f + (i - selectedItem) * itemWidth;
            if (center < -itemWidth || center > getWidth() + itemWidth) {
                continue;
            }
            boolean selected = i == selectedItem;
            textPaint.setColor(selected ? Color.WHITE : Color.LTGRAY);
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Eight pixels narrower than the slot, so neighbouring texts never touch.
            CharSequence text = TextUtils.ellipsize(values[i], textPaint, itemWidth - 8, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), center, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Returning true on the down event is what makes the later up event reach this view.
            return true;
        }
        // Moves and cancels change nothing, and with no values a touch does nothing at all.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || values.length == 0) {
            return true;
        }
        float moved = event.getX() - downX;
        int index;
        // Past the touch slop, any swipe moves exactly one step, however far it went.
        if (Math.abs(moved) > touchSlop) {
            // a swipe to the left brings the next text in
            index = selectedItem + (moved < 0 ? 1 : -1);
        } else {
            // A tap picks the slot it landed in: with width 300, x = 260 gives round(1.1) = 1, the
            // next text; x = 40 gives -1, the previous one.
            index = selectedItem + Math.round((event.getX() - getWidth() / 2f) / (getWidth() / (float) VISIBLE_ITEMS));
        }
        // A tap or swipe beyond either end is held to the first or last index, which may be the
        // one already selected.
        index = Math.max(0, Math.min(values.length - 1, index));
        if (index == selectedItem) {
            // A clamped swipe does nothing, but a tap on the empty slot beyond a selected end item
            // counts as a click.
            if (Math.abs(moved) <= touchSlop && clickListener != null) {
                clickListener.onItemClicked(index);
            }
        } else {
            // The view redraws with the new selection before the listener is told.
            setSelectedItem(index);
            if (selectListener != null) {
                selectListener.onItemSelected(index);
            }
        }
        return true;
    }
}
