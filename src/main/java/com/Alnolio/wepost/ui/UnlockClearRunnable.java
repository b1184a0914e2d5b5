/*
 * Clears the drawn pattern on the unlock screen's lock view when run.
 */
package com.Alnolio.wepost.ui;

class UnlockClearRunnable implements Runnable {
	final UnlockGesturePasswordActivity owner;

	UnlockClearRunnable(final UnlockGesturePasswordActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.lockPatternView.clearPattern();
	}
}
