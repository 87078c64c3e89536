/*
 * Click listener that hands the clicked view and its MakeOverActivity to
 * MakeOverActivity.access$4200; create is the only way to build one, as the constructor is
 * private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class MakeOverBackClickListener
	implements View.OnClickListener {
	private final MakeOverActivity activity;

	private MakeOverBackClickListener(MakeOverActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(MakeOverActivity activity) {
		return new MakeOverBackClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		MakeOverActivity.access$4200(activity, view);
	}
}
