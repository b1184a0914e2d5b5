package com.Alnolio.wepost.ui;

/**
 * Runnable that ends the refresh of the activity's frame list.
 */
class TruthListRefreshRunnable implements Runnable {
	final TruthActivity owner;

	TruthListRefreshRunnable(final TruthActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.frameList.refreshComplete();
	}
}
