/*
 * Handler for the confirming button of the delete dialog. It binds one activity when created and
 * forwards the activity, dialog and button index to the static
 * HashTagDetailActivity.onDeleteDialogClick.
 */
package com.tallavex.consumer.Trending;

import android.content.DialogInterface;

final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    private final HashTagDetailActivity activity;

    private DeleteDialogClickListener(HashTagDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new instance on each call, unlike the cancel listener, because each one must carry
     * its own activity.
     */
    public static DialogInterface.OnClickListener create(HashTagDetailActivity activity) {
        return new DeleteDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashTagDetailActivity.onDeleteDialogClick(activity, dialog, which);
    }
}
