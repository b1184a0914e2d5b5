/*
 * When run, calls refreshComplete on the activity's ptrListView, so the activity must set that
 * view before this runs.
 */
package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh of SearchFriendAndArticleActivity's default listing.
 */
class RefreshDelayRunnable implements Runnable {

	final SearchFriendAndArticleActivity activity;

	RefreshDelayRunnable(SearchFriendAndArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.ptrListView.refreshComplete();
	}
}
