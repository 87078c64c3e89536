/*
 * Click listener that calls the static HashTagDetailActivity._lambda$setData$25 on each click,
 * handing over the captured activity, a string stored at creation and the clicked view.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$25 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final String value;

    private HashTagDetailActivity$$Lambda$25(HashTagDetailActivity hashTagDetailActivity, String str) {
        this.activity = hashTagDetailActivity;
        this.value = str;
    }

    /**
     * Every listener keeps the string it was built with; listeners made with different strings
     * call the same target with different values.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, String str) {
        return new HashTagDetailActivity$$Lambda$25(hashTagDetailActivity, str);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$setData$25(this.activity, this.value, view);
    }
}
