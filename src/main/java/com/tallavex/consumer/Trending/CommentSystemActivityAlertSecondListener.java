/*
 * Click handler for a second dialog action that stores the activity and dialog given to create and
 * passes them, with the clicked view, to a static CommentSystemActivity method on each click.
 */
package com.tallavex.consumer.Trending;

import android.app.AlertDialog;
import android.view.View;

final class CommentSystemActivityAlertSecondListener implements View.OnClickListener
{
    private final CommentSystemActivity activity;
    private final AlertDialog dialog;

    private CommentSystemActivityAlertSecondListener(CommentSystemActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(CommentSystemActivity activity, AlertDialog dialog)
    {
        return new CommentSystemActivityAlertSecondListener(activity, dialog);
    }

    @Override
    public void onClick(View view)
    {
        // Both fields are final, so every click sees the same activity and dialog.
        CommentSystemActivity.onDisplayAlertDialogSecond(activity, dialog, view);
    }
}
