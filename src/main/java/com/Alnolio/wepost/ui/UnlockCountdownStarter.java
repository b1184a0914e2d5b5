/*
 * Clears and disables the pattern view, then starts a countdown that re-enables it.
 */
package com.Alnolio.wepost.ui;

class UnlockCountdownStarter implements Runnable {
	final UnlockGesturePasswordActivity owner;

	UnlockCountdownStarter(final UnlockGesturePasswordActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.lockPatternView.clearPattern();
		owner.lockPatternView.setEnabled(false);
		// The timer runs for 30001 ms and ticks every 1000 ms. The activity keeps the returned
		// timer in countDownTimer.
		owner.countDownTimer = new UnlockCountdownTimer(this, 30 * 1000 + 1, 1000).start();
	}
}
