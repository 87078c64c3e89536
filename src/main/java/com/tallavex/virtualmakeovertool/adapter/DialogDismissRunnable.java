/*
 * Holds a ProgressDialogTask, a ProgressDialog and a View, and when run passes all three to a
 * static method of ItemActionHandler.ProgressDialogTask; the constructor is private, so other
 * classes build it through create.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.app.ProgressDialog;
import android.view.View;

final class DialogDismissRunnable implements Runnable {
    private final ItemActionHandler.ProgressDialogTask task;
    private final ProgressDialog dialog;
    private final View view;

    private DialogDismissRunnable(ItemActionHandler.ProgressDialogTask task, ProgressDialog dialog, View view) {
        this.task = task;
        this.dialog = dialog;
        this.view = view;
    }

    public static Runnable create(ItemActionHandler.ProgressDialogTask task, ProgressDialog dialog, View view) {
        return new DialogDismissRunnable(task, dialog, view);
    }

    @Override
    public void run() {
        ItemActionHandler.ProgressDialogTask.access$3800(this.task, this.dialog, this.view);
    }
}
