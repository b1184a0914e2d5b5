package com.Alnolio.wepost.model;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of a TabItemController: its tag, the Fragment class shown for it and that fragment's
 * arguments. The fragment is created the first time the tab is selected.
 */
public class TabItem {

	private final Context context;
	private final String tag;
	private final String fragmentClassName;
	private final Bundle args;
	private Fragment mFragment;

	public TabItem(Context context, String tag, String fragmentClassName) {
		// Null arguments mean the fragment is created with no arguments Bundle.
		this(context, tag, fragmentClassName, null);
	}

	public TabItem(Context context, String tag, String fragmentClassName, Bundle args) {
		this.context = context;
		this.tag = tag;
		this.fragmentClassName = fragmentClassName;
		this.args = args;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The tab's fragment, or null while the tab has never been selected.
	 */
	public Fragment getmFragment() {
		return mFragment;
	}

	/**
	 * Package-private, so only classes in this package, such as the controller, attach the
	 * fragment.
	 */
	void setmFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	/**
	 * Each call builds a new instance. The controller keeps the result through setmFragment, so
	 * one tab never gets two fragments. A class name that cannot be instantiated fails here.
	 */
	Fragment createFragment() {
		return Fragment.instantiate(context, fragmentClassName, args);
	}
}
