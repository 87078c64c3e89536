/*
 * Click listener that passes the clicked view and its MakeOverActivity to
 * MakeOverActivity.access$5000; instances come only from create, because the constructor is
 * private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class MakeOverNavClickListener
	implements View.OnClickListener {
	private final MakeOverActivity activity;

	private MakeOverNavClickListener(MakeOverActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(MakeOverActivity activity) {
		return new MakeOverNavClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		MakeOverActivity.access$5000(activity, view);
	}
}
