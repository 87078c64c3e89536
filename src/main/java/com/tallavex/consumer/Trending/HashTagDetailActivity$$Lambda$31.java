/*
 * Image-loading progress listener that passes each progress report to the static
 * HashTagDetailActivity._lambda$loadOriginalImage$32 along with the activity captured at creation.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class HashTagDetailActivity$$Lambda$31 implements ImageLoadingProgressListener {
    private final HashTagDetailActivity activity;

    private HashTagDetailActivity$$Lambda$31(HashTagDetailActivity hashTagDetailActivity) {
        this.activity = hashTagDetailActivity;
    }

    public static ImageLoadingProgressListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity) {
        return new HashTagDetailActivity$$Lambda$31(hashTagDetailActivity);
    }

    /**
     * The loader reports the image URI, the view it is loading into, and how much has arrived so
     * far against the total; all four values go through unchanged.
     */
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        HashTagDetailActivity._lambda$loadOriginalImage$32(this.activity, imageUri, view, current, total);
    }
}
