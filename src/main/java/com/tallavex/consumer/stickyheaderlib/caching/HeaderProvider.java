/*
 * Contract for getting a header View for a RecyclerView position and for invalidating provided
 * headers.
 */
package com.tallavex.consumer.stickyheaderlib.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider {
    View getHeader(RecyclerView parent, int position);

    void invalidate();
}
