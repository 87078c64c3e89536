/*
 * Runnable that calls ProcessActivity.access$3800 with the activity it holds whenever it runs;
 * instances are built only through create.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

final class ProcessRunnable
	implements Runnable {
	private final ProcessActivity activity;

	private ProcessRunnable(ProcessActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(ProcessActivity activity) {
		return new ProcessRunnable(activity);
	}

	@Override
	public void run() {
		ProcessActivity.access$3800(activity);
	}
}
