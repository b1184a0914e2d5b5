/*
 * Posted task that reloads the activity's page, read when the task runs, through loadPage with the
 * flag true.
 */
package com.Alnolio.wepost.ui;

class GridViewPhotoRefreshRunnable implements Runnable {

	final GridViewPhotoActivity activity;

	GridViewPhotoRefreshRunnable(
			GridViewPhotoActivity paramGridViewPhotoActivity) {
		this.activity = paramGridViewPhotoActivity;
	}

	@Override
	public void run() {
		activity.loadPage(this.activity.page,true);
	}

}
