/*
 * Restarts shake detection once the delay ShakeCallback posts it with has passed, unless
 * ShakeActivity has been paused in the meantime.
 */
package com.Alnolio.wepost.ui;

/**
 * Maybe start shake detection
 * 
 */
class DelayedShakeStartRunnable implements Runnable {

	final ShakeCallback shakeCallback;

	DelayedShakeStartRunnable(ShakeCallback shakeCallback) {
		this.shakeCallback = shakeCallback;
	}

	@Override
	public void run() {
		if (!shakeCallback.activity.paused) {
			shakeCallback.activity.shakeDetector.start();
		}
	}
}
