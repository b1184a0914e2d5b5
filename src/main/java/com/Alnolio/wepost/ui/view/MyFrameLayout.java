package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer that holds the text and sticker views (HSuperImageView, HSuperImageView2) over a
 * picture. Those views place themselves with layout() as they are dragged, turned and scaled, so a
 * layout pass of this frame keeps them where they are; every other child is laid out as in a
 * FrameLayout.
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		Rect[] placed = new Rect[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (placesItself(child) && child.getWidth() > 0 && child.getHeight() > 0) {
				placed[i] = new Rect(child.getLeft(), child.getTop(), child.getRight(),
						child.getBottom());
			}
		}
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < count; i++) {
			if (placed[i] != null) {
				getChildAt(i).layout(placed[i].left, placed[i].top, placed[i].right,
						placed[i].bottom);
			}
		}
	}

	private static boolean placesItself(View child) {
		return child instanceof HSuperImageView || child instanceof HSuperImageView2;
	}
}
