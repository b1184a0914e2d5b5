/*
 * Handles a tap on the follow entry of the pager's more-options popup by dismissing the shared
 * popupWindow.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PopupAttentionListener implements View.OnClickListener {
	final PostPagerAdapter owner;

	PopupAttentionListener(PostPagerAdapter postPagerAdapter) {
		owner = postPagerAdapter;
	}

	public void onClick(View view) {
		owner.popupWindow.dismiss();
		if (view.getTag() != null) {
		}
	}
}
