package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Toaster preset: the same effect as GpuFilterEffect12.
 */
public class PresetFilter12 extends GpuFilterEffect12 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect12 does not use it.
	 */
	public PresetFilter12(Context context) {
		super(context);
	}
}
