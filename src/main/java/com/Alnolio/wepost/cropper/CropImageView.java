package com.Alnolio.wepost.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.Alnolio.wepost.cropper.cropwindow.edge.Edge;

import java.util.ArrayList;

/**
 * Shows a picture fitted into the view with a movable crop window over it. The window's sides are
 * the Edge values (view pixels); dragging a corner or side resizes it, dragging inside moves it,
 * and it always stays on the picture. getCroppedBitmaps cuts the windowed part out of the picture.
 */
public class CropImageView extends ImageView {

	/** Guidelines never shown. */
	public static final int GUIDELINES_OFF = 0;
	/** Guidelines shown while the window is touched. */
	public static final int GUIDELINES_ON_TOUCH = 1;
	/** Guidelines always shown. */
	public static final int GUIDELINES_ON = 2;

	private Bitmap bitmap;
	private int guidelines = GUIDELINES_ON_TOUCH;
	/**
	 * True once the crop window has been placed on the current picture. False makes the view place
	 * it anew over the whole picture when it next draws.
	 */
	private boolean mTag = false;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private final float touchRadius;
	private final float cornerLength;

	private boolean touching = false;
	private Edge horizontalEdge;
	private Edge verticalEdge;
	private boolean movingWindow = false;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Handles are touchable within 24 dp of a side; at density 2 that is 48 px.
		touchRadius = 24 * density;
		cornerLength = 16 * density;
		init(density);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		cornerLength = 16 * density;
		init(density);
	}

	private void init(float density) {
		// With FIT_CENTER the whole picture is visible, so the crop window can reach every part of
		// it.
		setScaleType(ScaleType.FIT_CENTER);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * density);
		guidelinePaint.setStyle(Paint.Style.STROKE);
		guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
		guidelinePaint.setStrokeWidth(1);
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setStrokeWidth(4 * density);
		shadePaint.setColor(Color.argb(150, 0, 0, 0));
	}

	/**
	 * GUIDELINES_OFF (0), GUIDELINES_ON_TOUCH (1) or GUIDELINES_ON (2).
	 */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	/**
	 * Passing false places the crop window anew over the whole picture at the next draw.
	 */
	public void setmTag(boolean tag) {
		this.mTag = tag;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.bitmap = bm;
		// A new picture gets a fresh crop window over all of it at the next draw.
		this.mTag = false;
		super.setImageBitmap(bm);
	}

	/**
	 * Shows the picture turned upright by the orientation its EXIF data records.
	 */
	public void setImageBitmap(Bitmap bm, ExifInterface exif) {
		if (bm == null || exif == null) {
			setImageBitmap(bm);
			return;
		}
		int degrees = 0;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// Other orientations, such as mirrored ones, are shown unrotated.
		default:
			break;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// The rotated copy swaps width and height for 90 and 270 degrees.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
		setImageBitmap(bm);
	}

	/**
	 * Cuts the crop window's part out of the shown picture. When source is given (a picture of the
	 * same proportions, such as the unfiltered original of a filtered picture), the list holds the
	 * cut of source first and then the cut of the shown picture; otherwise only the latter.
	 */
	public ArrayList<Bitmap> getCroppedBitmaps(Bitmap source) {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (source != null) {
			bitmaps.add(cropBitmap(source));
		}
		if (bitmap != null) {
			bitmaps.add(cropBitmap(bitmap));
		}
		return bitmaps;
	}

	private Bitmap cropBitmap(Bitmap picture) {
		RectF pictureRect = getBitmapRect();
		if (pictureRect.width() <= 0 || pictureRect.height() <= 0) {
			// While no picture is on screen, a full copy is returned instead of a cut.
			return Bitmap.createBitmap(picture);
		}
		// These factors convert view pixels to the picture's own pixels. A 2000 px wide picture
		// shown 500 px wide gives 4. A source picture is scaled by its own size, so the same
		// relative part is cut.
		float scaleX = picture.getWidth() / pictureRect.width();
		float scaleY = picture.getHeight() / pictureRect.height();
		// x and y are kept inside the picture. width and height are at least 1 and end at the
		// picture's edge, which createBitmap requires.
		int x = clamp((int) ((Edge.LEFT.getCoordinate() - pictureRect.left) * scaleX), 0,
				picture.getWidth() - 1);
		int y = clamp((int) ((Edge.TOP.getCoordinate() - pictureRect.top) * scaleY), 0,
				picture.getHeight() - 1);
		int width = clamp((int) (Edge.getWidth() * scaleX), 1, picture.getWidth() - x);
		int height = clamp((int) (Edge.getHeight() * scaleY), 1, picture.getHeight() - y);
		return Bitmap.createBitmap(picture, x, y, width, height);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Where the fitted picture lies in the view, in view pixels.
	 */
	private RectF getBitmapRect() {
		RectF rect = new RectF();
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return rect;
		}
		rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The image matrix leaves out padding, so the rectangle is moved by it into view
		// coordinates.
		getImageMatrix().mapRect(rect);
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	private void placeCropWindow(RectF pictureRect) {
		Edge.LEFT.setCoordinate(pictureRect.left);
		Edge.TOP.setCoordinate(pictureRect.top);
		Edge.RIGHT.setCoordinate(pictureRect.right);
		Edge.BOTTOM.setCoordinate(pictureRect.bottom);
		mTag = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF pictureRect = getBitmapRect();
		// Before layout, or without a picture, the window is neither placed nor drawn.
		if (pictureRect.width() <= 0 || pictureRect.height() <= 0) {
			return;
		}
		if (!mTag) {
			placeCropWindow(pictureRect);
		}
		float left = Edge.LEFT.getCoordinate();
		float top = Edge.TOP.getCoordinate();
		float right = Edge.RIGHT.getCoordinate();
		float bottom = Edge.BOTTOM.getCoordinate();

		// shade the picture outside the window
		canvas.drawRect(pictureRect.left, pictureRect.top, pictureRect.right, top, shadePaint);
		canvas.drawRect(pictureRect.left, bottom, pictureRect.right, pictureRect.bottom, shadePaint);
		canvas.drawRect(pictureRect.left, top, left, bottom, shadePaint);
		canvas.drawRect(right, top, pictureRect.right, bottom, shadePaint);

		if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touching)) {
			float thirdWidth = (right - left) / 3;
			float thirdHeight = (bottom - top) / 3;
			canvas.drawLine(left + thirdWidth, top, left + thirdWidth, bottom, guidelinePaint);
			canvas.drawLine(right - thirdWidth, top, right - thirdWidth, bottom, guidelinePaint);
			canvas.drawLine(left, top + thirdHeight, right, top + thirdHeight, guidelinePaint);
			canvas.drawLine(left, bottom - thirdHeight, right, bottom - thirdHeight, guidelinePaint);
		}

		canvas.drawRect(left, top, right, bottom, borderPaint);

		// corner marks
		canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
		canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);
		canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
		canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);
		canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
		canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);
		canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
		canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getDrawable() == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pickHandle(x, y);
			// A touch away from the window and its handles is not claimed, so the rest of the
			// gesture goes to other views.
			if (horizontalEdge == null && verticalEdge == null && !movingWindow) {
				return false;
			}
			touching = true;
			lastX = x;
			lastY = y;
			if (getParent() != null) {
				// This keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				dragTo(x, y);
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			horizontalEdge = null;
			verticalEdge = null;
			movingWindow = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			invalidate();
			return true;
		default:
			// Other actions, such as a second pointer, are claimed only during a drag.
			return touching;
		}
	}

	/**
	 * Picks the side(s) near the touch point; a touch inside the window away from its sides moves
	 * the whole window.
	 */
	private void pickHandle(float x, float y) {
		float left = Edge.LEFT.getCoordinate();
		float top = Edge.TOP.getCoordinate();
		float right = Edge.RIGHT.getCoordinate();
		float bottom = Edge.BOTTOM.getCoordinate();
		horizontalEdge = null;
		verticalEdge = null;
		movingWindow = false;
		boolean withinX = x >= left - touchRadius && x <= right + touchRadius;
		boolean withinY = y >= top - touchRadius && y <= bottom + touchRadius;
		if (!withinX || !withinY) {
			return;
		}
		// Left is tested before right, and top before bottom. When the window is narrower than
		// twice touchRadius, a touch near both sides takes the left or top one.
		if (Math.abs(x - left) <= touchRadius) {
			verticalEdge = Edge.LEFT;
		} else if (Math.abs(x - right) <= touchRadius) {
			verticalEdge = Edge.RIGHT;
		}
		if (Math.abs(y - top) <= touchRadius) {
			horizontalEdge = Edge.TOP;
		} else if (Math.abs(y - bottom) <= touchRadius) {
			horizontalEdge = Edge.BOTTOM;
		}
		if (verticalEdge == null && horizontalEdge == null) {
			// A touch within the handle band but near no side still moves the window only when it
			// lies inside it.
			movingWindow = x > left && x < right && y > top && y < bottom;
		}
	}

	private void dragTo(float x, float y) {
		RectF pictureRect = getBitmapRect();
		float dx = x - lastX;
		float dy = y - lastY;
		if (movingWindow) {
			// dx lies between the room left of the window and the room right of it, so the moved
			// window stays on the picture. dy is limited the same way.
			dx = Math.max(pictureRect.left - Edge.LEFT.getCoordinate(),
					Math.min(dx, pictureRect.right - Edge.RIGHT.getCoordinate()));
			dy = Math.max(pictureRect.top - Edge.TOP.getCoordinate(),
					Math.min(dy, pictureRect.bottom - Edge.BOTTOM.getCoordinate()));
			Edge.LEFT.offset(dx);
			Edge.RIGHT.offset(dx);
			Edge.TOP.offset(dy);
			Edge.BOTTOM.offset(dy);
			return;
		}
		if (verticalEdge == Edge.LEFT) {
			// The left side stops at the picture's left and at least MIN_CROP_LENGTH_PX before the
			// right side. The other three sides follow the same rule. A corner drag sets both of
			// its sides.
			Edge.LEFT.setCoordinate(Math.max(pictureRect.left, Math.min(x,
					Edge.RIGHT.getCoordinate() - Edge.MIN_CROP_LENGTH_PX)));
		} else if (verticalEdge == Edge.RIGHT) {
			Edge.RIGHT.setCoordinate(Math.min(pictureRect.right, Math.max(x,
					Edge.LEFT.getCoordinate() + Edge.MIN_CROP_LENGTH_PX)));
		}
		if (horizontalEdge == Edge.TOP) {
			Edge.TOP.setCoordinate(Math.max(pictureRect.top, Math.min(y,
					Edge.BOTTOM.getCoordinate() - Edge.MIN_CROP_LENGTH_PX)));
		} else if (horizontalEdge == Edge.BOTTOM) {
			Edge.BOTTOM.setCoordinate(Math.min(pictureRect.bottom, Math.max(y,
					Edge.TOP.getCoordinate() + Edge.MIN_CROP_LENGTH_PX)));
		}
	}
}
