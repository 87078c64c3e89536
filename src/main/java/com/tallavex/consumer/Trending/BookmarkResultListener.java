/*
 * Callback for one bookmark request on a single post. It keeps the activity and post id it was
 * built with, and writes back to the activity's bookmarked field once the DDP server replies.
 */
package com.tallavex.consumer.Trending;

import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.ResultListener;

/**
 * Both outcomes clear bookmarked; a failure logs its error, reason and details.
 */
class BookmarkResultListener implements ResultListener {
    final HashTagDetailActivity activity;
    /**
     * Used only in log lines; it does not choose what gets cleared, since bookmarked is a single
     * flag on the activity.
     */
    final String finalPostId;

    BookmarkResultListener(HashTagDetailActivity activity, String postId) {
        this.activity = activity;
        finalPostId = postId;
    }

    @Override
    public void onSuccess(String result) {
        L.d("bookmarked postId " + finalPostId);
        activity.bookmarked = false;
    }

    @Override
    public void onError(String error, String reason, String details) {
        L.d("bookmark failed for postId " + finalPostId + ": " + error + ", " + reason + ", " + details);
        activity.bookmarked = false;
    }
}
