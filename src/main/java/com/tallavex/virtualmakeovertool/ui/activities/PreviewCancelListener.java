/*
 * Dialog button listener that forwards the dialog and the index of the pressed button, with the
 * PreviewActivity given to create, to PreviewActivity.access$3900; the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.DialogInterface;

final class PreviewCancelListener
	implements DialogInterface.OnClickListener {
	private final PreviewActivity activity;

	private PreviewCancelListener(PreviewActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(PreviewActivity activity) {
		return new PreviewCancelListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreviewActivity.access$3900(activity, dialog, which);
	}
}
