package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of ImageFlipper: a row of small dots, one per banner page, the selected one
 * drawn in a stronger colour.
 */
public class RollingBall extends View {

	private static final int COLOR_NORMAL = 0x88FFFFFF;
	private static final int COLOR_SELECTED = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int ballCount;
	private int selected;

	public RollingBall(Context context) {
		super(context);
	}

	public RollingBall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollingBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the number of dots and selects the first. */
	public void setBallCount(int count) {
		ballCount = count;
		// Resetting the selection keeps it in range when the count shrinks.
		selected = 0;
		invalidate();
	}

	/** Marks the dot of page index as the current one. */
	public void selectBall(int index) {
		// Indexes outside 0 to ballCount - 1 are ignored and the selection stays.
		if (index >= 0 && index < ballCount) {
			selected = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ballCount <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 8 * density;
		// The row is centred. With 5 dots at density 2: radius 6 and gap 16, so the row is 5 * 12
		// + 4 * 16 = 124 px, and the first centre is at (width - 124) / 2 + 6.
		float width = ballCount * radius * 2 + (ballCount - 1) * gap;
		float x = (getWidth() - width) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < ballCount; i++) {
			paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
