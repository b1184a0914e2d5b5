package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Closes the shared popup; the popup window must have been created by showDeletePopup first.
 * <p>
 * For MerchantPagerAdapter: dismisses the adapter's shared popup when the cancel row is tapped.
 */
final class DismissPopupListener implements View.OnClickListener {
	final PublicListAdapter owner;
	final MerchantPagerAdapter adapter;

	DismissPopupListener(PublicListAdapter publiclistadapter) {
		owner = publiclistadapter;
		adapter = null;
	}

	DismissPopupListener(MerchantPagerAdapter adapter) {
		owner = null;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if (adapter != null) {
			adapter.popupWindow.dismiss();
			return;
		}
		owner.popupWindow.dismiss();
	}
}
