package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which the user draws a gesture by dragging from dot to dot. The dots
 * passed over form the pattern, reported to the PatternEventListener when the finger lifts. The
 * display mode colours the drawn pattern: Correct (white), Animate (white) or Wrong (red).
 * A disabled view ignores touches.
 */
public class LockPatternView extends View {

	/** How the current pattern is shown. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * One dot of the grid, by row and column (0 to 2). There is one instance per dot, so two
	 * patterns compare equal when they pass the same dots in the same order.
	 */
	public static class PatternCell {
		private final int row;
		private final int column;

		private static final PatternCell[][] CELLS = new PatternCell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new PatternCell(i, j);
				}
			}
		}

		private PatternCell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static PatternCell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Told when a pattern is started, grows, is cleared and is finished. */
	public interface PatternEventListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<PatternCell> pattern);

		void onPatternDetected(List<PatternCell> pattern);
	}

	private static final int COLOR_DOT = Color.parseColor("#B0B0B0");
	private static final int COLOR_CORRECT = Color.WHITE;
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path linePath = new Path();

	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	private final boolean[][] selected = new boolean[3][3];

	private PatternEventListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean feedbackEnabled = true;
	private boolean inProgress = false;
	private float touchX = -1;
	private float touchY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(PatternEventListener listener) {
		this.listener = listener;
	}

	/** Whether a dot joining the pattern gives haptic feedback. */
	public void setFeedbackEnabled(boolean enabled) {
		this.feedbackEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
		invalidate();
	}

	/** Removes the drawn pattern and goes back to the Correct mode. */
	public void clearPattern() {
		resetPattern();
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	private void resetPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				selected[i][j] = false;
			}
		}
		inProgress = false;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	private float hitRadius() {
		return Math.min(cellWidth(), cellHeight()) * 0.35f;
	}

	/** The dot under the point, or null when the point is on none. */
	private PatternCell cellAt(float x, float y) {
		float radius = hitRadius();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return PatternCell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the dot under the point; a dot lying straight between the last dot and this one is
	 * added first, as the finger passed over it.
	 */
	private void detectAndAddHit(float x, float y) {
		PatternCell cell = cellAt(x, y);
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				PatternCell middle = PatternCell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!selected[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		if (feedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
	}

	private void addCell(PatternCell cell) {
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<PatternCell>(pattern)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			displayMode = DisplayMode.Correct;
			if (listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			detectAndAddHit(x, y);
			touchX = x;
			touchY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				detectAndAddHit(x, y);
				touchX = x;
				touchY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				resetPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				invalidate();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The grid is square.
		int side = Math.min(width, height);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = height;
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int patternColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.12f;

		if (!pattern.isEmpty()) {
			linePaint.setColor(patternColor);
			linePaint.setStrokeWidth(dotRadius * 0.8f);
			linePath.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				PatternCell cell = pattern.get(i);
				float cx = centerX(cell.getColumn());
				float cy = centerY(cell.getRow());
				if (i == 0) {
					linePath.moveTo(cx, cy);
				} else {
					linePath.lineTo(cx, cy);
				}
			}
			if (inProgress) {
				linePath.lineTo(touchX, touchY);
			}
			canvas.drawPath(linePath, linePaint);
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				dotPaint.setColor(selected[i][j] ? patternColor : COLOR_DOT);
				canvas.drawCircle(centerX(j), centerY(i), selected[i][j] ? dotRadius * 1.5f : dotRadius, dotPaint);
			}
		}
	}
}
