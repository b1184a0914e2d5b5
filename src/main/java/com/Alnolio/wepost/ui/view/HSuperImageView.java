/*
 * Shows one bitmap as a sticker that can be moved, turned and scaled inside its parent: either
 * text drawn by a TextLayoutDrawer, or an SVG rasterised at four times its document size. When
 * selected it also shows an outline, a delete icon and a rotate icon. setImage is the hub: it
 * stores center, rotation and scale, then has computeLayout rotate the image's corners and measure
 * their bounding box, then builds the draw matrix. Last, setBounds lays the view out around that
 * box, padded by half an icon on every side. onTouchEvent moves the shared center on drag, sets
 * scale and adds turn angle from the rotate icon, and on a tap toggles selection, notifies the
 * listener and, on the delete icon, removes the view.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.util.TextLayoutDrawer;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The view's bounds are the rotated content's bounding box plus half an icon of padding per side,
 * so an icon the delete icon's size, centered on any corner, stays inside the view.
 */
public class HSuperImageView extends View {

	/**
	 * Half the delete icon's width: horizontal padding, horizontal draw offset for both icons, and
	 * the hit radius of both handles.
	 */
	public int iconHalfWidth = 0;

	
	public int iconHalfHeight = 0;
	/**
	 * Created only by the text constructor, and every text setter below calls it.
	 */
	private TextLayoutDrawer textPainter;

	/**
	 * When true, onDraw paints the outline and both icons; each tap flips it.
	 */
	private boolean selected = true;
	/**
	 * View-local touch positions, compared on release to tell a tap from a drag.
	 */
	private PointF downPoint = new PointF();
	private PointF upPoint = new PointF();
	/**
	 * Replaced by setImage, setText and setFontPath; recycled and set to null when the delete icon
	 * is tapped.
	 */
	private Bitmap bitmap;

	private Bitmap rotateIcon;
	private Bitmap deleteIcon;
	private Bitmap spareBitmap;

	/**
	 * Scales the bitmap, turns it about its scaled center, then shifts it by the centering offset
	 * plus icon padding; rebuilt only in setImage.
	 */
	Matrix drawMatrix = new Matrix();

	/**
	 * Top of the view in parent coordinates: content top minus half an icon height.
	 */
	int boxTop;

	/**
	 * Content height plus one icon height.
	 */
	int boxHeight;

	int boxWidth;

	/**
	 * Height of the bounding box of the scaled, rotated bitmap, set by computeLayout.
	 */
	int contentHeight;

	int contentWidth;

	/**
	 * Shift that moves the rotated corners so their bounding box starts at zero.
	 */
	int centerOffsetX;

	int centerOffsetY;

	/**
	 * Content center in parent coordinates; dragging changes this Point in place, so any other
	 * holder of the same Point sees the move.
	 */
	public Point center;


	/**
	 * Absolute image scale; the rotate handle caps it at 3 and turns zero into 0.1.
	 */
	public float scale;


	float anchorX;


	float anchorY;


	/**
	 * Degrees; positive turns clockwise on screen because y grows downward.
	 */
	public float rotation;


	/**
	 * corner2, the unrotated bottom-right corner, in view coordinates.
	 */
	Point rotateHandle;

	/**
	 * Unrotated top-left, top-right, bottom-right and bottom-left corners, after rotation and
	 * shift into view coordinates.
	 */
	Point corner0, corner1;

	Point corner2, corner3;

	/**
	 * Set on ACTION_DOWN and reset to MODE_NONE when a finger goes up or down; ACTION_MOVE acts
	 * only on MODE_DRAG and MODE_ROTATE.
	 */
	int touchMode;

	/**
	 * corner0, the unrotated top-left corner, in view coordinates.
	 */
	Point deleteHandle;

	static final int MODE_NONE = 0;

	static final int MODE_DRAG = 1;

	static final int MODE_ZOOM = 2;

	static final int MODE_FLIP = 3;

	static final int MODE_ROTATE = 4;

	static final float DEFAULT_SCALE = 2.0f;

	Matrix tempMatrix = new Matrix();

