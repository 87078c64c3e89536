/*
 * Click listener that forwards the clicked view, together with the CameraTutorialActivity given to
 * create, to CameraTutorialActivity.access$4000; create is the only way to obtain one.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class CameraTutorialClickListener
	implements View.OnClickListener {
	private final CameraTutorialActivity activity;

	private CameraTutorialClickListener(CameraTutorialActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CameraTutorialActivity activity) {
		return new CameraTutorialClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		CameraTutorialActivity.access$4000(activity, view);
	}
}
