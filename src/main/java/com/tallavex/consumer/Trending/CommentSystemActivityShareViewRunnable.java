/*
 * Runnable that keeps only a view and, when run, passes that view to a static
 * CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityShareViewRunnable implements Runnable
{
    private final View view;

    private CommentSystemActivityShareViewRunnable(View view)
    {
        this.view = view;
    }

    public static Runnable create(View view)
    {
        return new CommentSystemActivityShareViewRunnable(view);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onAnimateShareThisLookViewDelayed(view);
    }
}
