package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.R;

/**
 * Shows the emoji chooser once the keyboard is gone and lifts the face layout by the pager
 * height, so the pager does not cover it.
 */
class KeyboardOpenRunnable implements Runnable {

	final ChangeInformationActivity activity;

	KeyboardOpenRunnable(ChangeInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.faceChooser.setVisibility(View.VISIBLE);
		this.activity.faceLayoutParams.bottomMargin = this.activity.getResources()
				.getDimensionPixelOffset(R.dimen.voice_viewpager_height);
		this.activity.faceLayout.setLayoutParams(this.activity.faceLayoutParams);
	}
}
