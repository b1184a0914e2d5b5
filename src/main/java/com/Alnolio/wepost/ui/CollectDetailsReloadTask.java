/*
 * Runnable that reloads the collection list with the activity's atime and two true flags, the same
 * call the force-load task makes.
 */
package com.Alnolio.wepost.ui;

class CollectDetailsReloadTask implements Runnable {

	final CollectDetailsShowActivity activity;

	CollectDetailsReloadTask(CollectDetailsShowActivity detailsShowActivity) {
		this.activity = detailsShowActivity;
	}

	@Override
	public void run() {
		activity.requestCollectList(activity.atime, true, true);
	}
}
