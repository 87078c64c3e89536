/*
 * Click listener that sends each click to the static HashTagDetailActivity._lambda$setData$29 with
 * the captured activity, a DDP Document fixed at creation, and the clicked view.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

import im.delight.android.ddp.db.Document;

final class HashTagDetailActivity$$Lambda$29 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final Document document;

    private HashTagDetailActivity$$Lambda$29(HashTagDetailActivity hashTagDetailActivity, Document document) {
        this.activity = hashTagDetailActivity;
        this.document = document;
    }

    /**
     * Each listener is tied to the one document passed here; listeners built for different
     * documents call the same target with different documents.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, Document document) {
        return new HashTagDetailActivity$$Lambda$29(hashTagDetailActivity, document);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$setData$29(this.activity, this.document, view);
    }
}
