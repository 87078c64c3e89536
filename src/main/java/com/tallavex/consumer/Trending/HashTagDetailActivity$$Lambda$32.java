/*
 * Runnable that, when run, calls the static HashTagDetailActivity._lambda$pushTryThisLookLayout$33
 * with the activity captured at creation.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$32 implements Runnable {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$32(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * Instances come only from here, since the constructor is private; each call builds a new
     * Runnable.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$32(hashTagDetailActivity);
    }

    public void run() {
        HashTagDetailActivity._lambda$pushTryThisLookLayout$33(this.activity);
    }
}
