package com.tallavex.virtualmakeovertool.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Pages a list as it scrolls: when the user scrolls forward to within VISIBLE_THRESHOLD items of
 * the end, onLoadMore asks for the next page, once, until the list has grown. Works with linear
 * and staggered grid layout managers, vertical or (with horizontal = true) horizontal. A new
 * search starts over by setting previousTotal to 0. Dragging the list calls closeKeyBoard, which
 * the search lists override to close the keyboard.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * The item count when the last page arrived.
     */
    public int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;
    private int pagedTotal = 0;
    private final RecyclerView.LayoutManager layoutManager;
    private final boolean horizontal;

    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager, boolean horizontal) {
        this.layoutManager = layoutManager;
        this.horizontal = horizontal;
    }

    public abstract void onLoadMore(int currentPage);

    public void closeKeyBoard() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            closeKeyBoard();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ((horizontal ? dx : dy) <= 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        if (previousTotal < pagedTotal) {
            pagedTotal = previousTotal;
            currentPage = 1;
            loading = true;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            pagedTotal = totalItemCount;
        }
        if (!loading && totalItemCount - layoutManager.getChildCount() <= firstVisibleItem() + VISIBLE_THRESHOLD) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    private int firstVisibleItem() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int first = Integer.MAX_VALUE;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)) {
                first = Math.min(first, position);
            }
            return first == Integer.MAX_VALUE ? 0 : first;
        }
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }
}
