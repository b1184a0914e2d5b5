package com.Alnolio.wepost.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The Valencia effect, position 13 of the filter list (GpuFilters.FilterConstants.I_VALENCIA). GPUImage
 * renders here without OpenGL and shows the picture unfiltered, so the effect has no textures or
 * shader to load from the context.
 */
public class GpuFilterEffect13 extends GPUImageFilter {

	/**
	 * The context is not used; super() keeps GPUImageFilter's default shaders, which pass the
	 * picture through unchanged.
	 */
	public GpuFilterEffect13(Context context) {
		super();
	}
}
