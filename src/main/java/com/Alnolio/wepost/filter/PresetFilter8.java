package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Nashville preset: the same effect as GpuFilterEffect8.
 */
public class PresetFilter8 extends GpuFilterEffect8 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect8 does not use it.
	 */
	public PresetFilter8(Context context) {
		super(context);
	}
}
