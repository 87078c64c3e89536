/*
 * Clears the activity's likeIsHitAlready flag when run, the same reset the like and unlike
 * listeners perform.
 */
package com.tallavex.consumer.Trending;

class ResetLikeRunnable implements Runnable {
    final HashTagDetailActivity activity;

    ResetLikeRunnable(HashTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.likeIsHitAlready = false;
    }
}
