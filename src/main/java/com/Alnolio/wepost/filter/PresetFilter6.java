package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Inkwell preset: the same effect as GpuFilterEffect6.
 */
public class PresetFilter6 extends GpuFilterEffect6 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect6 does not use it.
	 */
	public PresetFilter6(Context context) {
		super(context);
	}
}
