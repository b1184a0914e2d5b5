/*
 * Switch handler for the gesture password setting. It ignores isChecked and works only from the
 * stored preference and whether a gesture is saved.
 */
package com.Alnolio.wepost.ui;

import android.widget.CompoundButton;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.util.GesturePasswordManager;

class GestureSetCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final GestureSetActivity activity;

	GestureSetCheckedChangeListener(GestureSetActivity paramGestureSetActivity) {
		this.activity = paramGestureSetActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Preference off and no gesture saved: the creation screen is opened and the preference is
		// left unchanged, because the next condition is false.
		if (!MyApplication.getInstance().getPreferenceStore()
				.getGesturePassword()
				&& !GesturePasswordManager.getInstance(this.activity)
						.hasGesture()) {
			this.activity.openActivity(CreateGesturePasswordActivity.class);
		}
		// This reduces to "preference on, or a gesture saved": on goes to off, and off with a
		// saved gesture goes to on.
		if (MyApplication.getInstance().getPreferenceStore()
				.getGesturePassword()
				|| (!MyApplication.getInstance().getPreferenceStore()
						.getGesturePassword() && GesturePasswordManager
						.getInstance(this.activity).hasGesture())) {
			MyApplication
					.getInstance()
					.getPreferenceStore()
					.setGesturePassword(
							Boolean.valueOf(!MyApplication.getInstance()
									.getPreferenceStore().getGesturePassword()));
		}
	}
}
