/*
 * Click listener that calls the static HashTagDetailActivity._lambda$animateEditDeleteView$15 on
 * each click, giving it the captured activity, the view stored at creation and the view clicked.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$16 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final View targetView;

    private HashTagDetailActivity$$Lambda$16(HashTagDetailActivity hashTagDetailActivity, View view) {
        this.activity = hashTagDetailActivity;
        this.targetView = view;
    }

    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, View view) {
        return new HashTagDetailActivity$$Lambda$16(hashTagDetailActivity, view);
    }

    /**
     * The stored view and the clicked view are passed separately, in that order, after the
     * activity.
     */
    public void onClick(View view) {
        HashTagDetailActivity._lambda$animateEditDeleteView$15(this.activity, this.targetView, view);
    }
}
