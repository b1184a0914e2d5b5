package com.Alnolio.wepost.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the search results in SearchFriendAndArticleActivity: users, articles and official
 * accounts, in the order of its currentTab values (0, 1, 2).
 */
class SearchPagerAdapter extends FragmentPagerAdapter {

	final SearchFriendAndArticleActivity activity;

	SearchPagerAdapter(SearchFriendAndArticleActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 1:
				return new ArticleSearchFragment();
			case 2:
				return new OfficialAccountSearchFragment();
			// Position 0, and any position outside 0 to 2, gives the user search page.
			default:
				return new UserSearchFragment();
		}
	}

	@Override
	public int getCount() {
		// Must match the three cases above and the three tabs in SearchPageChangeListener.
		return 3;
	}
}
