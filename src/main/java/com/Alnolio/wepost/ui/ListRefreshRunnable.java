package com.Alnolio.wepost.ui;

/**
 * Runnable that ends the refresh of the activity's pull-to-refresh list.
 */
class ListRefreshRunnable implements Runnable {
	final SomeOnePrasieStampActivity owner;

	ListRefreshRunnable(final SomeOnePrasieStampActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.ptrListView.refreshComplete();
	}
}
