/*
 * Runnable that captures an activity and, when run, calls a static CommentSystemActivity method
 * with it, carrying no other state.
 */
package com.tallavex.consumer.Trending;

final class CommentSystemActivityPhotoPickerRunnable implements Runnable
{
    private final CommentSystemActivity activity;

    private CommentSystemActivityPhotoPickerRunnable(CommentSystemActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(CommentSystemActivity activity)
    {
        return new CommentSystemActivityPhotoPickerRunnable(activity);
    }

    @Override
    public void run()
    {
        CommentSystemActivity.onAnimatePhotoPickerEnd(activity);
    }
}
