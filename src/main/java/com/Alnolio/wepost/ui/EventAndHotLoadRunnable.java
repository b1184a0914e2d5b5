package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh on the hot list.
 */
class EventAndHotLoadRunnable implements Runnable {

	final EventAndHotActivity activity;

	EventAndHotLoadRunnable(EventAndHotActivity paramEventAndHotActivity) {
		this.activity = paramEventAndHotActivity;
	}

	@Override
	public void run() {
		this.activity.ptrListView.refreshComplete();
	}
}
