/*
 * Runnable that calls EditLandMarksActivity.access$3900 with the activity it holds each time it
 * runs; build it through create, because the constructor is private.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

final class EditLandMarksRefreshRunnable
	implements Runnable {
	private final EditLandMarksActivity activity;

	private EditLandMarksRefreshRunnable(EditLandMarksActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(EditLandMarksActivity activity) {
		return new EditLandMarksRefreshRunnable(activity);
	}

	@Override
	public void run() {
		EditLandMarksActivity.access$3900(activity);
	}
}
