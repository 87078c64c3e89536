/*
 * Click handler that holds only an alert dialog and not the activity, and on each click passes
 * that dialog and the clicked view to a static CommentSystemActivity method.
 */
package com.tallavex.consumer.Trending;

import android.app.AlertDialog;
import android.view.View;

final class CommentSystemActivityAlertThirdListener implements View.OnClickListener
{
    private final AlertDialog dialog;

    private CommentSystemActivityAlertThirdListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AlertDialog dialog)
    {
        return new CommentSystemActivityAlertThirdListener(dialog);
    }

    @Override
    public void onClick(View view)
    {
        CommentSystemActivity.onDisplayAlertDialogThird(dialog, view);
    }
}
