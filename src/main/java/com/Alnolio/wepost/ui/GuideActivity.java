/*
 * Runs an intro pager of three image-and-text pages plus an empty trailing page. It is shown in a
 * square ViewPager sized to the screen width, with one indicator dot per page. Page changes go to
 * GuidePageChangeListener and the start button goes to GuideFinishClickListener, and both receive
 * this activity. startLogin opens the login screen and closes this one.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private Button startButton;

	List<View> pageViews;
	List<ImageView> dotViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager) findViewById(R.id.vp_guide);

		// The cast requires the pager's parent to be a RelativeLayout. Setting height equal to
		// width makes the pager square.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		int screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		imageParams.width = screenWidth;
		imageParams.height = imageParams.width;
		viewPager.setLayoutParams(imageParams);

		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
		startButton = (Button) findViewById(R.id.btn_guide);

		// Must run before the adapter is set, because it fills pageViews.
		initData();

		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		startButton.setOnClickListener(new GuideFinishClickListener(this));
	}

	private void initData() {
		pageViews = new ArrayList<View>();

		// These arrays are parallel, so index i pairs image i with text i. Keep them the same
		// length, because the loop is bounded by imageRes.length.
		int[] imageRes = new int[] { R.drawable.new01, R.drawable.new02, R.drawable.new03 };
		int[] textRes = new int[] { R.string.guide1, R.string.guide2, R.string.guide3 };

		for (int index = 0; index < imageRes.length; index++) {
			pageViews.add(createPageView(imageRes[index], textRes[index]));
		}

		// Adds a fourth, empty page, which also gets a dot, so there are four pages and four dots.
		pageViews.add(new View(this));

		initDots();
	}

	private void initDots() {

		dotsLayout.removeAllViews();
		dotViews = new ArrayList<ImageView>();

		// A single page gets no dots at all.
		if (pageViews.size() > 1) {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.d2);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				// Each dot is 7 dp square, with 5 dp of margin on either side.
				layoutParams.leftMargin = DisplayUtil.getInstance().dpToPx(this, 5.0F);
				layoutParams.rightMargin = DisplayUtil.getInstance().dpToPx(this, 5.0F);
				layoutParams.width = DisplayUtil.getInstance().dpToPx(this, 7.0F);
				layoutParams.height = DisplayUtil.getInstance().dpToPx(this, 7.0F);
				dotsLayout.addView(imageView, layoutParams);
				// The first dot starts with the d1 background and the rest keep d2.
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.d1);
				}
				dotViews.add(imageView);
			}
		}

	}

	private View createPageView(int imageRes, int textRes) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		// Inflated without a parent, because the pager adapter adds it to the container when the
		// page is shown.
		View pageView = inflater.inflate(R.layout.item_guide, null);
		ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_guide);
		imageView.setBackgroundResource(imageRes);
		TextView textView = (TextView) pageView.findViewById(R.id.tv_guide);
		textView.setText(textRes);

		return pageView;
	}

	/**
	 * Serves prebuilt views, and each page's key object is the view itself.
	 */
	class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {

		private List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		// number of pages
		@Override
		public int getCount() {
			return pages.size();
		}

		// whether the view belongs to the page object
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// adds the page view to the container
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		// removes the page view from the container
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}

	/**
	 * Finishing after the start keeps this guide out of the back stack.
	 */
	final void startLogin() {
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
