/*
 * Holds its EditProfileActivity and dismisses that activity's headerPopup on each click, so the
 * popup must exist before any click.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Closes the activity's header picture popup.
 */
class HeaderPopupCancelListener implements View.OnClickListener {

	final EditProfileActivity activity;

	HeaderPopupCancelListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.headerPopup.dismiss();
	}
}
