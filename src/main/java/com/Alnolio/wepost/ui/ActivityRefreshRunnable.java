package com.Alnolio.wepost.ui;

/**
 * Runnable that calls loadMall(false) on the shop fragment when run.
 */
class ActivityRefreshRunnable implements Runnable {
	final ShopFragment owner;

	ActivityRefreshRunnable(final ShopFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.loadMall(false);
	}
}
