package com.tallavex.consumer.Trending;

import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.ResultListener;

/**
 * Both outcomes log the same post id message and clear bookmarked, so success and failure look
 * alike in the log.
 */
class BookmarkResultListener implements ResultListener {
    final HashTagDetailActivity activity;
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
        L.d("bookmarked postId " + finalPostId);
        activity.bookmarked = false;
    }
}
