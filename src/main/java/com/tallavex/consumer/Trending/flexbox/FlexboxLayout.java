/*
 * The measure pass fills flexLines and the layout pass reads them back, so layout relies on the
 * lines from the latest measure. onMeasure walks the children in order and measures each visible
 * one with its margins. It opens a new FlexLine when the current line already holds an item and
 * the next child would pass the width inside the padding. Each line records its first child index,
 * its child count and its tallest child. onLayout then places each line's children left to right
 * from the left padding and stacks the lines by their heights.
 */
package com.tallavex.consumer.Trending.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup that places its children left to right in their order and starts a new line when the
 * next child does not fit the width. The lines of the last measure are kept in getFlexLines.
 */
public class FlexboxLayout extends ViewGroup {

    /**
     * Rebuilt on every measure and read by onLayout. getFlexLines returns this same list, so
     * callers see it change on each measure.
     */
    private final List<FlexLine> flexLines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<FlexLine> getFlexLines() {
        return flexLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits, so all children end up on one line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        flexLines.clear();
        FlexLine line = null;
        int lineWidth = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = 0, childHeight = 0;
            // A GONE child still counts toward its line's itemCount, with zero width and height,
            // so each line's index range in onLayout stays contiguous.
            if (child.getVisibility() != GONE) {
                // Each child is measured against the whole width, not the space left on the
                // current line. Whether it fits is decided afterwards from its measured size.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            // The itemCount > 0 test keeps an oversized first child on its line instead of
            // creating an empty line. Example: with 300 px available and widths 120, 120 and 100,
            // the third child makes 340 > 300 and starts the second line.
            if (line == null || (line.itemCount > 0 && lineWidth + width > available)) {
                // The finished line's height is added before a new line replaces it; the last
                // line's height is added after the loop.
                if (line != null) height += line.height;
                line = new FlexLine();
                line.firstIndex = i;
                flexLines.add(line);
                lineWidth = 0;
            }
            line.itemCount++;
            line.height = Math.max(line.height, childHeight);
            lineWidth += width;
            // widest keeps the longest running line width, which becomes the wanted content width.
            widest = Math.max(widest, lineWidth);
        }
        if (line != null) height += line.height;
        // resolveSize lets an EXACTLY spec override the content size and caps the content size
        // under AT_MOST.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (FlexLine line : flexLines) {
            int left = getPaddingLeft();
            // The getChildCount bound guards against children removed since the last measure.
            for (int i = line.firstIndex; i < line.firstIndex + line.itemCount && i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Skipping a GONE child leaves left unchanged, so the child takes no room.
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin, childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
            // Lines are stacked by their tallest child; shorter children sit at the top of their
            // line.
            top += line.height;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Together with checkLayoutParams, this converts any other params, so the
        // MarginLayoutParams casts in onMeasure and onLayout succeed.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
