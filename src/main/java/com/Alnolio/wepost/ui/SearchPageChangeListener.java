package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the result tabs of SearchFriendAndArticleActivity in step with the page shown: the page
 * becomes the current tab and only its tab view stays selected.
 */
class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

	final SearchFriendAndArticleActivity activity;

	SearchPageChangeListener(SearchFriendAndArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// currentTab is the page index itself: 0 users, 1 articles, 2 official accounts.
		activity.currentTab = position;
		// Every tab is cleared first, so only the new page's tab ends up selected. A page past 2
		// leaves none selected.
		activity.resetUserTabs();
		switch (position) {
			case 0:
				activity.rlSearchUser.setSelected(true);
				break;
			case 1:
				activity.rlSearchArticle.setSelected(true);
				break;
			case 2:
				activity.rlSearchOfficialAccount.setSelected(true);
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
