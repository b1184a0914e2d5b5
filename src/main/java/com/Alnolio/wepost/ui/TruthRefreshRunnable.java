/*
 * Re-requests the first page of the list under tag "index_refresh", with false as the middle flag.
 */
package com.Alnolio.wepost.ui;

class TruthRefreshRunnable implements Runnable {
	final TruthActivity owner;

	TruthRefreshRunnable(final TruthActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.requestList("index_refresh", false, 1);
	}
}
