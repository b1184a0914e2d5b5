package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Amaro preset: the same effect as GpuFilterEffect1.
 */
public class PresetFilter1 extends GpuFilterEffect1 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect1 does not use it.
	 */
	public PresetFilter1(Context context) {
		super(context);
	}
}
