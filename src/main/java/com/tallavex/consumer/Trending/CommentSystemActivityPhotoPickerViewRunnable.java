/*
 * Runnable that keeps only a view and not the activity, and when run passes that view to a static
 * CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.view.View;

final class CommentSystemActivityPhotoPickerViewRunnable implements Runnable
{
    private final View view;

    private CommentSystemActivityPhotoPickerViewRunnable(View view)
    {
        this.view = view;
    }

    public static Runnable create(View view)
    {
        return new CommentSystemActivityPhotoPickerViewRunnable(view);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onAnimatePhotoPickerView(view);
    }
}
