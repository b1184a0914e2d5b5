/*
 * Runnable that reloads the collection list with the activity's current atime, true, then false as
 * the last flag.
 */
package com.Alnolio.wepost.ui;

class CollectDetailsPlainLoadTask implements Runnable {

	final CollectDetailsShowActivity activity;

	CollectDetailsPlainLoadTask(CollectDetailsShowActivity detailsShowActivity) {
		this.activity = detailsShowActivity;
	}

	@Override
	public void run() {
		activity.requestCollectList(activity.atime, true, false);
	}
}
