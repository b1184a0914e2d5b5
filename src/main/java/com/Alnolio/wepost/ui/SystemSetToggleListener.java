/*
 * Flips savePictureEnabled on each check change made outside settings loading. isChecked is not
 * read, so the flag must match the switch state by the time loading ends.
 */
package com.Alnolio.wepost.ui;

import android.widget.CompoundButton;

class SystemSetToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SystemSetActivity owner;

	SystemSetToggleListener(final SystemSetActivity activity) {
		owner = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!owner.settingsLoading) {
			owner.savePictureEnabled = !owner.savePictureEnabled;
		}
	}
}
