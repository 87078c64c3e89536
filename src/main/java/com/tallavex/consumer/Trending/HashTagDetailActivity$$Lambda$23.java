/*
 * Click listener that passes every click to the static HashTagDetailActivity._lambda$onSuccess$23,
 * giving it the captured activity and the view clicked.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$23 implements View.OnClickListener {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$23(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * Instances come only from here, since the constructor is private; each call creates a new
     * one.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$23(hashTagDetailActivity);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$onSuccess$23(this.activity, view);
    }
}
