package com.Alnolio.wepost.filter;

import android.content.Context;

/**
 * The photo editor's name for the Sierra preset: the same effect as GpuFilterEffect10.
 */
public class PresetFilter10 extends GpuFilterEffect10 {

	/**
	 * Passes the context up unchanged; GpuFilterEffect10 does not use it.
	 */
	public PresetFilter10(Context context) {
		super(context);
	}
}
