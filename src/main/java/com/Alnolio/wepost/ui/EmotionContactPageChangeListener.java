/*
 * Keeps EditEmotionMeContactActivity in step with its ViewPager. Each time a page is selected it
 * stores the index in currentPage, sets the pager's current item and refreshes the point
 * indicator; scroll callbacks are left empty.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

class EmotionContactPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final EditEmotionMeContactActivity activity;

	EmotionContactPageChangeListener(
			EditEmotionMeContactActivity paramEditEmotionMeContactActivity) {
		this.activity = paramEditEmotionMeContactActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int paramInt) {
		// currentPage is stored first, so updatePointIndicator and anything else reading it see
		// the new index.
		this.activity.currentPage = paramInt;
		this.activity.viewPager.setCurrentItem(paramInt);
		this.activity.updatePointIndicator(paramInt);
	}
}
