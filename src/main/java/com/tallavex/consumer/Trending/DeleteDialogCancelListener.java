/*
 * Stateless handler for the cancel button of the delete dialog. One shared instance forwards each
 * click, with its dialog and button index, to HashTagDetailActivity's static onDeleteDialogCancel.
 */
package com.tallavex.consumer.Trending;

import android.content.DialogInterface;

final class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Created once, eagerly, because it keeps no state, so create() can return the same object
     * every time.
     */
    private static final DeleteDialogCancelListener instance =
            new DeleteDialogCancelListener();

    private DeleteDialogCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashTagDetailActivity.onDeleteDialogCancel(dialog, which);
    }
}
