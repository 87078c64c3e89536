/*
 * When run, passes the AddColorDelegate and ProgressDialog it was built with to
 * AddColorDelegate.access$3800; instances come only from create, since the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.app.ProgressDialog;

final class AddColorDialogRunnable
	implements Runnable {
	private final AddColorDelegate activity;
	private final ProgressDialog dialog;

	private AddColorDialogRunnable(AddColorDelegate activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public static Runnable create(AddColorDelegate activity, ProgressDialog dialog) {
		return new AddColorDialogRunnable(activity, dialog);
	}

	@Override
	public void run() {
		AddColorDelegate.access$3800(activity, dialog);
	}
}
