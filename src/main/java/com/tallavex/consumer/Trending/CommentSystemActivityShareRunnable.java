/*
 * Runnable that stores an activity and, when run, passes it to a static CommentSystemActivity
 * method, holding nothing else.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityShareRunnable implements Runnable
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityShareRunnable(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityShareRunnable(activity);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onAnimateShareThisLookView(activity);
    }
}
