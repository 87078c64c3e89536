/*
 * Computes each item's offsets from its adapter position and the item count of the current layout
 * state. The spacing goes top and bottom under a vertical LinearLayoutManager, and left and right
 * under any other layout manager.
 */
package com.tallavex.virtualmakeovertool.helper;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts spacing pixels between the items of a linear list, along its orientation; with includeEdge
 * also before the first item and after the last.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public SpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With three items and includeEdge false, the leading offsets are 0, spacing and spacing,
        // and no item gets a trailing offset; with includeEdge true the first also gets spacing,
        // and the last gets spacing after it.
        int before = position == 0 ? (includeEdge ? spacing : 0) : spacing;
        int after = includeEdge && position == state.getItemCount() - 1 ? spacing : 0;
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
