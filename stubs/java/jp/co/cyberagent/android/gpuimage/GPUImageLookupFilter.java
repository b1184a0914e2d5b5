// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter (the obfuscated
// `ar`). It keeps the lookup-table bitmap it is given; the table is not applied, since rendering
// here leaves the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

	private Bitmap lookupBitmap;

	public GPUImageLookupFilter() {
	}

	public void setBitmap(Bitmap bitmap) {
		lookupBitmap = bitmap;
	}
}
