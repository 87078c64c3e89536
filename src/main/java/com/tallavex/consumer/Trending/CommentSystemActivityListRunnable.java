/*
 * Runnable holding an activity and an integer position that, when run, passes both to a static
 * CommentSystemActivity method and does no other work.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityListRunnable implements Runnable
{
    private final CommentSystemActivity activity;
    private final int position;

    private CommentSystemActivityListRunnable(CommentSystemActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(CommentSystemActivity activity, int position)
    {
        return new CommentSystemActivityListRunnable(activity, position);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onShowCommentsListPost(this.activity, this.position);
    }
}
