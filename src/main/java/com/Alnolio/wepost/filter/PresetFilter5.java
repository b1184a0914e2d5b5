package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Hudson preset: the same effect as GpuFilterEffect5.
 */
public class PresetFilter5 extends GpuFilterEffect5 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect5 does not use it.
	 */
	public PresetFilter5(Context context) {
		super(context);
	}
}
