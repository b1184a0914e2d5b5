package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh on the download list.
 */
class DownLoadLoadRunnable implements Runnable {

	final DownLoadActivity activity;

	DownLoadLoadRunnable(DownLoadActivity paramDownLoadActivity) {
		this.activity = paramDownLoadActivity;
	}

	@Override
	public void run() {
		activity.pullRefreshList.refreshComplete();
	}
}
