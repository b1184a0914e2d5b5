/*
 * Posted task that requests hot posts again for the page read at run time, with the flag true and
 * the "list_hot_refresh" tag.
 */
package com.Alnolio.wepost.ui;

class EventAndHotUserRefreshRunnable implements Runnable {

	final EventAndHotActivity activity;

	EventAndHotUserRefreshRunnable(EventAndHotActivity paramEventAndHotActivity) {
		this.activity = paramEventAndHotActivity;
	}

	@Override
	public void run() {
		activity.requestHotPosts(activity.page, true, "list_hot_refresh");
	}
}
