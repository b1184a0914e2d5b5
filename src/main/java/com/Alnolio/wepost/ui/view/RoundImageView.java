package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the picture is clipped to the largest circle that fits the view.
 * Without a scaleType in the layout the picture is centre-cropped, so it fills the circle.
 */
public class RoundImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only a scaleType in the android namespace of the layout overrides the centre crop. A
		// view made in code always gets centre crop.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		// The circle is centred in the area inside the padding, with a radius of half its shorter
		// side. A 100 x 80 view without padding gets radius 40.
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
		// Padding larger than the view would give a negative radius, so it is clamped to 0.
		clipPath.addCircle(cx, cy, Math.max(radius, 0), Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore keep the clip from reaching anything drawn after the image.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
