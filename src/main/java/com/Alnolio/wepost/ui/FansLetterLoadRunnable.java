package com.Alnolio.wepost.ui;

/**
 * Ends the pull-to-refresh on the letters list.
 */
class FansLetterLoadRunnable implements Runnable {

	final FansLetterActivity activity;

	FansLetterLoadRunnable(FansLetterActivity paramFansLetterActivity) {
		this.activity = paramFansLetterActivity;
	}

	@Override
	public void run() {
		activity.ptrListView.refreshComplete();
	}
}
