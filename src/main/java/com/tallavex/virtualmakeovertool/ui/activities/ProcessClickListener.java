/*
 * Click listener that passes the clicked view and the ProcessActivity given to create to
 * ProcessActivity.access$3900; the private constructor leaves create as the only factory.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class ProcessClickListener
	implements View.OnClickListener {
	private final ProcessActivity activity;

	private ProcessClickListener(ProcessActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ProcessActivity activity) {
		return new ProcessClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ProcessActivity.access$3900(activity, view);
	}
}
