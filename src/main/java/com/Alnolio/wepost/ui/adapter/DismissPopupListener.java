package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Closes the shared popup; the popup window must have been created by showDeletePopup first.
 */
final class DismissPopupListener implements View.OnClickListener {
	final PublicListAdapter owner;

	DismissPopupListener(PublicListAdapter publiclistadapter) {
		owner = publiclistadapter;
	}

	@Override
	public void onClick(View view) {
		owner.popupWindow.dismiss();
	}
}
