/*
 * One Matrix maps bitmap pixels to view coordinates. fitImage sets it once the view has a size,
 * drag and pinch gestures post translations and scales onto it, and keepFrameCovered pulls it back
 * after each change. The same matrix drives the on-screen ImageView and the drawing in clip(), so
 * the cut matches what was shown. BorderView sits above the picture and paints its mask from the
 * same frameRect.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square crop of a picture (ClipImageActivity): the picture can be moved and pinch-zoomed under a
 * square frame that spans the width less a margin on each side; the area outside the frame is
 * dimmed. The picture always covers the whole frame. clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	/** Margin left and right of the frame, in dp. */
	private static final int HORIZONTAL_PADDING_DP = 20;
	/**
	 * Largest zoom, as a multiple of minScale: with minScale 0.5 the picture can grow to scale 2.
	 */
	private static final float MAX_ZOOM = 4f;

	private final ImageView zoomImageView;
	private final View borderView;
	/**
	 * Picture-to-view transform shared by the display, the gestures and clip(); changes are posted
	 * so they apply after the existing transform.
	 */
	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final int horizontalPadding;

	private Bitmap bitmap;
	/**
	 * Scale at which the picture just covers the frame; it is set by fitImage and is the lower
	 * bound for pinch zoom.
	 */
	private float minScale = 1f;
	private float lastX;
	private float lastY;
	/**
	 * Pointer count of the previous event; when the count changes the drag anchor is reset, so
	 * adding or lifting a finger does not make the picture jump.
	 */
	private int lastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());

		zoomImageView = new ImageView(context);
		zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
		borderView = new BorderView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/** Shows the picture to crop, scaled so that it just covers the frame, and centred. */
	public void setImage(Context context, Bitmap bmp) {
		this.bitmap = bmp;
		zoomImageView.setImageBitmap(bmp);
		// Before the first layout the width is zero and the frame cannot be computed, so fitting
		// waits for onLayout.
		if (getWidth() > 0) {
			fitImage();
		} else {
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a change in size or position refits, so other layout passes keep the user's zoom
		// and pan.
		if (changed) {
			fitImage();
		}
	}

	private RectF frameRect() {
		// Example: a 1080 px wide view with 60 px padding gives a 960 px square, centred
		// vertically.
		int side = getWidth() - 2 * horizontalPadding;
		float top = (getHeight() - side) / 2f;
		return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
	}

	private void fitImage() {
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		RectF frame = frameRect();
		// The larger ratio makes the shorter side fill the frame: a 2000x1000 bitmap in a 960 px
		// frame gives max(0.48, 0.96) = 0.96.
		minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
		imageMatrix.reset();
		imageMatrix.postScale(minScale, minScale);
		// Centres the scaled picture in the view; the frame is centred too, so it lies over the
		// picture's middle.
		imageMatrix.postTranslate(getWidth() / 2f - bitmap.getWidth() * minScale / 2f,
				getHeight() / 2f - bitmap.getHeight() * minScale / 2f);
		zoomImageView.setImageMatrix(imageMatrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		// Scaling is always uniform here, so the X scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** Moves the picture back so that it covers the whole frame. */
	private void keepFrameCovered() {
		RectF frame = frameRect();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		imageMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Each axis is corrected on one side only; because the scale never drops below minScale
		// the picture is at least as large as the frame, so fixing one edge cannot expose the
		// opposite one.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		imageMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);

		// The focus is the average of all pointers, so a two-finger drag pans by its midpoint.
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Moves by the focus shift since the last event, then takes back any part of the move
			// that would uncover the frame.
			imageMatrix.postTranslate(x - lastX, y - lastY);
			keepFrameCovered();
			zoomImageView.setImageMatrix(imageMatrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Forces a fresh anchor at the start of the next gesture.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/** The part of the picture inside the frame, at screen size. */
	public Bitmap clip() {
		RectF frame = frameRect();
		Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting by the frame's origin puts its top left at the result's origin, so drawing with
		// the screen matrix yields exactly the framed pixels.
		canvas.translate(-frame.left, -frame.top);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, imageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = currentScale();
			float factor = detector.getScaleFactor();
			// Clamp to between minScale and MAX_ZOOM times it, then turn the target back into a
			// relative factor: at scale 1 with minScale 0.5, a factor of 3 is cut to target 2, so
			// factor 2.
			float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
			factor = target / scale;
			// Scaling about the gesture focus keeps the point under the fingers still, before
			// keepFrameCovered shifts the picture back if needed.
			imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepFrameCovered();
			zoomImageView.setImageMatrix(imageMatrix);
			return true;
		}
	}

	/** Dims everything outside the frame and draws the frame's white edge. */
	private class BorderView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = frameRect();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#AA000000"));
			// Four rectangles: full-width bands above and below the frame, then the strips left
			// and right of it.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2);
			canvas.drawRect(frame, paint);
		}
	}
}
