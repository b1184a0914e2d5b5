/*
 * Posted task that requests hot users again for the activity's page, tagged
 * "list_hot_user_refresh"; page is read when the task runs, not when it is posted.
 */
package com.Alnolio.wepost.ui;

class EventAndHotHotUserRefreshRunnable implements Runnable {

	final EventAndHotActivity activity;

	EventAndHotHotUserRefreshRunnable(
			EventAndHotActivity paramEventAndHotActivity) {
		this.activity = paramEventAndHotActivity;
	}

	@Override
	public void run() {
		activity.requestHotUsers(activity.page, "list_hot_user_refresh");
	}
}
