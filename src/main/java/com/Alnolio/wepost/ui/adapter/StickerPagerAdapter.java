package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Alnolio.wepost.R;

import java.util.List;

/**
 * Pager adapter showing pages of sticker grids and reporting the label of a tapped sticker.
 */
public class StickerPagerAdapter extends android.support.v4.view.PagerAdapter {

	private GridView gridView;
	private List<View> pages;
	private OnStickerSelectedListener listener;
	TextView selectedText;

	public interface OnStickerSelectedListener {
		void onStickerSelected(String label);
	}

	public StickerPagerAdapter(List<View> pages) {
		super();
		this.pages = pages;
	}

	// removes the page at the position from the pager
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	// number of pages
	@Override
	public int getCount() {
		return pages.size();
	}

	// adds the page to the pager and listens for clicks on its sticker grid
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pages.get(position));
		// Only the most recently instantiated page's grid is kept in this field, but every page's
		// grid gets its own click listener.
		gridView = (GridView) pages.get(position).findViewById(R.id.gv_sticker);
		gridView.setOnItemClickListener(new StickerItemClickListener(this));
		return pages.get(position);
	}

	// each page view is its own key
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned from instantiation is the page view itself.
		return view == object;
	}

	public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Clicks with no listener set are dropped.
	 */
	void notifySelected(String label) {
		if (listener != null) {
			listener.onStickerSelected(label);
		}
	}

}
