package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen view of one picture, opened from a list: the picture is fitted to the view, can be
 * zoomed with two fingers or a double tap and moved while zoomed, and a single tap closes the
 * preview through the ImageActionListener. It takes the place of the preview's gallery, which is
 * hidden while the picture is shown.
 */
public class ZoomImageView extends ImageView {

	public interface ImageActionListener {
		void dismissImagePreview();
	}

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix imageMatrix = new Matrix();
	private final RectF imageRect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private ImageActionListener imageActionListener;
	private float fitScale = 1f;
	private float zoom = 1f;

	public ZoomImageView(Context context, Uri imageUri, Gallery gallery) {
		super(context);
		// The matrix set through setImageMatrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new TapListener());
		if (gallery != null) {
			gallery.setVisibility(View.GONE);
		}
		// The view has no size yet, so this fit returns early; onSizeChanged does the real fit.
		setImageBitmap(decode(context, imageUri));
	}

	public void setImageActionListener(ImageActionListener listener) {
		this.imageActionListener = listener;
	}

	/**
	 * Binds the preview to the screen that closes it on a tap.
	 */
	public void bind(ImageActionListener listener) {
		setImageActionListener(listener);
	}

	/**
	 * Reads the picture scaled down to at most twice the screen size, so large photos fit in memory.
	 */
	private static Bitmap decode(Context context, Uri uri) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int maxSide = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		readBitmap(context, uri, bounds);
		int sample = 1;
		// For a 1080x1920 screen maxSide is 3840, so an 8000x6000 photo gets sample 4 (2000x1500).
		// With maxSide 0 the loop is skipped, and unread bounds (-1) never enter it.
		while (maxSide > 0 && (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide)) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return readBitmap(context, uri, options);
	}

	private static Bitmap readBitmap(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// In the bounds pass this returns null but fills outWidth and outHeight.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refit on every size change, which also resets any zoom.
		fitToView();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitToView();
	}

	/**
	 * Scales the picture to fit the view and centres it.
	 */
	private void fitToView() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Leaves the matrix as it is until both a picture and a laid-out size exist.
		if (drawable == null || viewWidth == 0 || viewHeight == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The smaller ratio fits the whole picture; zoom counts from this fitted scale, not from
		// the pixel size.
		fitScale = Math.min(viewWidth / dw, viewHeight / dh);
		zoom = 1f;
		imageMatrix.reset();
		imageMatrix.postScale(fitScale, fitScale);
		imageMatrix.postTranslate((viewWidth - dw * fitScale) / 2f, (viewHeight - dh * fitScale) / 2f);
		setImageMatrix(imageMatrix);
	}

	/**
	 * Zooms by factor around (focusX, focusY), kept between the fitted size and MAX_ZOOM times it.
	 */
	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the total zoom to 1..MAX_ZOOM and applies only the rest. From zoom 3, a factor of
		// 2 gives target 4, so the matrix scales by 4/3.
		float target = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
		factor = target / zoom;
		zoom = target;
		imageMatrix.postScale(factor, factor, focusX, focusY);
		keepInView();
		setImageMatrix(imageMatrix);
	}

	/**
	 * A picture smaller than the view stays centred; a larger one never leaves a gap at its edges.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageMatrix.mapRect(imageRect);
		float dx = 0;
		float dy = 0;
		// Centring here also undoes any drift left from zooming out.
		if (imageRect.width() <= getWidth()) {
			dx = (getWidth() - imageRect.width()) / 2f - imageRect.left;
		} else if (imageRect.left > 0) {
			dx = -imageRect.left;
		} else if (imageRect.right < getWidth()) {
			dx = getWidth() - imageRect.right;
		}
		if (imageRect.height() <= getHeight()) {
			dy = (getHeight() - imageRect.height()) / 2f - imageRect.top;
		} else if (imageRect.top > 0) {
			dy = -imageRect.top;
		} else if (imageRect.bottom < getHeight()) {
			dy = getHeight() - imageRect.bottom;
		}
		imageMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; returning true keeps the rest of the gesture coming to
		// this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Without true from onDown the GestureDetector reports no later taps or scrolls.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (imageActionListener != null) {
				imageActionListener.dismissImagePreview();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap toggles between the fitted size and DOUBLE_TAP_ZOOM around the tap
			// point.
			if (zoom > 1f) {
				fitToView();
			} else {
				zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// No panning at the fitted size, and none during a pinch so it doesn't fight the scale
			// focus.
			if (zoom > 1f && !scaleDetector.isInProgress()) {
				// The distances are previous minus current position, hence the negation.
				imageMatrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				setImageMatrix(imageMatrix);
			}
			return true;
		}
	}
}
