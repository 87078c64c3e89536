/*
 * Click handler that captures an activity at creation and, on each click, passes it and the
 * clicked view to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityFirstClickListener implements View.OnClickListener
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityFirstClickListener(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityFirstClickListener(activity);
    }

    @Override
    public void onClick(View view)
    {
        CommentSystemActivity.onCreateFirstClick(activity, view);
    }
}
