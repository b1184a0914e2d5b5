/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page object is the View itself,
 * which is why isViewFromObject compares by identity, and instantiateItem and destroyItem just add
 * and remove the view at that position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewListPagerAdapter(List<View> l) {
		views = l;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
		// existing pages in place.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}
}
