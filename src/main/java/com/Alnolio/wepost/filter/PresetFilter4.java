package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Hefe preset: the same effect as GpuFilterEffect4.
 */
public class PresetFilter4 extends GpuFilterEffect4 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect4 does not use it.
	 */
	public PresetFilter4(Context context) {
		super(context);
	}
}
