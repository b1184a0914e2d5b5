package com.Alnolio.wepost.ui;

/**
 * Starts the first load of the follow/fan list once the screen is laid out.
 */
class DelayedLoadTask implements Runnable {

	/**
	 * Keeps a strong reference to the activity until the posted task runs.
	 */
	final FansOrFollowingActivity activity;

	DelayedLoadTask(FansOrFollowingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadUsers(true);
	}
}
