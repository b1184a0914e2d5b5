package com.Alnolio.wepost.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The Nashville effect, position 8 of the filter list (GpuFilters.FilterConstants.I_NASHVILLE). GPUImage
 * renders here without OpenGL and shows the picture unfiltered, so the effect has no textures or
 * shader to load from the context.
 */
public class GpuFilterEffect8 extends GPUImageFilter {

	/**
	 * The context is not used; super() keeps GPUImageFilter's default shaders, which pass the
	 * picture through unchanged.
	 */
	public GpuFilterEffect8(Context context) {
		super();
	}
}
