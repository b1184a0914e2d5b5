package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the nearby-people and private-letter screens. Its callers use it only as an
 * XListView (load more, refresh, stop, listener, adapter, item clicks); none of them gives it
 * swipe menu items, so it adds nothing to XListView.
 */
public class SwipeMenuListView extends XListView {

	public SwipeMenuListView(Context context) {
		// All three constructors pass straight to XListView, which builds the header, footer and
		// scroll listener.
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
