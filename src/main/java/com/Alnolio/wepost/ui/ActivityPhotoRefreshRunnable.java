/*
 * Holds the ActivityPhotoActivity it was built with so it can be posted and run later, when it
 * calls refreshComplete on that activity's pullRefreshList.
 */
package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh on the photo list.
 */
class ActivityPhotoRefreshRunnable implements Runnable {

	final ActivityPhotoActivity activity;

	ActivityPhotoRefreshRunnable(
			ActivityPhotoActivity paramActivityPhotoActivity) {
		this.activity = paramActivityPhotoActivity;
	}

	@Override
	public void run() {
		this.activity.pullRefreshList.refreshComplete();
	}
}
