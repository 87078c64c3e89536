/*
 * Click listener passing the ForceUpdateActivity given to create and the clicked view to
 * ForceUpdateActivity.access$3800; the constructor is private, so create builds every instance.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class ForceUpdateClickListener
	implements View.OnClickListener {
	private final ForceUpdateActivity activity;

	private ForceUpdateClickListener(ForceUpdateActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ForceUpdateActivity activity) {
		return new ForceUpdateClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ForceUpdateActivity.access$3800(activity, view);
	}
}
