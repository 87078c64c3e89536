/*
 * Runnable that pairs an activity with an integer position, so that when it is posted and later
 * run it calls a static CommentSystemActivity method with that pair and keeps no other state.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityCommentLayoutRunnable implements Runnable
{
    private final CommentSystemActivity activity;
    private final int position;

    private CommentSystemActivityCommentLayoutRunnable(CommentSystemActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(CommentSystemActivity activity, int position)
    {
        return new CommentSystemActivityCommentLayoutRunnable(activity, position);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onOpenCommentLayoutPost(this.activity, this.position);
    }
}
