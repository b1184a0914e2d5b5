package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Alnolio.wepost.ui.adapter.MerchantAdapter;

/**
 * List of banner rows whose pictures drift against the scroll: when the MerchantAdapter it shows
 * has parallax on, each row picture is moved by up to parallaxOffset pixels, depending on where
 * the row is on screen.
 */
public class ParallaxListView extends ListView implements AbsListView.OnScrollListener {

	/** How far, in pixels, a row picture may move; MerchantAdapter shortens the pictures by it. */
	public static int parallaxOffset = 60;

	private MerchantAdapter merchantAdapter;
	private OnScrollListener outerScrollListener;

	public ParallaxListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		merchantAdapter = adapter instanceof MerchantAdapter ? (MerchantAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (merchantAdapter != null && merchantAdapter.getParallaxEnabled() && getHeight() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				ImageView image = MerchantAdapter.getImageFromView(child);
				if (image != null) {
					// 0 at the top of the list, parallaxOffset at the bottom.
					float position = (float) (child.getTop() + child.getHeight()) / (getHeight() + child.getHeight());
					image.setTranslationY(Math.max(0f, Math.min(1f, position)) * parallaxOffset);
				}
			}
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
