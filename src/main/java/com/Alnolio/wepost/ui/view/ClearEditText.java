package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.Alnolio.wepost.R;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and holds
 * text; tapping it empties the field and tells the listener.
 */
public class ClearEditText extends EditText {

	public interface ClearEditTextListener {
		void onTextCleared();
	}

	private Drawable clearDrawable;
	private ClearEditTextListener clearListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A drawableRight from the layout is used as the icon; otherwise the default clear icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.ic_clear_text);
		}
		// setCompoundDrawables draws a drawable at the bounds it already has, so bounds must be
		// set to the intrinsic size first.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// Hidden at start because the field has no focus yet.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text set while the field is unfocused keeps the icon hidden.
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setClearEditTextListener(ClearEditTextListener listener) {
		this.clearListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift counts, and only while the icon is shown; slot 2 is null while it is
		// hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon area runs from its left edge to the right padding of the field.
			int left = getWidth() - getTotalPaddingRight();
			int right = getWidth() - getPaddingRight();
			// Only x is checked, so a lift anywhere in that vertical strip clears the field.
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				if (clearListener != null) {
					clearListener.onTextCleared();
				}
				// Consumed here, so super never sees this lift.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}
}
