/*
 * Pairs two ints, a filter name and a filter icon, set in the constructor and changeable by
 * setters.
 */
package com.Alnolio.wepost.model;

public class FilterData {
	private int mfilterName;
	private int mfiltericon;

	/**
	 * The first argument becomes the name and the second the icon.
	 */
	public FilterData(int FilterName, int Filtericon) {
		this.mfilterName = FilterName;
		this.mfiltericon = Filtericon;
	}

	public int getMfilterName() {
		return mfilterName;
	}

	public void setMfilterName(int mfilterName) {
		this.mfilterName = mfilterName;
	}

	public int getMfiltericon() {
		return mfiltericon;
	}

	public void setMfiltericon(int mfiltericon) {
		this.mfiltericon = mfiltericon;
	}
}
