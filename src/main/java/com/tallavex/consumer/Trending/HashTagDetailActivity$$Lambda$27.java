/*
 * Click listener that routes clicks to the static HashTagDetailActivity._lambda$setData$27 with
 * the captured activity, the map and string given at creation, and the view that was clicked.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

import java.util.HashMap;

final class HashTagDetailActivity$$Lambda$27 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final HashMap map;
    private final String value;

    private HashTagDetailActivity$$Lambda$27(HashTagDetailActivity hashTagDetailActivity, HashMap hashMap, String str) {
        this.activity = hashTagDetailActivity;
        this.map = hashMap;
        this.value = str;
    }

    /**
     * The listener holds the same map object it was given, so the target reads the map's contents
     * as they stand at click time, not at creation.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, HashMap hashMap, String str) {
        return new HashTagDetailActivity$$Lambda$27(hashTagDetailActivity, hashMap, str);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$setData$27(this.activity, this.map, this.value, view);
    }
}
