/*
 * Click handler that captures an activity when created and, on each click, passes it together with
 * the clicked view to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivitySecondClickListener implements View.OnClickListener
{
    private final CommentSystemActivity activity;

    private CommentSystemActivitySecondClickListener(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static View.OnClickListener create(CommentSystemActivity activity)
    {
        return new CommentSystemActivitySecondClickListener(activity);
    }

    @Override
    public void onClick(View view)
    {
        CommentSystemActivity.onCreateSecondClick(activity, view);
    }
}
