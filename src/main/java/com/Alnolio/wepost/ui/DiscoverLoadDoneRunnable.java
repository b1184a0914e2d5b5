/*
 * When run, calls refreshComplete on the activity's ptrListView, so that view must already be set
 * by then.
 */
package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh of DiscoverUserActivity's list.
 */
class DiscoverLoadDoneRunnable implements Runnable {

	final DiscoverUserActivity activity;

	DiscoverLoadDoneRunnable(DiscoverUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.ptrListView.refreshComplete();
	}
}
