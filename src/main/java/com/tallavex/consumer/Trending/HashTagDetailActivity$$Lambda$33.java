/*
 * Runnable that calls the static HashTagDetailActivity._lambda$onPostModelClick$34 with the
 * captured activity and a position fixed at creation.
 */
package com.tallavex.consumer.Trending;

final class HashTagDetailActivity$$Lambda$33 implements Runnable {
    private final HashTagDetailActivity activity;
    private final int position;

    private HashTagDetailActivity$$Lambda$33(HashTagDetailActivity hashTagDetailActivity, int position) {
        this.activity = hashTagDetailActivity;
        this.position = position;
    }

    /**
     * The int is copied when the Runnable is built: one made with position 3 passes 3 when it
     * runs, even if the caller's variable changes afterwards.
     */
    public static Runnable lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, int position) {
        return new HashTagDetailActivity$$Lambda$33(hashTagDetailActivity, position);
    }

    public void run() {
        HashTagDetailActivity._lambda$onPostModelClick$34(this.activity, this.position);
    }
}
