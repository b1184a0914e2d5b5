/*
 * Restarts ShakeActivity's shake detection when run, unless the activity is paused.
 */
package com.Alnolio.wepost.ui;

/**
 * Retry shake detection
 * 
 */
class ShakeStartRetryRunnable implements Runnable {

	final ShakeActivity activity;

	ShakeStartRetryRunnable(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.paused) {
			activity.shakeDetector.start();
		}
	}
}
