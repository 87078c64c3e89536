/*
 * Runnable that calls MakeOverActivity.access$5700 with the activity it holds whenever it runs;
 * instances come only from create.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

final class MakeOverRunnable
	implements Runnable {
	private final MakeOverActivity activity;

	private MakeOverRunnable(MakeOverActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(MakeOverActivity activity) {
		return new MakeOverRunnable(activity);
	}

	@Override
	public void run() {
		MakeOverActivity.access$5700(activity);
	}
}
