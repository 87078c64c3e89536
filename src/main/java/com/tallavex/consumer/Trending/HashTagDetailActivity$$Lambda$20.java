/*
 * Click listener that forwards every click to the static
 * HashTagDetailActivity._lambda$setUpToolBar$19 with the captured activity and the view that was
 * clicked.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$20 implements View.OnClickListener {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$20(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    /**
     * The private constructor leaves this as the sole way in; each call returns a fresh listener.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$20(hashTagDetailActivity);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$setUpToolBar$19(this.activity, view);
    }
}
