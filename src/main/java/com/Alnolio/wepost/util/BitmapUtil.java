package com.Alnolio.wepost.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decodes pictures (from files, content URIs or the web) at a size the screen needs, turns them
 * by their EXIF orientation, draws views into bitmaps and saves bitmaps as files.
 */
public class BitmapUtil {

	/** Longest side of a picture prepared for upload. */
	private static final int UPLOAD_MAX_SIDE = 1280;
	private static final int UPLOAD_QUALITY = 80;
	private static final int SAVE_QUALITY = 90;

	private static BitmapUtil instance;

	public static BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/**
	 * Sample size (a power of two up to 8, a multiple of 8 beyond) for decoding the picture
	 * measured in options so that its shorter side stays at least minSideLength and it has at most
	 * maxNumOfPixels pixels; -1 leaves either limit out.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = initialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Small results round up to a power of two (3 to 4), larger ones up to a multiple of 8 (10
		// to 16, 17 to 24).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private int initialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return 1;
		}
		int lowerBound = (maxNumOfPixels <= 0) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength <= 0) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When both limits can't be met, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels <= 0 && minSideLength <= 0) {
			return 1;
		} else if (minSideLength <= 0) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Draws view as it is now into a new bitmap; null when it has no size yet.
	 */
	public Bitmap captureView(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Writes bitmap into dir/fileName (PNG for a ".png" name, JPEG otherwise), making dir when
	 * needed; returns the file, or null when nothing was written.
	 */
	public File saveBitmapAndGetFile(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(format, SAVE_QUALITY, out)) {
				return null;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(out);
		}
		return file;
	}

	/**
	 * Decodes the picture at uri no wider than the screen and turns it by degree (its EXIF
	 * rotation as stored with the picture).
	 */
	public Bitmap loadRotatedBitmap(Context context, Uri uri, int degree) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Both sides are kept at least the screen width.
		Bitmap bitmap = decodeSampled(context, uri, screenWidth, screenWidth);
		return rotate(bitmap, degree);
	}

	/**
	 * Decodes the picture at uri subsampled as far as it stays at least width x height.
	 */
	public Bitmap loadBitmapWithinBounds(Context context, Uri uri, int width, int height) {
		return decodeSampled(context, uri, width, height);
	}

	/**
	 * Decodes the picture at uri and scales it down to the screen width when it is wider.
	 */
	public Bitmap loadBitmapLimitWidth(Context context, Uri uri) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// A height of 0 puts no limit on the height, so only the width drives sampling.
		Bitmap bitmap = decodeSampled(context, uri, screenWidth, 0);
		if (bitmap != null && screenWidth > 0 && bitmap.getWidth() > screenWidth) {
			// Keeps the aspect ratio: 1600x1200 on a 1080-wide screen becomes 1080x810.
			int height = Math.round((float) bitmap.getHeight() * screenWidth / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(1, height), true);
			// createScaledBitmap can hand back the same bitmap, so recycle only a replaced one.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Width divided by height of the picture at uri as stored; 0 when it cannot be read.
	 */
	public float getImageAspectRatio(Context context, Uri uri) {
		BitmapFactory.Options options = readBounds(context, uri);
		if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
			return 0f;
		}
		return (float) options.outWidth / options.outHeight;
	}

	/**
	 * Degrees (0, 90, 180 or 270) the picture at path must be turned by its EXIF orientation.
	 */
	public int readExifRotationFromPath(String path) {
		if (path == null) {
			return 0;
		}
		if (path.startsWith("file://")) {
			path = Uri.parse(path).getPath();
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public int readExifRotationForce(String path) {
		return readExifRotationFromPath(path);
	}

	/**
	 * The picture at uri turned upright, no longer than UPLOAD_MAX_SIDE on either side, as JPEG
	 * bytes for upload; null when it cannot be read.
	 */
	public byte[] readCompressedImageBytes(Context context, Uri uri) {
		// Sampling keeps both sides at least UPLOAD_MAX_SIDE, and the exact scale comes after
		// rotation. 2560x1920 gets sample 1, then scale 0.5 to 1280x960.
		Bitmap bitmap = decodeSampled(context, uri, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		// file: URIs are read by path; other URIs go through the content resolver.
		if ("file".equals(uri.getScheme())) {
			bitmap = rotate(bitmap, readExifRotationFromPath(uri.getPath()));
		} else {
			bitmap = rotate(bitmap, readExifRotationFromStream(context, uri));
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > UPLOAD_MAX_SIDE) {
			float scale = (float) UPLOAD_MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
		// The JPEG bytes are already in out, so the bitmap is no longer needed.
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * Downloads and decodes the picture at url (a local path is read from the file); null when
	 * it cannot be had. Blocks: call it off the UI thread.
	 */
	public Bitmap fetchBitmapViaUrlStream(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
			return BitmapFactory.decodeFile(path);
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts in milliseconds: 15 s to connect, 30 s per read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private int readExifRotationFromStream(Context context, Uri uri) {
		// ExifInterface only reads from a stream from API 24 on; older devices get no rotation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return 0;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return 0;
			}
			int orientation = new ExifInterface(in).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		} catch (SecurityException e) {
			return 0;
		} finally {
			closeQuietly(in);
		}
	}

	private BitmapFactory.Options readBounds(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only outWidth and outHeight are filled; no pixels are decoded.
			BitmapFactory.decodeStream(in, null, options);
			return options;
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Decodes uri with the largest power-of-two sample size that keeps the picture at least
	 * reqWidth wide and reqHeight high (0: no limit on that side).
	 */
	private Bitmap decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options bounds = readBounds(context, uri);
		if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The third clause stops an endless loop when neither side is limited. For 4000x3000 and
		// 1080x1080 it halves once, giving sample 2 (2000x1500).
		while ((reqWidth <= 0 || bounds.outWidth / (sampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || bounds.outHeight / (sampleSize * 2) >= reqHeight)
				&& (reqWidth > 0 || reqHeight > 0)) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private Bitmap rotate(Bitmap bitmap, int degree) {
		// Multiples of 360 return the same object, not a copy.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// The source is recycled when a new bitmap comes back, so callers must use only the return
		// value.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
