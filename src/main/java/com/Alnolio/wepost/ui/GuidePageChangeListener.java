/*
 * Follows page changes in the guide pager: selecting the last page goes to login, and any other
 * page lights its dot. Scroll callbacks are left empty.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.Alnolio.wepost.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// With 4 pages, selecting index 3 calls startLogin and leaves the dots as they were.
		if (arg0 == activity.pageViews.size() - 1) {
			activity.startLogin();
		} else {
			// The selected index gets drawable d1 and every other dot gets d2, so exactly one dot
			// is highlighted when the index is within dotViews.
			for (int i = 0; i < activity.dotViews.size(); i++) {
				if (arg0 == i) {
					activity.dotViews.get(i)
							.setBackgroundResource(R.drawable.d1);
				} else {
					activity.dotViews.get(i)
							.setBackgroundResource(R.drawable.d2);
				}
			}
		}
	}

}
