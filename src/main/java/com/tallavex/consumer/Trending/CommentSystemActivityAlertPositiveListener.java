/*
 * Click handler that captures an activity and an alert dialog when built and, on every click,
 * forwards both with the clicked view to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.app.AlertDialog;
import android.view.View;

final class CommentSystemActivityAlertPositiveListener implements View.OnClickListener
{
    private final CommentSystemActivity activity;
    private final AlertDialog dialog;

    private CommentSystemActivityAlertPositiveListener(CommentSystemActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The private constructor makes this factory the only way to get an instance.
     */
    public static View.OnClickListener create(CommentSystemActivity activity, AlertDialog dialog)
    {
        return new CommentSystemActivityAlertPositiveListener(activity, dialog);
    }

    @Override
    public void onClick(View view)
    {
        CommentSystemActivity.onDisplayAlertDialogFirst(activity, dialog, view);
    }
}
