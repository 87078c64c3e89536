/*
 * Clears the activity's likeIsHitAlready flag once a DDP unlike call returns, on success or error
 * alike; the content of the reply is not used.
 */
package com.tallavex.consumer.Trending;

import im.delight.android.ddp.ResultListener;

class UnlikeResultListener implements ResultListener {
    final HashTagDetailActivity activity;

    UnlikeResultListener(HashTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.likeIsHitAlready = false;
    }

    @Override
    public void onError(String error, String reason, String details) {
        activity.likeIsHitAlready = false;
    }
}
