/*
 * Runnable that, when run, calls the static HashTagDetailActivity._lambda$null$30 with the
 * activity it was built with.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$35 implements Runnable {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$35(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * Each call creates a new Runnable; instances come only from here, since the constructor is
     * private.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$35(hashTagDetailActivity);
    }

    public void run() {
        HashTagDetailActivity._lambda$null$30(this.activity);
    }
}
