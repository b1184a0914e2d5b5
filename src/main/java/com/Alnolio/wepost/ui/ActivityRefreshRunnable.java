package com.Alnolio.wepost.ui;

/**
 * Runnable that calls loadData(false) on the shop fragment when run.
 */
class ActivityRefreshRunnable implements Runnable {
	final ShopFragment owner;

	ActivityRefreshRunnable(final ShopFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.loadData(false);
	}
}
