/*
 * Runnable that captures an activity and, each time it runs, hands it to a static
 * CommentSystemActivity method, with no position or other state.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityRefreshedRunnable implements Runnable
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityRefreshedRunnable(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityRefreshedRunnable(activity);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onShowCommentsListRefreshedPost(activity);
    }
}