	/**
	 * Previous touch in parent coordinates; each move measures from here.
	 */
	PointF lastPoint = new PointF();

	PointF currentPoint = new PointF();

	PointF scratchPoint = new PointF();

	PointF startPoint = new PointF();

	int boxLeft;

	long timestamp = 0;

	/**
	 * Draws the outline and is also passed when drawing both icons and the image.
	 */
	private final Paint strokePaint;

	private final Context context;

	double angleRadians = 0;

	float zoomFactor = 1;

	/**
	 * Read from assets when it starts with "svg", otherwise from the file system.
	 */
	private String svgPath;

	private int textAlpha = 255;

	private String text;
	/**
	 * 1 makes taps report onAltTap instead of onTap.
	 */
	private int mode = 0;

	public HSuperImageView(Context context, String text, int mode){
		super(context);
		this.context=context;
		this.mode=mode;
		this.text=text;
		strokePaint=new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		float density = this.context.getResources().getDisplayMetrics().density;	
		// The last argument is 50 dp converted to pixels.
		this.textPainter=new TextLayoutDrawer(this.context, this.text, 25, 100, 72000,  720, R.color.title_gary, Color.parseColor("#FFFFFF"),textAlpha, (int)(density*50));
		this.textPainter.prepare();
		
		// Width is the layout width plus 100 px; height is the text's total height.
		this.bitmap = Bitmap.createBitmap((int)this.textPainter.getLayoutWidth()+100,(int)this.textPainter.getTotalHeight(), Bitmap.Config.ARGB_8888);
		Bitmap.Config  bitmapConfig = this.bitmap.getConfig();
		// set default bitmap config if none
		if(bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
			}
		// copy with true yields a mutable bitmap, which the Canvas in renderText draws on.
		this.bitmap = this.bitmap.copy(bitmapConfig, true);
		loadIcons();
	}

