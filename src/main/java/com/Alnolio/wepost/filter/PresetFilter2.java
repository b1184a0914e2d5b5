package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Brannan preset: the same effect as GpuFilterEffect2.
 */
public class PresetFilter2 extends GpuFilterEffect2 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect2 does not use it.
	 */
	public PresetFilter2(Context context) {
		super(context);
	}
}
