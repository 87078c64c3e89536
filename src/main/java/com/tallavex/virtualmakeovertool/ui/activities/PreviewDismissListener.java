/*
 * Dialog button listener that forwards the dialog and the pressed button's index, with the
 * PreviewActivity given to create, to PreviewActivity.access$4300; the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.DialogInterface;

final class PreviewDismissListener
	implements DialogInterface.OnClickListener {
	private final PreviewActivity activity;

	private PreviewDismissListener(PreviewActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(PreviewActivity activity) {
		return new PreviewDismissListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreviewActivity.access$4300(activity, dialog, which);
	}
}
