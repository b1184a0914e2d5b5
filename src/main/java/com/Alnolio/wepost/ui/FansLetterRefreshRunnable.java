/*
 * Makes the same letters request as the force variant, "0", page 1 and "receive_refresh", but
 * passes false as the third argument.
 */
package com.Alnolio.wepost.ui;

class FansLetterRefreshRunnable implements Runnable {

	final FansLetterActivity activity;

	FansLetterRefreshRunnable(FansLetterActivity paramFansLetterActivity) {
		this.activity = paramFansLetterActivity;
	}

	@Override
	public void run() {
		activity.requestLetters("0", 1, false,
				"receive_refresh");
	}
}
