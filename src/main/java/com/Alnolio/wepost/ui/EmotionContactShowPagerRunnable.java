/*
 * Posted task that shows the face chooser and lifts faceLayout by setting its bottom margin to the
 * voice_viewpager_height dimension.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.R;

class EmotionContactShowPagerRunnable implements Runnable {

	final EditEmotionMeContactActivity activity;

	EmotionContactShowPagerRunnable(
			EditEmotionMeContactActivity paramEditEmotionMeContactActivity) {
		this.activity = paramEditEmotionMeContactActivity;
	}

	@Override
	public void run() {
		this.activity.faceChooser.setVisibility(View.VISIBLE);
		this.activity.faceLayoutParams.bottomMargin = (this.activity
				.getResources()
				.getDimensionPixelOffset(R.dimen.voice_viewpager_height));
		// The same params object is set again because changing the margin field alone does not
		// request a layout; setLayoutParams does.
		this.activity.faceLayout
				.setLayoutParams(this.activity.faceLayoutParams);
	}
}
