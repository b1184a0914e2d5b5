/*
 * Pages full-screen through image URLs passed in the intent, building one ImageFragment per URL on
 * demand. It opens at the "image_index" extra, or at the page saved in instance state when the
 * activity is recreated.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.HackyViewPager;

public class ImagePagerActivity extends BaseActivity {

	private static final String STATE_POSITION_KEY = "STATE_POSITION";
	TextView indicator;
	HackyViewPager pager;
	private String[] imageUrls;
	private int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		
		Intent intent = getIntent();
		// The index arrives as a string extra and is parsed; a saved position below overrides it.
		currentIndex = Integer.valueOf(intent.getStringExtra("image_index"));
		imageUrls = intent.getStringArrayExtra("image_urls");
		initViews();
		pager.setOnPageChangeListener(new PagerPageChangeListener(this));
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION_KEY);
		}
		pager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the visible page so onCreate can restore it after recreation.
	    outState.putInt(STATE_POSITION_KEY, pager.getCurrentItem());
	}
	
	private void initViews() {
		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		pager.setAdapter(adapter);
		indicator = (TextView) findViewById(R.id.indicator);
		
		// The indicator starts with 1 and the URL count as its format arguments.
		CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
		indicator.setText(text);
	}
	
	/**
	 * FragmentStatePagerAdapter builds each page's fragment from its URL on demand; a null array
	 * yields zero pages.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] imageUrls;
		
		public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return (imageUrls == null) ? 0 : imageUrls.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageFragment.newInstance(imageUrls[position]);
		}
	}
}
