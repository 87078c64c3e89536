/*
 * Callback asking whether the item at an adapter position is visible.
 */
package com.tallavex.consumer.stickyheaderlib;

public interface ItemVisibilityAdapter {
  boolean isPositionVisible(int position);
}
