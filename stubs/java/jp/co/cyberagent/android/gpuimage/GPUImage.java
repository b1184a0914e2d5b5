// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage (off-screen rendering).
// Without OpenGL the filter is kept but not applied: getBitmapWithFilterApplied returns a copy
// of the picture that was set, unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private Bitmap image;
	private GPUImageFilter filter;

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	public Bitmap getBitmapWithFilterApplied() {
		if (image == null) {
			return null;
		}
		Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
		return image.copy(config, true);
	}
}
