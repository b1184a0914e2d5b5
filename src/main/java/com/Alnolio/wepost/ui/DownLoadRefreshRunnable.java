/*
 * Posted task that reloads DownLoadActivity's data for its current listMode as a refresh, using
 * the "select_mall_refresh" request tag.
 */
package com.Alnolio.wepost.ui;

class DownLoadRefreshRunnable implements Runnable {

	final DownLoadActivity activity;

	DownLoadRefreshRunnable(DownLoadActivity paramDownLoadActivity) {
		this.activity = paramDownLoadActivity;
	}

	@Override
	public void run() {
		DownLoadActivity.loadData(activity,this.activity.listMode, true,
				"select_mall_refresh");
	}
}
