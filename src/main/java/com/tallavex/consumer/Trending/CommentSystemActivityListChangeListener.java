/*
 * Layout-change listener that carries an activity, a boolean array and a position, and forwards
 * each layout callback with all bounds to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityListChangeListener implements View.OnLayoutChangeListener
{
    private final CommentSystemActivity activity;
    /**
     * The array is stored by reference and not copied, so writes to it by the caller or the target
     * method are seen by every holder of that array.
     */
    private final boolean[] flags;
    private final int position;

    private CommentSystemActivityListChangeListener(CommentSystemActivity activity, boolean[] flags, int position)
    {
        this.activity = activity;
        this.flags = flags;
        this.position = position;
    }

    public static View.OnLayoutChangeListener create(CommentSystemActivity activity, boolean[] flags, int position)
    {
        return new CommentSystemActivityListChangeListener(activity, flags, position);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        CommentSystemActivity.onShowCommentsListChange(this.activity, this.flags, this.position, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
