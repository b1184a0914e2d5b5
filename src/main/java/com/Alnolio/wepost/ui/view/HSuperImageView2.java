/*
 * Shows a text block as a bitmap inside a parent MyFrameLayout and lets the user drag, rotate,
 * scale or delete it by touch. The text constructor builds a TextLayoutDrawer, renders it into a
 * bitmap, and init() places it at (200,200), unrotated, at scale 0.6. setImage recomputes the
 * rotated corners, the bounding box and the draw matrix, then lays the view out around center with
 * room for the icons. onTouchEvent drives these: a press on the rotate icon starts
 * scale-and-rotate, a press on the delete icon removes the view, other presses drag, and a tap
 * toggles a frame flag shared by every instance.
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

import com.Alnolio.wepost.util.TextLayoutDrawer;

public class HSuperImageView2 extends View {

	public MyFrameLayout parentLayout;

	/**
	 * Static, so one tap toggles the frame and icons on every instance, and each toggling instance
	 * calls its own listener.
	 */
	private static boolean showFrame = false;

	final static float SCALE_STEP = 2;

	/**
	 * onTouchEvent sets mode to STATE_SCALE or STATE_DRAG on a press and to STATE_NONE when a
	 * second finger lifts; ACTION_MOVE acts only on the first two.
	 */
	final static int STATE_NONE = 0;
	final static int STATE_DRAG = 1;
	final static int STATE_DELETE = 2;
	final static int STATE_ROTATE = 3;
	final static int STATE_SCALE = 4;

	/**
	 * Rebuilt by setImage: scale about the origin, rotate about the scaled bitmap's middle, then
	 * shift by offset plus icon margin so the bitmap sits inside the view.
	 */
	Matrix matrix = new Matrix();
	Matrix tempMatrix = new Matrix();

	/**
	 * The bitmap's middle in parent coordinates; setFrameBounds centres the view's bounds on this
	 * point.
	 */
	public Point center;
	public float rotation;
	public float scale;

	int mode = STATE_NONE;

	/**
	 * Touch points are kept in parent coordinates (event position plus frameLeft/frameTop), so
	 * deltas stay valid while the view itself moves under the finger.
	 */
	PointF lastPoint = new PointF();
	PointF currentPoint = new PointF();
	PointF startPoint = new PointF();
	PointF endPoint = new PointF();

	/**
	 * Rotated corners of the scaled bitmap in view-local coordinates, already shifted by offset
	 * and icon margin; filled by updateCorners.
	 */
	Point topLeft;
	Point topRight;
	Point bottomLeft;
	Point bottomRight;

	/**
	 * These alias topLeft and bottomRight, so the icons turn with the bitmap.
	 */
	Point rotateHandle;
	Point deleteHandle;

	/**
	 * Shift that moves the crossing of the rotated diagonals to the middle of the bounding box.
	 */
	int offsetX;
	int offsetY;

	/**
	 * Size of the axis-aligned box around the rotated, scaled bitmap, without the icon margin.
	 */
	int width;
	int height;

	long lastTime = 0;
	double ratio = 0;

	/**
	 * The view's laid-out bounds in the parent: the bounding box grown by half an icon on every
	 * side.
	 */
	int frameLeft;
	int frameTop;
	int frameWidth;
	int frameHeight;

	float gapX;
	float gapY;

	float zoom = 1f;

	/**
	 * Taken from the delete icon; used as the margin around the box and as the hit radius of both
	 * icons.
	 */
	public int iconHalfWidth = 0;
	public int iconHalfHeight = 0;

	/**
	 * Local coordinates of press and release, compared to tell a tap from a drag.
	 */
	private PointF downPoint = new PointF();
	private PointF upPoint = new PointF();

	private final Context context;
	private final Paint paint;
	private String text;
	private Bitmap bitmap;
	private TextLayoutDrawer renderer;

	private int alpha = 255;

	private Bitmap deleteIcon;
	private Bitmap rotateIcon;
	private String label;

	public HSuperImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		init();
	}

	public HSuperImageView2(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		init();
	}

	public HSuperImageView2(final Context context, String text) {
		super(context);
		this.context = context;

		this.text = text;
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// Screen density, used to scale one of the renderer's size arguments.
		float scale = context.getResources().getDisplayMetrics().density;

		renderer = new TextLayoutDrawer(context, this.text, 25, 100, 720, 720,
				com.Alnolio.wepost.R.color.title_gary, Color.parseColor("#FFFFFF"),
				alpha, (int) (scale * 40));
		renderer.prepare();

		// Width gets 100 extra pixels beyond the measured layout width; height is the renderer's
		// total height truncated to int.
		bitmap = Bitmap.createBitmap(renderer.getLayoutWidth() + 100,
				(int) renderer.getTotalHeight(), Bitmap.Config.ARGB_8888);

		Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}

		// make a mutable copy
		bitmap = bitmap.copy(bitmapConfig, true);

		init();
	}

	public void init() {// 初始化
		// The icon sizes must be known before setImage, because updateCorners and the matrix both
		// add the icon margin.
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inSampleSize = 2;
		deleteIcon = BitmapFactory.decodeResource(getResources(),com.Alnolio.wepost.R.drawable.add_text_delete);
		rotateIcon = BitmapFactory.decodeResource(getResources(),com.Alnolio.wepost.R.drawable.add_text_rorate);

		iconHalfWidth = deleteIcon.getWidth() / 2;
		iconHalfHeight = deleteIcon.getHeight() / 2;

		drawTextOnBitmap(bitmap);// 绘制位图
		setImage(bitmap, new Point(200, 200), 0, 0.6f);// 设置view
	}

	/**
	 * Example: a 100x50 box at (150,175) with 40x40 icons (halves 20) lays the view out at
	 * (130,155)-(270,245), a 140x90 frame.
	 */
	public void setFrameBounds(int frameWidth, int frameHeight, int x, int y) {
		// enlarge the frame by the icon size on each side
		int fw = frameWidth + iconHalfWidth * 2;
		int fh = frameHeight + iconHalfHeight * 2;
		int fl = x - iconHalfWidth;
		int ft = y - iconHalfHeight;

		this.frameWidth = fw;
		this.frameHeight = fh;
		this.frameLeft = fl;
		this.frameTop = ft;
		this.layout(this.frameLeft, this.frameTop, this.frameLeft
				+ this.frameWidth, this.frameTop + this.frameHeight);
	}

	/**
	 * Reuses width and height from the last updateCorners, so only the position changes.
	 */
	public void setCenter(Point center) {
		this.center = center;
		setFrameBounds(this.width, this.height, this.center.x - this.width / 2,
				this.center.y - this.height / 2);
	}

	public void setImage(Bitmap image, Point center, float rotation, float scale) {
		this.bitmap = image;
		this.center = center;
		this.rotation = rotation;
		this.scale = scale;

		// Runs first because it sets width, height and the offsets that the matrix and
		// setFrameBounds below depend on.
		this.updateCorners(0, 0, (int) (image.getWidth() * this.scale),
				(int) (image.getHeight() * this.scale), this.rotation);

		matrix = new Matrix();
		matrix.setScale(this.scale, this.scale);
		// Only the matrix uses the angle modulo 360; updateCorners gets the raw angle, which the
		// trigonometry handles alike.
		matrix.postRotate(this.rotation % 360, image.getWidth() * this.scale
				/ 2, image.getHeight() * this.scale / 2);
		matrix.postTranslate(offsetX + iconHalfWidth, offsetY + iconHalfHeight);

		setFrameBounds(this.width, this.height, this.center.x - this.width / 2,
				this.center.y - this.height / 2);
	}

	// 由旋转中心和角度计算点旋转后的坐标
	public static Point rotatePoint(Point p1, Point p2, float angle) {
		// Changes the caller's p2 in place; updateCorners passes fresh points, so nothing shared
		// is altered.
		p2.x -= p1.x;
		p2.y -= p1.y;
		// 将旋转中心移至原点
		double a = 0;
		Point p = new Point();
		double r = Math.sqrt(p2.x * p2.x + p2.y * p2.y);
		// 求出两点之间的距离
		if (p2.x == 0 && p2.y == 0) {
			// A point on the centre returns p1 itself, not a copy.
			return p1;
		} else if (p2.x >= 0 && p2.y >= 0) {
			// The point's angle is built per quadrant from asin, so it runs 0 to 2π. Example:
			// centre (0,0), p2 (10,0), angle 90 gives r 10, a 0, result (0,10): with y pointing
			// down, positive angles turn clockwise on screen.
			a = Math.asin(p2.y / r);
			// 若在第一象限则直接求
		} else if (p2.x < 0 && p2.y >= 0) {
			a = Math.asin(Math.abs(p2.x) / r) + Math.PI / 2;
			// 若在第二象限则用弧度求
		} else if (p2.x < 0 && p2.y < 0) {
			a = Math.asin(Math.abs(p2.y) / r) + Math.PI;
			// 若在第三象限则用弧度求
		} else if (p2.x >= 0 && p2.y < 0) {
			a = Math.asin(p2.x / r) + Math.PI * 3 / 2;
			// 若在第四象限则用弧度求
		}
		a = toRadians(toDegrees(a) + angle);
		// 要求的坐标在原有的基础上需要加上旋转的角度
		p.x = (int) Math.round(r * Math.cos(a));
		// 由三角函数求X坐标
		p.y = (int) Math.round(r * Math.sin(a));
		// 由三角函数求Y坐标
		p.x += p1.x;
		p.y += p1.y;
		// 恢复
		return p;
	}

	public static double toDegrees(double radians) {
		return 180 * radians / Math.PI;
	}

	public static double toRadians(double angle) {
		return Math.PI * angle / 180;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Outline and icons are drawn first, so the bitmap is painted over them where they
		// overlap.
		if (showFrame) {// 如果显示旋转，删除图标
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(com.Alnolio.wepost.R.color.light_red));
			paint.setStrokeWidth(5);

			canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, paint);
			canvas.drawLine(topRight.x, topRight.y, bottomRight.x,
					bottomRight.y, paint);
			canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x,
					bottomLeft.y, paint);
			canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y,
					paint);

			// Icons are centred on the handle points.
			canvas.drawBitmap(deleteIcon, deleteHandle.x - iconHalfWidth,
					deleteHandle.y - iconHalfHeight, paint);
			canvas.drawBitmap(rotateIcon, rotateHandle.x - iconHalfWidth,
					rotateHandle.y - iconHalfHeight, paint);
		}

		canvas.drawBitmap(bitmap, matrix, paint);// 绘制图片

		// Re-lays the view on every draw, keeping its bounds in step with center after any change.
		setFrameBounds(width, height, center.x - width / 2, center.y - height
				/ 2);
		super.onDraw(canvas);
	}

	/**
	 * Example for a 200x100 box at 90°: topLeft (0,0) turns about (100,50) to (150,-50), the box
	 * becomes 100x200, the diagonals meet at (100,50), so the offset is (-50,50) and topLeft ends
	 * at (100,0) plus the icon margin.
	 */
	public void updateCorners(int x1, int y1, int x2, int y2, float rotation) {
		Point topLeft = new Point(x1, y1);// 旋转前左上
		Point topRight = new Point(x2, y1);// 旋转前右上
		Point bottomRight = new Point(x2, y2);// 旋转前右下
		Point bottomLeft = new Point(x1, y2);// 旋转前左下
		Point center = new Point((x1 + x2) / 2, (y1 + y2) / 2);

		this.topLeft = rotatePoint(center, topLeft, rotation);// 旋转后左上
		this.topRight = rotatePoint(center, topRight, rotation);
		this.bottomRight = rotatePoint(center, bottomRight, rotation);
		this.bottomLeft = rotatePoint(center, bottomLeft, rotation);

		// 计算旋转后重新确定的最大x，y值
		int maxX = this.topLeft.x;
		int maxY = this.topLeft.y;
		int minX = this.topLeft.x;
		int minY = this.topLeft.y;

		if (this.topRight.x > maxX)
			maxX = this.topRight.x;
		if (this.bottomRight.x > maxX)
			maxX = this.bottomRight.x;
		if (this.bottomLeft.x > maxX)
			maxX = this.bottomLeft.x;

		if (this.topRight.x < minX)
			minX = this.topRight.x;
		if (this.bottomRight.x < minX)
			minX = this.bottomRight.x;
		if (this.bottomLeft.x < minX)
			minX = this.bottomLeft.x;

		int w = maxX - minX;// 最大的长

		if (this.topRight.y > maxY)
			maxY = this.topRight.y;
		if (this.bottomRight.y > maxY)
			maxY = this.bottomRight.y;
		if (this.bottomLeft.y > maxY)
			maxY = this.bottomLeft.y;

		if (this.topRight.y < minY)
			minY = this.topRight.y;
		if (this.bottomRight.y < minY)
			minY = this.bottomRight.y;
		if (this.bottomLeft.y < minY)
			minY = this.bottomLeft.y;

		int h = maxY - minY;// 最大的宽

		// to get the intersection point
		// 图形的中心直接旋转，并且进行平移调整
		Point p = lineIntersection(this.bottomLeft, this.topRight,
				this.topLeft, this.bottomRight);// 计算矩形旋转后的两条对角线的交叉点

		// Half the box minus the crossing point moves the shape so its middle lands in the middle
		// of the box.
		this.offsetX = w / 2 - p.x;// 到底层图片左上角的偏移量（X,Y）
		this.offsetY = h / 2 - p.y;

		// move the geometry to center of the new rect
		this.topLeft.x += this.offsetX + iconHalfWidth;// 用view绘制出的控件图片，因为是放在父容器里的，所以需要重新回到中心点
		this.topRight.x += this.offsetX + iconHalfWidth;
		this.bottomRight.x += this.offsetX + iconHalfWidth;
		this.bottomLeft.x += this.offsetX + iconHalfWidth;

		this.topLeft.y += this.offsetY + iconHalfHeight;
		this.topRight.y += this.offsetY + iconHalfHeight;
		this.bottomRight.y += this.offsetY + iconHalfHeight;
		this.bottomLeft.y += this.offsetY + iconHalfHeight;

		this.width = w;
		this.height = h;

		this.deleteHandle = this.topLeft;
		this.rotateHandle = this.bottomRight;
	}

	public Point lineIntersection(Point p1, Point p2, Point p3,
			Point p4) {// 计算两条线段，或则说是四个点的交点坐标
		Point p = new Point(0, 0);

		// A/B is the fraction along p3→p4 at which it meets the line p1→p2, found from two cross
		// products; B is zero when the lines are parallel.
		double A = (p2.y - p1.y) * (p1.x - p3.x) - (p2.x - p1.x)
				* (p1.y - p3.y);

		double B = (p2.y - p1.y) * (p4.x - p3.x) - (p2.x - p1.x)
				* (p4.y - p3.y);

		p.x = (int) (p3.x + (A * (p4.x - p3.x)) / B);
		p.y = (int) (p3.y + (A * (p4.y - p3.y)) / B);

		return p;
	}

	public int hitTestIcon(int x, int y) {// 判断按下的位置是删除还是旋转，返回值为1删除，返回值为2旋转，返回值为0什么都没按下
		int result = 0;
		// Squared distances are compared with the squared half-width, a circular hit area. Delete
		// is tested first, so it wins where the two overlap.
		int dd = (x - deleteHandle.x) * (x - deleteHandle.x) + (y - deleteHandle.y) * (y - deleteHandle.y);
		int rd = (x - rotateHandle.x) * (x - rotateHandle.x) + (y - rotateHandle.y) * (y - rotateHandle.y);
		if (dd < iconHalfWidth * iconHalfWidth) {
			result = 1; // delete
		} else if (rd < iconHalfWidth * iconHalfWidth) {
			result = 2; // rotate
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 按下
			downPoint.set(event.getX(), event.getY());
			// lastPoint starts here so the first MOVE measures from the press.
			lastPoint.set(event.getX() + frameLeft, event.getY() + frameTop);
			if (hitTestIcon((int) event.getX(), (int) event.getY()) == 2)// 判断按下的位置是删除还是旋转，返回值为1删除，返回值为2旋转，返回值为0什么都没按下
			{
				mode = STATE_SCALE;
			} 
			else if (hitTestIcon((int) event.getX(), (int) event.getY()) == 1) 
			{
				parentLayout = (MyFrameLayout) getParent();
				// mode stays as it was, and the view is no longer in a layout.
				parentLayout.removeView(this);
			} 
			else 
			{
				mode = STATE_DRAG;
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
		// A second finger going down is handled like a release, using the first pointer's
		// position.
		case MotionEvent.ACTION_POINTER_DOWN:
			upPoint.set(event.getX(), event.getY());
			// Moves of more than 2 px on either axis count as a drag and change nothing here;
			// smaller ones toggle the shared frame.
			if (Math.abs(downPoint.x - upPoint.x) > 2f
					|| Math.abs(downPoint.y - upPoint.y) > 2f) {
			} else {
				if (showFrame) {// 如果删除图标显示的话，就点击消失
					showFrame = false;
					notifyToggle();
				} else {// 否则点击显示
					showFrame = true;
					notifyToggle();
				}
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = STATE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			// calculate zoom & rotation
			if (mode == STATE_SCALE) {
				currentPoint.set(event.getX() + frameLeft, event.getY()
						+ frameTop);
				// Half the unscaled bitmap's diagonal. Example: a 300x400 bitmap gives 250, so a
				// finger 150 px from center gives scale 0.6; the scale is absolute, not relative
				// to the last move.
				float diagonal = (float) Math.sqrt((bitmap.getWidth()
						* bitmap.getWidth() + bitmap.getHeight()
						* bitmap.getHeight()) / 4.0f);
				float scaleFactor = (float) Math.sqrt((currentPoint.x - center.x) * (currentPoint.x - center.x) + (currentPoint.y - center.y)
								* (currentPoint.y - center.y)) / diagonal;
				double a = distance(lastPoint.x, lastPoint.y, center.x, center.y);
				double b = distance(currentPoint.x, currentPoint.y, lastPoint.x, lastPoint.y);
				double c = distance(currentPoint.x, currentPoint.y, center.x, center.y);
				// Law of cosines: the angle at center between the last and current finger
				// positions, always 0 to 180 degrees before the sign is chosen.
				double cosB = (a * a + c * c - b * b) / (2 * a * c);
				// If a or c is zero the division gives NaN, which is treated as no turn.
				if (cosB > 1 || Double.isNaN(cosB)) {
					System.out.println(" sf:" + scaleFactor + " cosB:" + cosB);
					cosB = 1;
				} else if (cosB < -1) {
					cosB = -1;
				}

				float rotationAngle = (float) ((Math.acos(cosB) / Math.PI) * 180);
				float lastX = lastPoint.x - center.x;
				float currentX = currentPoint.x - center.x;
				float lastY = lastPoint.y - center.y;
				float currentY = currentPoint.y - center.y;

				// The branches pick the turn's sign from the quadrants of both points and the
				// slopes y/x about center; a zero x is handled first so no slope is taken with it.
				if (lastX == 0) {
					if (currentX > 0 && lastY >= 0 && currentY >= 0) {
						rotationAngle = -rotationAngle;
					} else if (currentX < 0 && lastY < 0 && currentY < 0) {
						rotationAngle = -rotationAngle;
					}
				} else if (currentX == 0) {
					if (lastX < 0 && lastY >= 0 && currentY >= 0) {
						rotationAngle = -rotationAngle;
					} else if (lastX > 0 && lastY < 0 && currentY < 0) {
						rotationAngle = -rotationAngle;
					}
				} else if (lastX == 0 || currentX == 0 ? false
						: lastY / lastX < currentY / currentX) {
					if (lastX < 0 && currentX > 0 && lastY >= 0 && currentY >= 0) {
						rotationAngle = -rotationAngle;
					} else if (currentX < 0 && lastX > 0 && lastY < 0
							&& currentY < 0) {
						rotationAngle = -rotationAngle;
					}
				} else if (currentX < 0 && lastX > 0 && lastY >= 0 && currentY >= 0) {
				} else if (currentX > 0 && lastX < 0 && lastY < 0 && currentY < 0) {
				} else {
					rotationAngle = -rotationAngle;
				}

				lastPoint.x = currentPoint.x;
				lastPoint.y = currentPoint.y;
				// Rotation accumulates across moves without wrapping.
				rotation = rotationAngle + rotation;
				// clamp the scale factor
				if (scaleFactor == 0) {
					scaleFactor = 0.1f;
				} else if (scaleFactor >= 3.0f) {
					scaleFactor = 3.0f;
				}
				this.setImage(bitmap, center, rotation, scaleFactor);
			}
			// translation
			if (mode == STATE_DRAG) {
				currentPoint.set(event.getX() + frameLeft, event.getY()
						+ frameTop);
				// center is moved in place, so whoever passed that Point sees the change.
				center.x += currentPoint.x - lastPoint.x;
				center.y += currentPoint.y - lastPoint.y;
				lastPoint.x = currentPoint.x;
				lastPoint.y = currentPoint.y;
				setCenter(center);
			}
			break;
		}

		return true;
	}

	private float distance(float x0, float y0, float x1, float y1) {
		float dx = x0 - x1;
		float dy = y0 - y1;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	public void setTextColor(int color) {
		// Colour and alpha changes redraw into the existing bitmap without resizing it.
		renderer.setTextColor(color);
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	public void setText(String provider) {
		// Passes provider together with the current text and keeps the current bitmap size.
		renderer.applyFontAndMeasure(provider, text);
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	public void setTextSize(int provider) {
		renderer.setTextSize(provider);
		// Size and spacing changes call layoutText for a bitmap of the new size, which is blank,
		// so the text is drawn after it.
		layoutText();
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	public void setTextSpacing(final Float spacing) {
		renderer.setLetterSpacing(spacing.floatValue());
		layoutText();
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	public void setLineSpacing(final float spacing) {
		renderer.setLineSpacing(spacing);
		layoutText();
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	public void setTextAlpha(final int alpha) {
		renderer.setAlpha(alpha);
		drawTextOnBitmap(bitmap);
		postInvalidate();
	}

	/**
	 * Lays the text out again and gives it a bitmap of its new size, kept at its place, angle and
	 * scale.
	 */
	private void layoutText() {
		renderer.prepare();
		setImage(Bitmap.createBitmap(renderer.getLayoutWidth() + 100,
				(int) renderer.getTotalHeight(), Bitmap.Config.ARGB_8888), center, rotation, scale);
	}

	private int dpToPx(final Context context, final float dpi) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2 gives (int)
		// 20.5, that is 20.
		final int pixels = (int) (dpi * scale + 0.5f);

		return pixels;
	}

	private void drawTextOnBitmap(final Bitmap bitmap) {
		final Canvas c = new Canvas(bitmap);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		final Paint paint = new Paint();
		// Clearing the whole bitmap first keeps earlier text from showing through the new drawing.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		c.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		renderer.drawOn(c);
		// Stores the bitmap that was drawn on, so onDraw shows it.
		this.bitmap = bitmap;
	}

	/**
	 * 显示 listener
	 */
	public interface OnToggleListener {
		/**
		 * Called after each tap that toggles the shared frame flag.
		 */
		public void onToggle();
	}

	private OnToggleListener listener;

	/**
	 * toggle callback
	 */
	private void notifyToggle() {
		// With no listener set, a toggle only changes the flag and redraws.
		if (listener != null) {
			listener.onToggle();
		}
	}

	/**
	 * set on toggle show/hide
	 */
	public void setOnToggleListener(OnToggleListener listener) {
		this.listener = listener;
	}
}
