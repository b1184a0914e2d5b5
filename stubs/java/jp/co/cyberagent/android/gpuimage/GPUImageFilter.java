// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageFilter (the base of every
// filter; the app's preset filters extend it). No OpenGL here: a filter only describes an effect,
// and GPUImage / GPUImageView show and save the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

	public GPUImageFilter() {
	}
}
