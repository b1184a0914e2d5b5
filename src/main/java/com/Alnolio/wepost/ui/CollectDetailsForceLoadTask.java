/*
 * Runnable that reloads the collection list, passing the activity's current atime and two true
 * flags.
 */
package com.Alnolio.wepost.ui;

class CollectDetailsForceLoadTask implements Runnable {

	final CollectDetailsShowActivity activity;

	CollectDetailsForceLoadTask(CollectDetailsShowActivity detailsShowActivity) {
		this.activity = detailsShowActivity;
	}

	@Override
	public void run() {
		// atime is read when the task runs, not when it is built, so a value changed in between is
		// the one sent.
		activity.requestCollectList(activity.atime, true, true);
	}

}
