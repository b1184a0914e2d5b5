package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Valencia preset: the same effect as GpuFilterEffect13.
 */
public class PresetFilter13 extends GpuFilterEffect13 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect13 does not use it.
	 */
	public PresetFilter13(Context context) {
		super(context);
	}
}
