/*
 * Posted task that asks EventAndHotActivity to request its activity list again, passing true and
 * the "activity_list_refresh" tag.
 */
package com.Alnolio.wepost.ui;

class EventAndHotActivityRefreshRunnable implements Runnable {

	final EventAndHotActivity activity;

	EventAndHotActivityRefreshRunnable(
			EventAndHotActivity paramEventAndHotActivity) {
		this.activity = paramEventAndHotActivity;
	}

	@Override
	public void run() {
		activity.requestActivities(true, "activity_list_refresh");
	}
}
