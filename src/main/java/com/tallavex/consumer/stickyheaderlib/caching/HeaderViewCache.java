package com.tallavex.consumer.stickyheaderlib.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.consumer.stickyheaderlib.StickyRecyclerHeadersAdapter;

/**
 * Makes each header view once per header id, through the adapter, measured and laid out to the
 * list's width so that it can be drawn; it is made again when the list's width changes.
 */
public class HeaderViewCache implements HeaderProvider {
    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewCache(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        // the layout manager knows the list's width already while the list is measured
        int width = parent.getLayoutManager() != null ? parent.getLayoutManager().getWidth() : parent.getWidth();
        View header = headerViews.get(headerId);
        if (header != null && header.getWidth() == width - parent.getPaddingLeft() - parent.getPaddingRight()) {
            return header;
        }
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headerViews.put(headerId, header);
        return header;
    }

    @Override
    public void invalidate() {
        headerViews.clear();
    }
}
