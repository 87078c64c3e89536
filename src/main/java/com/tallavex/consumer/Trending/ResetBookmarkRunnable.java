/*
 * Clears the activity's bookmarked flag when run, the same reset the bookmark result listeners
 * perform.
 */
package com.tallavex.consumer.Trending;

class ResetBookmarkRunnable implements Runnable {
    final HashTagDetailActivity activity;

    ResetBookmarkRunnable(HashTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bookmarked = false;
    }
}
