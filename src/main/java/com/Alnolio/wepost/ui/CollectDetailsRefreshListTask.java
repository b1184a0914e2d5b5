/*
 * Runnable that ends the pull-to-refresh indicator on the collection details list once it is run.
 */
package com.Alnolio.wepost.ui;

class CollectDetailsRefreshListTask implements Runnable {

	final CollectDetailsShowActivity activity;

	CollectDetailsRefreshListTask(CollectDetailsShowActivity detailsShowActivity) {
		this.activity = detailsShowActivity;
	}

	@Override
	public void run() {
		activity.pullListView.refreshComplete();
	}

}
