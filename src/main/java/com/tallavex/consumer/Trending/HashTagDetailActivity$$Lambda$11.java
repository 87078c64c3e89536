/*
 * Runnable that keeps a single view, with no activity reference, and gives it to the static
 * HashTagDetailActivity._lambda$animateShareThisLookView$10 each time it runs.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$11 implements Runnable {
    private final View targetView;

    private HashTagDetailActivity$$Lambda$11(View view) {
        this.targetView = view;
    }

    public static Runnable lambdaFactory$(View view) {
        return new HashTagDetailActivity$$Lambda$11(view);
    }

    /**
     * The same view reference fixed at creation is passed on every run.
     */
    public void run() {
        HashTagDetailActivity._lambda$animateShareThisLookView$10(this.targetView);
    }
}
