/*
 * Closes ShakeActivity's settings popup on click, reading the popup from the activity at click
 * time, so it must exist by then.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes shake dialog
 * 
 */
class DismissShakeDialogListener implements OnClickListener {

	final ShakeActivity activity;

	DismissShakeDialogListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only dismisses settingsPopup.
		activity.settingsPopup.dismiss();
	}
}
