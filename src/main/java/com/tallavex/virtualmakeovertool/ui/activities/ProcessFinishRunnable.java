/*
 * Runnable that calls addStickersToView on the ProcessActivity passed to create each time it runs;
 * the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

final class ProcessFinishRunnable
	implements Runnable {
	private final ProcessActivity activity;

	private ProcessFinishRunnable(ProcessActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(ProcessActivity activity) {
		return new ProcessFinishRunnable(activity);
	}

	@Override
	public void run() {
		activity.addStickersToView();
	}
}
