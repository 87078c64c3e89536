/*
 * Contract reporting a RecyclerView's orientation as an int and whether its layout is reversed.
 */
package com.tallavex.consumer.stickyheaderlib.util;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
