package com.tallavex.consumer.stickyheaderlib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports taps on the headers that a StickyRecyclerHeadersDecoration draws. Those headers are
 * pictures, so their views get no touches of their own: a tap on a clickable view inside a header
 * performs that view's click and is reported through onHeaderClick; a tap anywhere else on the
 * header goes to onMainHeaderClick, with the event, so that the listener can tell by where it fell
 * what was meant. Taps on a header do not reach the items under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final StickyRecyclerHeadersDecoration decoration;
    private final GestureDetector tapDetector;
    private OnHeaderClickListener onHeaderClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId, MotionEvent e);

        void onMainHeaderClick(int position, long headerId, MotionEvent e);
    }

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView, final StickyRecyclerHeadersDecoration decoration) {
        this.decoration = decoration;
        tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1 || onHeaderClickListener == null) {
                    return false;
                }
                View header = decoration.getHeaderView(recyclerView, position);
                long headerId = ((StickyRecyclerHeadersAdapter) recyclerView.getAdapter()).getHeaderId(position);
                Rect rect = decoration.getHeaderRect(position);
                View tapped = findClickable(header, (int) e.getX() - rect.left, (int) e.getY() - rect.top);
                if (tapped != null && tapped != header) {
                    tapped.performClick();
                    onHeaderClickListener.onHeaderClick(header, position, headerId, e);
                } else {
                    onHeaderClickListener.onMainHeaderClick(position, headerId, e);
                }
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    /** The innermost clickable view at (x, y), in the coordinates of view, or null. */
    private static View findClickable(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // the detector sees every event of a gesture; a gesture that starts on a header belongs to this listener
        if (tapDetector.onTouchEvent(e)) {
            return true;
        }
        return e.getActionMasked() == MotionEvent.ACTION_DOWN && decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        tapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
