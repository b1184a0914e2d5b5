package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the activity's current emoji page, its pager and the dot indicator in step with swipes.
 */
class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

	final ChangeInformationActivity activity;

	EmojiPageChangeListener(ChangeInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Only selection matters; scroll states and offsets are ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		// The current page, the pager and the dots all take the same position, so they stay in
		// step.
		this.activity.currentPage = position;
		this.activity.facePager.setCurrentItem(position);
		this.activity.updatePageDots(position);
	}
}
