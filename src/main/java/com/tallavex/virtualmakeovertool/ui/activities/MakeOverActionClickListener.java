/*
 * Click listener that sends the clicked view and its MakeOverActivity to
 * MakeOverActivity.access$5300; the private constructor means instances come only from create.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class MakeOverActionClickListener
	implements View.OnClickListener {
	private final MakeOverActivity activity;

	private MakeOverActionClickListener(MakeOverActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(MakeOverActivity activity) {
		return new MakeOverActionClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		MakeOverActivity.access$5300(activity, view);
	}
}
