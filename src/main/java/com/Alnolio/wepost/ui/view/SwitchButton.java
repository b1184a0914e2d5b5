/*
 * Draws the whole toggle itself, so any text or button drawable is never painted. The pressed,
 * checked and enabled states choose the colours, and drawableStateChanged triggers a redraw
 * whenever one of them changes.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle drawn as a rounded track with a round knob: green with the knob on the right when
 * checked, grey with the knob on the left when not. A tap toggles it, and the change reaches the
 * CompoundButton.OnCheckedChangeListener as with any CompoundButton.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#4CAF50");
	private static final int COLOR_OFF = Color.parseColor("#BDBDBD");
	private static final int COLOR_DISABLED = Color.parseColor("#E0E0E0");
	private static final int COLOR_KNOB = Color.WHITE;
	private static final int COLOR_KNOB_PRESSED = Color.parseColor("#EEEEEE");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Tapping toggles the switch only while it is clickable.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp plus padding; resolveSize keeps an exact size from the
		// layout and caps the default under an at-most limit.
		int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		// Nothing is drawn when the padding leaves no area.
		if (right <= left || height <= 0) {
			return;
		}
		track.set(left, top, right, bottom);
		paint.setStyle(Paint.Style.FILL);
		// The disabled colour takes precedence over the checked state.
		paint.setColor(!isEnabled() ? COLOR_DISABLED : (isChecked() ? COLOR_ON : COLOR_OFF));
		// Corner radii of half the height give the track semicircular ends.
		canvas.drawRoundRect(track, height / 2, height / 2, paint);

		// The knob is inset by a tenth of the height: at a height of 30 the inset is 3 and the
		// radius 12, so a checked knob is centred 15 pixels in from the right edge.
		float inset = height * 0.1f;
		float radius = height / 2 - inset;
		float cx = isChecked() ? right - inset - radius : left + inset + radius;
		paint.setColor(isPressed() ? COLOR_KNOB_PRESSED : COLOR_KNOB);
		canvas.drawCircle(cx, top + height / 2, radius, paint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
