/*
 * Layout-change listener that keeps only an activity with no position, and relays each layout
 * callback with new and old bounds to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityRefreshedListener implements View.OnLayoutChangeListener
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityRefreshedListener(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static View.OnLayoutChangeListener create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityRefreshedListener(activity);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Fires on every layout change reported while registered, with no filtering here.
        CommentSystemActivity.onShowCommentsListRefreshedChange(activity, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
