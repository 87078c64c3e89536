/*
 * Click listener that sends each click to the static
 * HashTagDetailActivity._lambda$animateEditDeleteView$12, handing over the captured activity, the
 * view stored at creation and the clicked view.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$13 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final View targetView;

    private HashTagDetailActivity$$Lambda$13(HashTagDetailActivity hashTagDetailActivity, View view) {
        this.activity = hashTagDetailActivity;
        this.targetView = view;
    }

    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, View view) {
        return new HashTagDetailActivity$$Lambda$13(hashTagDetailActivity, view);
    }

    /**
     * targetView stays the one given to lambdaFactory$, while view changes with whatever view the
     * listener is attached to and clicked.
     */
    public void onClick(View view) {
        HashTagDetailActivity._lambda$animateEditDeleteView$12(this.activity, this.targetView, view);
    }
}
