/*
 * Starts shake detection again when run, but only while ShakeActivity is not paused.
 */
package com.Alnolio.wepost.ui;

/**
 * Maybe retry shake detection
 * 
 */
class ShakeStartRunnable implements Runnable {

	final ShakeActivity activity;

	ShakeStartRunnable(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.paused) {
			activity.shakeDetector.start();
		}
	}
}
