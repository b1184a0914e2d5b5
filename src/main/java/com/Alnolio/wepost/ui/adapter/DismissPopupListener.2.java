package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the adapter's shared popup when the cancel row is tapped.
 */
class DismissPopupListener implements OnClickListener {
	final MerchantPagerAdapter adapter;

	DismissPopupListener(MerchantPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		adapter.popupWindow.dismiss();
	}
}
