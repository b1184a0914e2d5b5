/*
 * Toggles the private-user setting when the switch changes, except while the activity's
 * initializing flag is set. Setting the switch during setup therefore triggers nothing.
 */
package com.Alnolio.wepost.ui;

import android.widget.CompoundButton;

class SystemSetCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SystemSetActivity owner;

	SystemSetCheckListener(final SystemSetActivity activity) {
		owner = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (!owner.initializing) {
			owner.togglePrivateUser();
		}
	}
}