	/**
	 * The icon half sizes must be set before setImage, since computeLayout and the draw matrix add
	 * them; then the text is drawn and placed unrotated at (200,200), scale 1.
	 */
	private void loadIcons() {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;

		deleteIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_text_delete);
		rotateIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_text_rorate);
		iconHalfWidth = deleteIcon.getWidth() / 2;
		iconHalfHeight = deleteIcon.getHeight() / 2;

		

		this.renderText(bitmap);
		
		setImage(bitmap, new Point(200,200), 0, 1f);
		
	}
	
	/**
	 * loadSvg places the image at (200,200) at half scale.
	 */
	public HSuperImageView(Context context, String path){
		super(context);
		this.context=context;
		strokePaint=new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		this.svgPath=path;
		loadSvg();
	}

	public HSuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		strokePaint=new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		loadSvg();
	}

	public HSuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		strokePaint=new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		loadSvg();
	}
	/**
	 * A 100×50 document becomes a 400×200 bitmap, shown at scale 0.5 as 200×100.
	 */
	private void loadSvg(){
		SVG svg;
		try {
			if (svgPath.startsWith("svg"))svg = SVG.getFromAsset(this.getContext().getAssets(),svgPath);
			else svg = SVG.getFromInputStream(new FileInputStream(svgPath));

	        // AndroidSVG reports -1 when the document gives no width; then no bitmap is made here.
	        if (svg.getDocumentWidth() != -1)
	        {
	        	svg.setDocumentWidth(svg.getDocumentWidth()*4);
	        	svg.setDocumentHeight(svg.getDocumentHeight()*4);
	            // Create a new bitmap to draw the SVG onto.
	            bitmap = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
	            Canvas bmcanvas = new Canvas(bitmap);
                bmcanvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	            // Alpha 0 leaves the bitmap fully transparent under the drawing.
	            bmcanvas.drawARGB(0, 255, 255, 255);

	            // Render our document onto our canvas
	            svg.renderToCanvas(bmcanvas);

	        }
		} catch (SVGParseException e) {
			e.printStackTrace();
			// Parse and read failures both become IllegalArgumentException, keeping the cause.
			throw new IllegalArgumentException("Cannot parse SVG: " + svgPath, e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Cannot read SVG: " + svgPath, e);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;

		deleteIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_text_delete);
		rotateIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_text_rorate);
		iconHalfWidth = deleteIcon.getWidth() / 2;
		iconHalfHeight = deleteIcon.getHeight() / 2;
		setImage(bitmap, new Point(200,200), 0, 0.5f);
	}
	/**
	 * Example: content 100×50 at (150,175) with 20×20 icons gives a 120×70 view at (140,165).
	 */
	public void setBounds(int contentWidth, int contentHeight, int boxLeft,
			int boxTop) {
		int boxWidth = 2 * iconHalfWidth + contentWidth;
		int boxHeight = 2 * iconHalfHeight + contentHeight;
		boxLeft = boxLeft - iconHalfWidth;
		boxTop = boxTop - iconHalfHeight;;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		this.boxLeft = boxLeft;
		this.boxTop = boxTop;
		layout(this.boxLeft, this.boxTop, this.boxLeft + this.boxWidth, this.boxTop + this.boxHeight);
	}

	/**
	 * Keeps the current content size and only moves the view so the content is centered on the new
	 * point.
	 */
	public void setCenter(Point center) {
		this.center = center;
		this.setBounds(contentWidth, contentHeight, (this.center.x - contentWidth / 2), (this.center.y - contentHeight / 2));
	}

	/**
	 * computeLayout must run first: the translate uses its offsets and setBounds uses its content
	 * size.
	 */
	public void setImage(Bitmap image, Point center, float rotation, float scale) {
		this.bitmap = image;
		this.center = center;
		this.rotation = rotation;
		this.scale = scale;
		this.computeLayout(0, 0, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), rotation);
		this.drawMatrix = new Matrix();
		this.drawMatrix.setScale(scale, scale);
		this.drawMatrix.postRotate(rotation % 360, bitmap.getWidth() * scale
				/ 2f, bitmap.getHeight() * scale / 2f);
		this.drawMatrix.postTranslate(centerOffsetX + iconHalfWidth, centerOffsetY
				+ iconHalfHeight);
		this.setBounds(this.contentWidth, this.contentHeight, this.center.x
				- this.contentWidth / 2, this.center.y - this.contentHeight / 2);
	}

	/**
	 * Changes dest in place to be relative to the center. If dest equals the center, returns
	 * rotationCenter itself; otherwise a new Point. The angle comes from asin per quadrant,
	 * measured from +x toward +y. Example: center (0,0), dest (10,0), 90 degrees gives (0,10).
	 */
	public static Point rotatePoint(Point rotationCenter, Point dest,
			float angle) {
		dest.x -= rotationCenter.x;
		dest.y -= rotationCenter.y;
		double currentAngle = 0;
		Point destVertex = new Point();
		double radius = Math.sqrt(dest.x * dest.x + dest.y * dest.y);
		if (dest.x == 0 && dest.y == 0)
			return rotationCenter;
		else if (dest.x >= 0 && dest.y >= 0) {
			currentAngle = Math.asin(dest.y / radius);
		} else if (dest.x < 0 && dest.y >= 0)
			currentAngle = Math.PI / 2 + Math.asin(Math.abs(dest.x) / radius);
		else if (dest.x < 0 && dest.y < 0)
			currentAngle = Math.PI + Math.asin(Math.abs(dest.y) / radius);
		else if (dest.x >= 0 && dest.y < 0)
			currentAngle = 3 * Math.PI / 2 + Math.asin(dest.x / radius);
		double destAngle = radToDeg(currentAngle) + angle;
		destAngle = degToRad(destAngle);
		// Rounding to whole pixels means rotated corners can be off by one.
		destVertex.x = (int) Math.round(radius * Math.cos(destAngle));
		destVertex.y = (int) Math.round(radius * Math.sin(destAngle));
		destVertex.x += rotationCenter.x;
		destVertex.y += rotationCenter.y;
		return destVertex;
	}

	public static double radToDeg(double rad) {
		return rad * 180 / Math.PI;
	}

	public static double degToRad(double deg) {
		return Math.PI * deg / 180;
	}

	/**
	 * The image is drawn after the outline and icons, so it covers them where they overlap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		 
		if (this.selected) {
			this.strokePaint.setAntiAlias(true);
			this.strokePaint.setColor(this.getResources().getColor(R.color.light_red));
			this.strokePaint.setStrokeWidth(4f);

			canvas.drawLine(corner0.x, corner0.y, corner1.x, corner1.y,
					strokePaint);
			canvas.drawLine(corner1.x, corner1.y, corner2.x, corner2.y,
					strokePaint);
			canvas.drawLine(corner2.x, corner2.y, corner3.x, corner3.y,
					strokePaint);
			canvas.drawLine(corner3.x, corner3.y, corner0.x, corner0.y,
					strokePaint);
			canvas.drawBitmap(deleteIcon, deleteHandle.x - iconHalfWidth,
					deleteHandle.y - iconHalfHeight, strokePaint);
			canvas.drawBitmap(rotateIcon, rotateHandle.x - iconHalfWidth,
					rotateHandle.y - iconHalfHeight, strokePaint);
		}

		canvas.drawBitmap(bitmap, drawMatrix, this.strokePaint);
		// Re-layout on every draw keeps the view's bounds matched to the center after changes that
		// only called computeLayout, such as setFontPath.
		this.setBounds(contentWidth, contentHeight, this.center.x
				- contentWidth / 2, this.center.y - contentHeight / 2);
	}

	/**
	 * Example: 100×50 turned 90 degrees puts corner0 at (75,-25). The bounding box is 50×100 and
	 * the diagonals meet at (50,25), giving offsets (-25,25) that move corner0 to (50,0) before
	 * padding.
	 */
	public void computeLayout(int left, int top, int right, int bottom,
			float rotation) {
		

		Point v0 = new Point(left, top);
		Point v1 = new Point(right, top);
		Point v2 = new Point(right, bottom);
		Point v3 = new Point(left, bottom);
		Point cp = new Point((left + right) / 2, (top + bottom) / 2);
		corner0 = rotatePoint(cp, v0, rotation);
		corner1 = rotatePoint(cp, v1, rotation);
		corner2 = rotatePoint(cp, v2, rotation);
		corner3 = rotatePoint(cp, v3, rotation);
		int maxX = corner0.x;
		int minX = corner0.x;
		if (corner1.x > maxX)
			maxX = corner1.x;
		if (corner2.x > maxX)
			maxX = corner2.x;
		if (corner3.x > maxX)
			maxX = corner3.x;
		if (corner1.x < minX)
			minX = corner1.x;
		if (corner2.x < minX)
			minX = corner2.x;
		if (corner3.x < minX)
			minX = corner3.x;
		int contentWidth = maxX - minX;

		int maxY = corner0.y;
		int minY = corner0.y;
		if (corner1.y > maxY)
			maxY = corner1.y;
		if (corner2.y > maxY)
			maxY = corner2.y;
		if (corner3.y > maxY)
			maxY = corner3.y;
		if (corner1.y < minY)
			minY = corner1.y;
		if (corner2.y < minY)
			minY = corner2.y;
		if (corner3.y < minY)
			minY = corner3.y;
		int contentHeight = maxY - minY;

		// The diagonals meet at the rotated rectangle's center; the offsets move that point to the
		// middle of the bounding box.
		Point intersection = intersectLines(corner3, corner1, corner0, corner2);
		centerOffsetX = contentWidth / 2 - intersection.x;
		centerOffsetY = contentHeight / 2 - intersection.y;
		
		// Adding half an icon turns content coordinates into view coordinates.
		corner0.x = corner0.x + centerOffsetX + iconHalfWidth;
		corner1.x = corner1.x + centerOffsetX + iconHalfWidth;
		corner2.x = corner2.x + centerOffsetX + iconHalfWidth;
		corner3.x = corner3.x + centerOffsetX + iconHalfWidth;
		
		corner0.y = corner0.y + centerOffsetY + iconHalfHeight;
		corner1.y = corner1.y + centerOffsetY + iconHalfHeight;
		corner2.y = corner2.y + centerOffsetY + iconHalfHeight;
		corner3.y = corner3.y + centerOffsetY + iconHalfHeight;
		
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.deleteHandle = corner0;
		this.rotateHandle = corner2;
	}

	// intersection of the line through x1 and y1 with the line through x2 and y2
	public Point intersectLines(Point x1, Point y1, Point x2, Point y2) {
		Point intersection = new Point(0, 0);
		double numerator = (y1.y - x1.y) * (x1.x - x2.x) - (y1.x - x1.x)
				* (x1.y - x2.y);
		double denominator = (y1.y - x1.y) * (y2.x - x2.x) - (y1.x - x1.x)
				* (y2.y - x2.y);
		intersection.x = (int) (x2.x + (y2.x - x2.x) * numerator / denominator);
		intersection.y = (int) (numerator * (y2.y - x2.y) / denominator + x2.y);
		return intersection;
	}

	// returns 1 for the delete handle, 2 for the rotate handle, 0 otherwise
	public int hitTestHandle(int x, int y) {
		int handle = 0;
		int tx = (x - deleteHandle.x);
		int ty = (y - deleteHandle.y);

		int distance = (tx) * (tx) + (ty) * (ty);
		tx = (x - rotateHandle.x);
		ty = (y - rotateHandle.y);
		int distance2 = (tx) * (tx) + (ty) * (ty);
		
		if (distance < iconHalfWidth * iconHalfWidth) {
			handle = 1;
		} else if (distance2 < iconHalfWidth * iconHalfWidth) {
			handle = 2;
		} 
		return handle;
	}

	/**
	 * Returns true, so this view consumes every event it receives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {

			// Parent coordinates, because dragging moves the view and would shift local
			// coordinates between events.
			lastPoint.set(event.getX() + boxLeft, event.getY() + boxTop);
			downPoint.set(event.getX(), event.getY());
			int handleHit = hitTestHandle((int) event.getX(),
					(int) event.getY());
			// Only the rotate icon starts a rotation; anywhere else, the delete icon included,
			// starts a drag.
			if (handleHit == 2)
				touchMode = MODE_ROTATE;
			else
				touchMode = MODE_DRAG;
			break;
		}
		// A second finger going down or up also ends the gesture.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:{
			touchMode = MODE_NONE;
			upPoint.set(event.getX(), event.getY());
			// True when the finger moved over 3 px on either axis: down (10,10), up (12,14) moved
			// 4 in y, so it is not a tap.
			boolean calToTap = Math.abs(downPoint.x - upPoint.x) > 3 || Math.abs(downPoint.y - upPoint.y) > 3;
			if (!calToTap) {
				// The cast throws ClassCastException if the parent is any other type.
				parentLayout = (MyFrameLayout) getParent();
				parentLayout.bringChildToFront(this);
				if (selected) {
					// onToggle fires before selected flips, so isHighlighted still returns the old
					// value inside it.
					notifyToggle();
					selected = false;
					
					if(mode==1) notifyAltTap();
					else notifyTap();
				} else {
					notifyToggle();
					selected = true;
					
					if(mode==1) notifyAltTap();
					else notifyTap();
				}
				this.postInvalidate();
				
				int handleHit = hitTestHandle((int) event.getX(),
						(int) event.getY());
				// Checked after the toggle, so a delete tap also fires onToggle and a tap callback
				// first.
				if (handleHit == 1) {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
					System.gc();
					// After removal getParent returns null, which the check after the switch
					// handles.
					parentLayout.removeView(this);
					
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (touchMode == MODE_ROTATE) {
				currentPoint.set(event.getX() + boxLeft, event.getY() + boxTop);
				// compute the distance in pixels
				float originalDiagonalLength = (float) Math.sqrt((bitmap
						.getWidth() * bitmap.getWidth() + bitmap.getHeight()
						* bitmap.getHeight()) / 4.0f);
				float currentLength = (float) Math.sqrt((currentPoint.x - center.x)
						* (currentPoint.x - center.x) + (currentPoint.y - center.y)
						* (currentPoint.y - center.y));
				float rotateFactor = 0f;
				float scaleFactor = 0;
				// Scale is absolute, from the finger's distance; the angle below is added to the
				// current rotation.
				scaleFactor = currentLength / originalDiagonalLength;
				
				double a = distance(lastPoint.x, lastPoint.y, center.x, center.y);
				double b = distance(currentPoint.x, currentPoint.y, lastPoint.x,
						lastPoint.y);
				double c = distance(currentPoint.x, currentPoint.y, center.x,
						center.y);

				// Law of cosines for the angle at the center between the previous and current
				// touch points. Rounding can push the value just past 1 or -1, which acos would turn
				// into NaN, so it is clamped. A zero distance gives NaN, which counts as no turn.
				double cosB = (a * a + c * c - b * b) / (2 * a * c);
				if(cosB>1 || Double.isNaN(cosB)){
					System.out.println(" sf:"+scaleFactor+" cosB:"+cosB);
					cosB=1d;
				} else if (cosB < -1) {
					cosB = -1d;
				}
				rotateFactor = (float) (Math.acos(cosB) / Math.PI * 180);
				
						// pick the rotation direction from where both points lie around the center
						float xa = lastPoint.x - center.x;
						float xb = currentPoint.x - center.x;
						float ya = lastPoint.y - center.y;
						float yb = currentPoint.y - center.y;
						if (xa == 0) {
							if (xb > 0 && ya >= 0 && yb >= 0) {
								rotateFactor = -rotateFactor;
							} else if (xb < 0 && ya < 0 && yb < 0) {
								rotateFactor = -rotateFactor;
							}
						} else if (xb == 0) {
							if (xa < 0 && ya >= 0 && yb >= 0) {
								rotateFactor = -rotateFactor;
							} else if (xa > 0 && ya < 0 && yb < 0) {
								rotateFactor = -rotateFactor;
							}
						} else if (xa != 0 && xb != 0 && ya / xa < yb / xb) {
							if (xa < 0 && xb > 0 && ya >= 0 && yb >= 0) {
								rotateFactor = -rotateFactor;
							} else if (xb < 0 && xa > 0 && ya < 0 && yb < 0) {
								rotateFactor = -rotateFactor;
							}
						} else if (!(xb < 0 && xa > 0 && ya >= 0 && yb >= 0)
								&& !(xb > 0 && xa < 0 && ya < 0 && yb < 0)) {
							rotateFactor = -rotateFactor;
						}
						
						// Updating lastPoint makes the next move measure only the new turn.
						lastPoint.x = currentPoint.x;
						lastPoint.y = currentPoint.y;
					
					
				
					if(scaleFactor==0) scaleFactor=0.1f;
					else if(scaleFactor>=3) scaleFactor=3f;
					setImage(bitmap, center,  rotation + rotateFactor, scaleFactor);
				

			}
			// Example: a move from (300,300) to (310,295) shifts the center by (10,-5).
			if (touchMode == MODE_DRAG) {

				currentPoint.set(event.getX() + boxLeft, event.getY() + boxTop);

				center.x += currentPoint.x - lastPoint.x;
				center.y += currentPoint.y - lastPoint.y;
				lastPoint.x = currentPoint.x;
				lastPoint.y = currentPoint.y;
				setCenter(center);
			}
		}
			break;
		}
		// Stops the parent from intercepting the rest of this gesture; skipped once the view has
		// been removed.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
	private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Straight-line distance between the two points, used by the law of cosines above.
        return FloatMath.sqrt(dx * dx + dy * dy);
    }
	public MyFrameLayout parentLayout;
	/**
	 * Rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dipToPx(Context context, float dp) {
        float force = context.getResources().getDisplayMetrics().density;
	    return  (int) (dp * force + 0.5f);
	}
	
	public String getText(){
		return this.text;
	}
	
	/**
	 * Redraws into the existing bitmap, which keeps its size; only setText and setFontPath resize
	 * it.
	 */
	public void setTextColor(int i){
		textPainter.setTextColor(i);
		renderText(bitmap);
		this.postInvalidate();
	}

	/**
	 * The text colour as "#AARRGGBB".
	 */
	public String getMcolor(){
		// %08X pads to eight hex digits and prints a negative int as its unsigned 32-bit pattern,
		// so 0xFFFF0000 gives #FFFF0000.
		return String.format("#%08X", textPainter.getTextColor());
	}

	/**
	 * Sets the text colour from a colour string such as "#FF0000" or "#80FF0000".
	 */
	public void setMcolor(String color){
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		setTextColor(Color.parseColor(color));
	}

	public int getMalpha(){
		return textPainter.getAlpha();
	}

	/**
	 * Lays the text out again at the current center, rotation and scale.
	 */
	public void rebuild(){
		setImage(bitmap, center, rotation, scale);
		this.postInvalidate();
	}
	public void setFontPath(String str){
		// setFontPath builds a new bitmap at the text's measured width in the new font but only
		// recomputes the layout. The draw matrix keeps its old values until the next setImage.
		this.bitmap = Bitmap.createBitmap((int)(this.textPainter.applyFontAndMeasure(str,this.text)+100),(int)this.textPainter.getTotalHeight(), Bitmap.Config.ARGB_8888);
		renderText(bitmap);
		computeLayout(0, 0, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), rotation);
		this.postInvalidate();
	}
	/**
	 * The argument is the alpha passed to the text painter; the bitmap keeps its size.
	 */
	public void setTextAlpha(int size){
		this.textPainter.setAlpha(size);
		renderText(bitmap);
		this.postInvalidate();
	}
	public void setShadowOffset(Float i){
		this.textPainter.setShadowDx(i);
		renderText(bitmap);
		this.postInvalidate();
	}
	public void setBlurRadius(float f){
		this.textPainter.setShadowRadius(f);
		renderText(bitmap);
		this.postInvalidate();
	}
	/**
	 * Sizes a new bitmap to the new layout, then setImage keeps center, rotation and scale while
	 * updating the box.
	 */
	public void setText(String str){
		this.text=str;
		this.textPainter.setText(str);
		this.textPainter.prepare();
		this.bitmap = Bitmap.createBitmap((int)this.textPainter.getLayoutWidth()+100,(int)this.textPainter.getTotalHeight(), Bitmap.Config.ARGB_8888);
		renderText(bitmap);
		setImage(bitmap, center, rotation, scale);
		this.postInvalidate();
	}
	public void setOutlineColor(int i){
		textPainter.createLayout(i);
		renderText(bitmap);
		this.postInvalidate();
	}
	public void setShadowColor(int i){
		textPainter.setShadowColor(i);
		renderText(bitmap);
		this.postInvalidate();
	}
	/**
	 * Clearing first is needed because the bitmap is reused; old glyphs would otherwise stay
	 * beneath the new ones.
	 */
	private void renderText(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();

        // clear canvas
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // draw the text onto the canvas
        this.textPainter.drawOn(canvas);   
        // Also makes the passed bitmap the one onDraw shows.
        this.bitmap = bitmap;
        
    }
	
	/**
	 * Widest measured string, rounded to nearest, but at least defaultWidth: widths 40.3 and 55.6
	 * with default 60 give 60.
	 */
	private int measureMaxWidth(int defaultWidth, String[] texts, Paint paint) {
        float boundsWidth = 0;
        for (String s : texts) {
            boundsWidth = Math.max(paint.measureText(s), boundsWidth);
        }
        int result = (int)(boundsWidth + 0.5);
        if (result < defaultWidth)
            result = defaultWidth;
        return result;
    }
	/**
	 * Changes only what is drawn; no listener is called.
	 */
	public void setHighlighted(boolean sel){
		this.selected=sel;
		this.postInvalidate();
	}
	
	public boolean isHighlighted(){
		return this.selected;
	}
	
	private ActionListener listener;

	/**
	 * Does nothing when no listener is set.
	 */
	private void notifyTap() {
		if (listener != null) {
			listener.onTap();
		}
	}
	private void notifyAltTap() {
		if (listener != null) {
			listener.onAltTap();
		}
	}
	
	private void notifyToggle() {
		if (listener != null) {
			listener.onToggle();
		}
	}
	/**
	 * Holds one listener; a new one replaces the old, and null turns callbacks off.
	 */
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * On each tap onToggle comes first, then onAltTap when mode is 1, else onTap.
	 */
	public interface ActionListener {
		void onTap();
		void onToggle();
		void onAltTap();
	}
}
