// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (the
// obfuscated `br`). It reads and keeps the curve file it is given; the curve is not applied,
// since rendering here leaves the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

	private byte[] curveData;

	public GPUImageToneCurveFilter() {
	}

	public void setFromCurveFileInputStream(InputStream input) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		curveData = out.toByteArray();
	}
}
