// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageView. An ImageView that shows
// the picture it is given, unfiltered (the filter is kept, not rendered). saveToPictures writes
// the shown picture (with an optional overlay drawn on top) as a JPEG file in the given folder
// and hands its path to the listener.
package jp.co.cyberagent.android.gpuimage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

	/** Told the path of the saved picture. */
	public interface OnPictureSavedListener {
		void onPictureSaved(String savedPath);
	}

	private static final String TAG = "GPUImageView";

	private Bitmap image;
	private GPUImageFilter filter;

	public GPUImageView(Context context) {
		super(context);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		setImageBitmap(bitmap);
	}

	public void setImage(File file) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + file, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, "cannot close " + file, e);
				}
			}
		}
		setImage(bitmap);
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		requestRender();
	}

	public void requestRender() {
		invalidate();
	}

	public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
		saveToPictures(folderName, fileName, null, listener);
	}

	/**
	 * Saves the picture with overlay (may be null) drawn over it, stretched to the picture's size.
	 */
	public void saveToPictures(String folderName, String fileName, Bitmap overlay,
			OnPictureSavedListener listener) {
		// The picture is written here on the calling thread, unlike GPUImage, which saves in a
		// background task.
		if (image == null) {
			Log.w(TAG, "no picture to save");
			return;
		}
		Bitmap picture = image;
		if (overlay != null) {
			picture = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(picture);
			canvas.drawBitmap(image, 0, 0, null);
			canvas.drawBitmap(overlay, null, new Rect(0, 0, image.getWidth(), image.getHeight()),
					new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		// folderName is used as the folder's own path, unlike GPUImage, which puts it under the
		// public Pictures folder.
		File folder = new File(folderName);
		folder.mkdirs();
		File file = new File(folder, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + file, e);
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + file, e);
				}
			}
		}
		if (listener != null) {
			listener.onPictureSaved(file.getAbsolutePath());
		}
	}
}
