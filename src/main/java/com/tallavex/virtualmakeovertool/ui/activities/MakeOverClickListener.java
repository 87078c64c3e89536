/*
 * Click listener forwarding the clicked view and the held MakeOverActivity to
 * MakeOverActivity.access$6200; build it with create, since the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class MakeOverClickListener
	implements View.OnClickListener {
	private final MakeOverActivity activity;

	private MakeOverClickListener(MakeOverActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(MakeOverActivity activity) {
		return new MakeOverClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		MakeOverActivity.access$6200(activity, view);
	}
}
