package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Lomo preset: the same effect as GpuFilterEffect7.
 */
public class PresetFilter7 extends GpuFilterEffect7 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect7 does not use it.
	 */
	public PresetFilter7(Context context) {
		super(context);
	}
}
