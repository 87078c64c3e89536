/*
 * Layout-change listener bound to an activity and a position that relays each layout callback
 * unchanged, new bounds then old, to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityListLayoutListener implements View.OnLayoutChangeListener
{
    private final CommentSystemActivity activity;
    private final int position;

    private CommentSystemActivityListLayoutListener(CommentSystemActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public static View.OnLayoutChangeListener create(CommentSystemActivity activity, int position)
    {
        return new CommentSystemActivityListLayoutListener(activity, position);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Nothing is checked or unregistered here, so the target is called on every layout change
        // while this listener stays attached.
        CommentSystemActivity.onShowCommentsListLayout(this.activity, this.position, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
