/*
 * Keeps a merchant row's selected pager page in that row's SendPicture so getView can restore it
 * when the row is rebound, and redraws the row's layout while the pager scrolls.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

final class MerchantPageListener implements ViewPager.OnPageChangeListener {
	final PublicListAdapter owner;
	private final int position;
	private final LinearLayout layout;

	MerchantPageListener(PublicListAdapter publiclistadapter, int i, LinearLayout linearlayout) {
		owner = publiclistadapter;
		position = i;
		layout = linearlayout;
	}

	@Override
	public void onPageSelected(int i) {
		// position is the list row captured at bind time and i is the new page index.
		owner.pictures.get(position).setPosition(i);
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
		if (layout != null) {
			layout.invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

}
