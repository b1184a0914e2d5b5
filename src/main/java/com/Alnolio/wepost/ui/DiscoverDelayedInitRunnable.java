package com.Alnolio.wepost.ui;

/**
 * First load of DiscoverUserActivity's list, with the loading dialog.
 */
class DiscoverDelayedInitRunnable implements Runnable {

	final DiscoverUserActivity activity;

	DiscoverDelayedInitRunnable(DiscoverUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The metos tag marks this as a refresh of the current page, and true brings the loading
		// dialog.
		activity.requestUsers("found_users_refresh", activity.page, true);
	}
}
