package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Title bar back button of the follow/fan list: closes the screen.
 */
class BackClickListener implements View.OnClickListener {

	final FansOrFollowingActivity activity;

	BackClickListener(FansOrFollowingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No result is set, so a caller waiting for one gets RESULT_CANCELED.
		activity.finish();
	}
}
