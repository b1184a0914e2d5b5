package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the X-Pro II preset: the same effect as GpuFilterEffect16.
 */
public class PresetFilter16 extends GpuFilterEffect16 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect16 does not use it.
	 */
	public PresetFilter16(Context context) {
		super(context);
	}
}
