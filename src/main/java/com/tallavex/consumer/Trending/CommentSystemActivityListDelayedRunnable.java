/*
 * Runnable that captures an activity and an integer position at creation, and each run passes that
 * same pair to a static CommentSystemActivity method, so one instance can be posted more than
 * once.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityListDelayedRunnable implements Runnable
{
    private final CommentSystemActivity activity;
    private final int position;

    private CommentSystemActivityListDelayedRunnable(CommentSystemActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(CommentSystemActivity activity, int position)
    {
        return new CommentSystemActivityListDelayedRunnable(activity, position);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onShowCommentsListDelayed(this.activity, this.position);
    }
}
