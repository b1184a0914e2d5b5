/*
 * Handles a tap on the merchant popup's follow entry. It always dismisses the adapter's popup
 * first, then passes the tagged merchant to whichever host the adapter has, preferring the
 * fragment.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.Merchant;

class MerchantPopupClickListener implements OnClickListener {

	final MerchantPagerAdapter adapter;

	MerchantPopupClickListener(MerchantPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.popupWindow.dismiss();
		if(v.getTag() != null) {
			if(adapter.merchantHost != null)
				adapter.merchantHost.setBusinessFollowing((Merchant)v.getTag());
			else if(adapter.hotPublicActivity != null)
				adapter.hotPublicActivity.toggleOfficialFollow((Merchant)v.getTag());
		}
	}
}
