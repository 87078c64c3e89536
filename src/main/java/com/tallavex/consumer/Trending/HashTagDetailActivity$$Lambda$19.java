/*
 * Runnable that holds one view and no activity, passing that view to the static
 * HashTagDetailActivity._lambda$editDown$18 on each run.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$19 implements Runnable {
    private final View targetView;

    private HashTagDetailActivity$$Lambda$19(View view) {
        this.targetView = view;
    }

    public static Runnable lambdaFactory$(View view) {
        return new HashTagDetailActivity$$Lambda$19(view);
    }

    /**
     * The view given to lambdaFactory$ is the one passed on every run.
     */
    public void run() {
        HashTagDetailActivity._lambda$editDown$18(this.targetView);
    }
}
