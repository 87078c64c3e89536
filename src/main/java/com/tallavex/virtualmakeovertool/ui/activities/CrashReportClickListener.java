/*
 * Click listener that forwards each click's view, along with the CrashReportActivity passed to
 * create, to CrashReportActivity.access$3800; the private constructor leaves create as the only
 * factory.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.view.View;

final class CrashReportClickListener
	implements View.OnClickListener {
	private final CrashReportActivity activity;

	private CrashReportClickListener(CrashReportActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CrashReportActivity activity) {
		return new CrashReportClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		CrashReportActivity.access$3800(activity, view);
	}
}
