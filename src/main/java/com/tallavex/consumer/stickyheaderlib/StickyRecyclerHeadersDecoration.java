package com.tallavex.consumer.stickyheaderlib;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.tallavex.consumer.stickyheaderlib.caching.HeaderProvider;
import com.tallavex.consumer.stickyheaderlib.caching.HeaderViewCache;

/**
 * Draws the adapter's headers over a vertical list: each header sits above the first item of its
 * group, for which room is left above that item, and the header of the first visible item stays
 * at the top of the list until the next header pushes it away. Headers are only drawn, not added
 * to the list, so StickyRecyclerHeadersTouchListener reports taps on them. A negative header id
 * means no header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderProvider headerProvider;
    /** Where each header was drawn last, by the position of the item it belongs to. */
    private final SparseArray<Rect> headerRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        this.headerProvider = new HeaderViewCache(adapter);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            outRect.set(0, headerProvider.getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** True when the item starts a group: the first item, or its header id differs from the previous one. */
    private boolean hasNewHeader(int position) {
        if (position >= adapter.getItemCount() || adapter.getHeaderId(position) < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        headerRects.clear();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() || adapter.getHeaderId(position) < 0) {
                continue;
            }
            boolean sticky = headerRects.size() == 0;
            if (!sticky && !hasNewHeader(position)) {
                continue;
            }
            View header = headerProvider.getHeader(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (sticky) {
                top = hasNewHeader(position) ? Math.max(parent.getPaddingTop(), top) : parent.getPaddingTop();
                // the next group's header pushes this one up
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)) {
                        int nextTop = (int) next.getY() - headerProvider.getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            headerRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /** The position of the item whose header was drawn at (x, y), or -1. */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = headerRects.size() - 1; i >= 0; i--) {
            if (headerRects.valueAt(i).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    /** Where the header of the item at this position was drawn last, or null. */
    public Rect getHeaderRect(int position) {
        return headerRects.get(position);
    }

    public View getHeaderView(RecyclerView parent, int position) {
        return headerProvider.getHeader(parent, position);
    }

    /** Makes the headers again from the adapter, after its data changed. */
    public void invalidateHeaders() {
        headerProvider.invalidate();
        headerRects.clear();
    }
}
