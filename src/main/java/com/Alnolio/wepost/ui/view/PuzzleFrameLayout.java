package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The collage frame: its children are PathViews, one per cell, all as large as the frame. Each
 * press is reported to the PuzzleTouchListener before the children see it, so the listener can
 * bring the cell under the finger to the front and that cell then takes the gesture.
 */
public class PuzzleFrameLayout extends FrameLayout {

	public interface PuzzleTouchListener {
		/** A finger went down at point, in this frame's pixels. */
		void onTouchPoint(PointF point);
	}

	private PuzzleTouchListener touchListener;

	public PuzzleFrameLayout(Context context) {
		super(context);
	}

	public PuzzleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PuzzleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchListener(PuzzleTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press is reported, and before super dispatches it, so the listener can reorder
		// the children before they are hit-tested.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
			// The point is in this frame's coordinates. A new PointF is made for each press.
			touchListener.onTouchPoint(new PointF(ev.getX(), ev.getY()));
		}
		return super.dispatchTouchEvent(ev);
	}
}
