/*
 * Layout-change listener that remembers an activity and an integer position and relays every
 * layout callback, with all new and old bounds, to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityCommentLayoutListener implements View.OnLayoutChangeListener
{
    private final CommentSystemActivity activity;
    private final int position;

    private CommentSystemActivityCommentLayoutListener(CommentSystemActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public static View.OnLayoutChangeListener create(CommentSystemActivity activity, int position)
    {
        return new CommentSystemActivityCommentLayoutListener(activity, position);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // This runs on every layout change the view reports, even when old and new bounds are
        // equal, because the listener makes no comparison of its own.
        CommentSystemActivity.onOpenCommentLayoutChange(this.activity, this.position, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
