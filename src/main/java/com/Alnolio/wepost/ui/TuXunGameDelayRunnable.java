/*
 * Calls loadGameList(true) on the game activity when run.
 */
package com.Alnolio.wepost.ui;

class TuXunGameDelayRunnable implements Runnable {
	final TuXunGameActivity owner;

	TuXunGameDelayRunnable(final TuXunGameActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.loadGameList(true);
	}
}
