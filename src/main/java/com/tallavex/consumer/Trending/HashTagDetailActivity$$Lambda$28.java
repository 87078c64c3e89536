/*
 * Click listener that passes each click to the static HashTagDetailActivity._lambda$setData$28
 * with the captured activity, a DDP Document and a list both bound at creation, and the clicked
 * view.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

import im.delight.android.ddp.db.Document;

import java.util.ArrayList;

final class HashTagDetailActivity$$Lambda$28 implements View.OnClickListener {
    private final HashTagDetailActivity activity;
    private final Document document;
    private final ArrayList list;

    private HashTagDetailActivity$$Lambda$28(HashTagDetailActivity hashTagDetailActivity, Document document, ArrayList arrayList) {
        this.activity = hashTagDetailActivity;
        this.document = document;
        this.list = arrayList;
    }

    /**
     * The document and the list are held by reference, so the target sees their state as it is
     * when the click happens; arguments reach it in the order activity, document, list, view.
     */
    public static View.OnClickListener lambdaFactory$(HashTagDetailActivity hashTagDetailActivity, Document document, ArrayList arrayList) {
        return new HashTagDetailActivity$$Lambda$28(hashTagDetailActivity, document, arrayList);
    }

    public void onClick(View view) {
        HashTagDetailActivity._lambda$setData$28(this.activity, this.document, this.list, view);
    }
}
