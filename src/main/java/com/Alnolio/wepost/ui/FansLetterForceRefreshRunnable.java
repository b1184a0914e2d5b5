/*
 * Reloads received letters from "0" and page 1 with tag "receive_refresh"; unlike
 * FansLetterRefreshRunnable it passes true as the third argument.
 */
package com.Alnolio.wepost.ui;

class FansLetterForceRefreshRunnable implements Runnable {

	final FansLetterActivity activity;

	FansLetterForceRefreshRunnable(
			FansLetterActivity paramFansLetterActivity) {
		this.activity = paramFansLetterActivity;
	}

	@Override
	public void run() {
		activity.requestLetters("0", 1, true,
				"receive_refresh");
	}
}
