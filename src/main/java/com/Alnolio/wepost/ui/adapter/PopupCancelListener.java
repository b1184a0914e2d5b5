/*
 * Closes the pager's shared more-options popup when its cancel entry is tapped.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
	final PostPagerAdapter owner;

	PopupCancelListener(PostPagerAdapter postPagerAdapter) {
		owner = postPagerAdapter;
	}

	public void onClick(View view) {
		owner.popupWindow.dismiss();
	}
}
