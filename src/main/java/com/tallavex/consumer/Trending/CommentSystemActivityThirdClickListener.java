/*
 * Click handler that keeps an activity from creation and, on each click, forwards it with the
 * clicked view to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityThirdClickListener implements View.OnClickListener
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityThirdClickListener(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityThirdClickListener(activity);
    }

    @Override
    public void onClick(View view)
    {
        CommentSystemActivity.onCreateThirdClick(activity, view);
    }
}
