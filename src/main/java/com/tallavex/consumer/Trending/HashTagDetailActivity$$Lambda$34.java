/*
 * Runnable that, whenever it runs, calls the static HashTagDetailActivity._lambda$loadActivity$35
 * with the activity captured at creation.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$34 implements Runnable {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$34(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * The constructor is private, so this is the only entry point; each call returns a separate
     * Runnable.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$34(hashTagDetailActivity);
    }

    public void run() {
        HashTagDetailActivity._lambda$loadActivity$35(this.activity);
    }
}
