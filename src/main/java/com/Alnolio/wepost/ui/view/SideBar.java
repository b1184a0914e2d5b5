package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index drawn down the right edge of a sorted list: touching or dragging over a letter
 * reports it to the listener and shows it in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	/** Letters in the order the rows are sorted: A to Z, then "#" for every other first character. */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no letter is touched.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint();
	private TextView textDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view that shows the touched letter large while the finger is down. */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division, so any leftover pixels stay empty at the bottom. A height of 540 gives
		// 20 px per letter.
		int singleHeight = height / LETTERS.length;
		// Text is 80% of the row height or of the width, whichever is smaller. It is at least 1 so
		// that a view with no size does not get a text size of 0.
		float textSize = Math.max(1, Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// Reset for each letter, because colour and typeface differ for the chosen one.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.DKGRAY);
			paint.setTypeface(i == chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline is at the bottom of row i.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChosen = chosen;
		// Maps the finger to a letter. At y 270 of 540: 270 / 540 * 27 = 13.5, so index 13 ("N").
		// A finger just above the top truncates to 0 and gives "A".
		final int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
		} else if (oldChosen != index && index >= 0 && index < LETTERS.length) {
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			chosen = index;
			invalidate();
		}
		// Every event is consumed, so the bar keeps the whole gesture.
		return true;
	}
}
