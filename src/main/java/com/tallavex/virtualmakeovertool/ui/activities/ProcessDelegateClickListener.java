/*
 * Click listener that forwards the clicked view and the ProcessDelegate held in its activity field
 * to ProcessDelegate.access$3800; instances come only from create.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class ProcessDelegateClickListener
	implements View.OnClickListener {
	private final ProcessDelegate activity;

	private ProcessDelegateClickListener(ProcessDelegate activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ProcessDelegate activity) {
		return new ProcessDelegateClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ProcessDelegate.access$3800(activity, view);
	}
}
