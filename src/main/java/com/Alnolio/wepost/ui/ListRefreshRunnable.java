package com.Alnolio.wepost.ui;

/**
 * Runnable that calls f() on the activity's list view.
 */
class ListRefreshRunnable implements Runnable {
	final SomeOnePrasieStampActivity owner;

	ListRefreshRunnable(final SomeOnePrasieStampActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.ptrListView.f();
	}
}
