// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (the
// obfuscated `br`). It reads and keeps the curve file it is given; the curve is not applied,
// since rendering here leaves the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GPUImageToneCurveFilter extends GPUImageFilter {

	private byte[] curveData;

	/**
	 * The GL texture holding the curve lookup, and the per-entry offsets (0 to 255) of each channel
	 * and of all channels together. A GL renderer fills them; without OpenGL they stay empty.
	 */
	public int[] textureIds = new int[] { -1 };
	public ArrayList<Float> redCurve = new ArrayList<Float>();
	public ArrayList<Float> greenCurve = new ArrayList<Float>();
	public ArrayList<Float> blueCurve = new ArrayList<Float>();
	public ArrayList<Float> masterCurve = new ArrayList<Float>();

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
