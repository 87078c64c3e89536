/*
 * Handles the reply to a DDP bookmark call for one post. On success and on error alike it clears
 * the owning activity's bookmarked flag and logs the post id.
 */
package com.tallavex.consumer.Trending;

import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.ResultListener;

class BookmarkErrorResultListener implements ResultListener {
    final HashTagDetailActivity activity;
    final String finalPostId;

    BookmarkErrorResultListener(HashTagDetailActivity activity, String postId) {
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
        // The error path does not use error, reason or details, and it logs the same message as
        // the success path.
        activity.bookmarked = false;
        L.d("bookmarked postId " + finalPostId);
    }
}
