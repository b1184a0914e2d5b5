package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Walden preset: the same effect as GpuFilterEffect15.
 */
public class PresetFilter15 extends GpuFilterEffect15 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect15 does not use it.
	 */
	public PresetFilter15(Context context) {
		super(context);
	}
}
