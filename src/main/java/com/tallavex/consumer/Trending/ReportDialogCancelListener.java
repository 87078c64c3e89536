/*
 * Stateless handler for the cancel button of the report dialog. One shared instance forwards each
 * click, with its dialog and button index, to HashTagDetailActivity's static onReportDialogCancel.
 */
package com.tallavex.consumer.Trending;

import android.content.DialogInterface;

final class ReportDialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Created once, eagerly, because it keeps no state, so create() can return the same object
     * every time.
     */
    private static final ReportDialogCancelListener instance =
            new ReportDialogCancelListener();

    private ReportDialogCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashTagDetailActivity.onReportDialogCancel(dialog, which);
    }
}
