/*
 * Runnable holding an EditLandMarksActivity and calling EditLandMarksActivity.access$3800 on it
 * whenever it runs; instances are obtained only through create.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

final class EditLandMarksRunnable
	implements Runnable {
	private final EditLandMarksActivity activity;

	private EditLandMarksRunnable(EditLandMarksActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(EditLandMarksActivity activity) {
		return new EditLandMarksRunnable(activity);
	}

	@Override
	public void run() {
		EditLandMarksActivity.access$3800(activity);
	}
}
