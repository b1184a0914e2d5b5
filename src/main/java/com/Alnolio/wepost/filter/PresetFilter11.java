package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Sutro preset: the same effect as GpuFilterEffect11.
 */
public class PresetFilter11 extends GpuFilterEffect11 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect11 does not use it.
	 */
	public PresetFilter11(Context context) {
		super(context);
	}
}
