/*
 * Runnable that, when run, calls the static HashTagDetailActivity._lambda$editDown$17 with the
 * activity captured at creation.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$18 implements Runnable {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$18(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * The constructor is private, so instances come only from here, one new Runnable per call.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$18(hashTagDetailActivity);
    }

    public void run() {
        HashTagDetailActivity._lambda$editDown$17(this.activity);
    }
}
