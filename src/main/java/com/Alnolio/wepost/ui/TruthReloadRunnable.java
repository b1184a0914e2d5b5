/*
 * Makes the same first-page "index_refresh" request as TruthRefreshRunnable, but with true as the
 * middle flag.
 */
package com.Alnolio.wepost.ui;

class TruthReloadRunnable implements Runnable {
	final TruthActivity owner;

	TruthReloadRunnable(final TruthActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.requestList("index_refresh", true, 1);
	}
}
