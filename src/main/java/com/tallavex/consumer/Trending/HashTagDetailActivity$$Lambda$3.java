/*
 * Click listener that hands each click to the static HashTagDetailActivity._lambda$onCreate$2,
 * passing the activity captured at creation and the clicked view.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$3 implements View.OnClickListener {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$3(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * The constructor is private, so this is the only way to build one; each call returns a new
     * instance.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$3(hashTagDetailActivity);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$onCreate$2(this.activity, view);
    }
}
