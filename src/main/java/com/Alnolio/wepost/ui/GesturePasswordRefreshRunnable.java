/*
 * Posted task that clears the pattern currently drawn on CreateGesturePasswordActivity's
 * patternView.
 */
package com.Alnolio.wepost.ui;

class GesturePasswordRefreshRunnable implements Runnable {

	final CreateGesturePasswordActivity activity;

	GesturePasswordRefreshRunnable(
			CreateGesturePasswordActivity paramCreateGesturePasswordActivity) {
		this.activity = paramCreateGesturePasswordActivity;
	}

	@Override
	public void run() {
		this.activity.patternView.clearPattern();
	}
}
