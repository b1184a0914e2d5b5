/*
 * Only onPageSelected acts. It formats viewpager_indicator with the page number and the adapter's
 * count.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

import com.Alnolio.wepost.R;

/**
 * Keeps the "n / count" indicator of the image pager on the page being shown.
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
	final ImagePagerActivity activity;

	PagerPageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based, so the third page of five passes 3 and 5.
		CharSequence text = activity.getString(R.string.viewpager_indicator, position + 1,
				activity.pager.getAdapter().getCount());
		activity.indicator.setText(text);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
