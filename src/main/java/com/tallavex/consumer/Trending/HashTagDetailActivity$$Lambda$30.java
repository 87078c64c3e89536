/*
 * Layout-change listener that forwards every layout callback to the static
 * HashTagDetailActivity._lambda$showCommentsList$31, along with the activity captured at creation.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class HashTagDetailActivity$$Lambda$30 implements View.OnLayoutChangeListener {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$30(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    public static View.OnLayoutChangeListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$30(hashTagDetailActivity);
    }

    /**
     * Android calls this after a layout pass changes the view's bounds; the view and the new and
     * old left, top, right, bottom values go through unchanged and in order, so the target can
     * tell the new size from the old.
     */
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        HashTagDetailActivity._lambda$showCommentsList$31(this.activity, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
