/*
 * Transparent SurfaceView drawn on top of sibling views that shows a focus marker at a given
 * point. Each draw locks the holder's canvas, wipes it with CLEAR, draws either the focus bitmap
 * or a green outlined circle, then posts it. Drawing needs a created surface, since it locks the
 * holder's canvas.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FocusView extends SurfaceView implements
		android.view.SurfaceHolder.Callback {
	protected SurfaceHolder holder;
	private Bitmap focusBitmap;
	private Paint paint = new Paint();
	private Context context;
	private RectF drawRectF;
	private Rect drawRect;
	/**
	 * Circle radius in pixels, converted from dp: 25 dp at density 2.0 gives 50.5, truncated to
	 * 50.
	 */
	private float radius;

	public FocusView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets context, holder and radius; setRadius, setBitmapResource and
	 * every drawing method rely on them.
	 */
	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		radius = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
		holder = this.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		this.setZOrderOnTop(true);
		paint.setColor(0);
	}

	public void setRadius(int value) {
		radius = (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setFocusBitmap(Bitmap bitmap) {
		focusBitmap = bitmap;
	}

	public void setBitmapResource(int id) {
		focusBitmap = BitmapFactory.decodeResource(context.getResources(), id);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	synchronized void clearSurface() {
		Canvas canvas = holder.lockCanvas();
		Paint paint = new Paint();
		// CLEAR drawn over the whole canvas resets every pixel to fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawColor(Color.TRANSPARENT);
		holder.unlockCanvasAndPost(canvas);
	}

	public synchronized void drawFocus(float x, float y) {

		Canvas canvas = holder.lockCanvas();
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);

		if (focusBitmap != null) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// The bitmap is centred horizontally with its bottom edge at y: a 40x60 bitmap at
			// (100, 200) is drawn from left 80, top 140.
			canvas.drawBitmap(focusBitmap, x - focusBitmap.getWidth() / 2, y
					- focusBitmap.getHeight(), paint);
		} else {
			Paint paint2 = new Paint();
			paint2.setStrokeWidth(1.5f);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setColor(Color.GREEN);
			paint2.clearShadowLayer();
			paint.setAntiAlias(true);
			canvas.drawCircle(x, y, radius, paint2);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	public Bitmap createEmptyBitmap() {
		// Fills a 720x720 ARGB bitmap with a default Paint, which is opaque black, and then locks
		// and posts the surface canvas without drawing on it.
		Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawPaint(paint);

		canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		return bitmap;
	}
}
