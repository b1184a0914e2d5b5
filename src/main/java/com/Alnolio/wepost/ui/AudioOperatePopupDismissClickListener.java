package com.Alnolio.wepost.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismiss a dialog if the associated button is clicked
 * 
 */
class AudioOperatePopupDismissClickListener implements OnClickListener {

	/**
	 * onClick dereferences the activity's operatePopup, so the popup must exist before this
	 * listener is clicked.
	 */
	final SendWepostActivity activity;

	AudioOperatePopupDismissClickListener(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only dismisses the operate popup; no other state of the activity is changed.
		activity.operatePopup.dismiss();
	}
}
