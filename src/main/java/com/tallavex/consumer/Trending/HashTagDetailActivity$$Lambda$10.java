/*
 * Runnable that, whenever it runs, calls the static
 * HashTagDetailActivity._lambda$animateShareThisLookView$9 with the activity it was built around.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$10 implements Runnable {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$10(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * Each call builds a separate Runnable; the private constructor leaves this as the only entry
     * point.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$10(hashTagDetailActivity);
    }

    public void run() {
        HashTagDetailActivity._lambda$animateShareThisLookView$9(this.activity);
    }
}
