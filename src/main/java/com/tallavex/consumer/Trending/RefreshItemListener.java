/*
 * Lets a HorizontalAdapter notify its owner, passing itself, when a look image is tapped.
 */
package com.tallavex.consumer.Trending;

interface RefreshItemListener {
    void refreshItem(HorizontalAdapter horizontalAdapter);
}
