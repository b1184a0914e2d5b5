package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Earlybird preset: the same effect as GpuFilterEffect3.
 */
public class PresetFilter3 extends GpuFilterEffect3 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect3 does not use it.
	 */
	public PresetFilter3(Context context) {
		super(context);
	}
}
