package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Rise preset: the same effect as GpuFilterEffect9.
 */
public class PresetFilter9 extends GpuFilterEffect9 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect9 does not use it.
	 */
	public PresetFilter9(Context context) {
		super(context);
	}
}
