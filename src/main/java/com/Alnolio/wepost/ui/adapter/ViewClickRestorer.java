/*
 * Re-attaches the adapter as a view's click listener after the delay posted in the adapter's
 * onClick.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class ViewClickRestorer implements Runnable {

	final MerchantPagerAdapter adapter;
	private final View view;

	ViewClickRestorer(MerchantPagerAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void run() {
		view.setOnClickListener(adapter);
	}
}
