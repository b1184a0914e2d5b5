// Stand-in for the area wheel widget's area.wheel.widget.WheelView: a vertical wheel that shows
// its adapter's items around the current one, scrolls by drag and fling, settles on the nearest
// item and tells its OnWheelChangedListeners each time the current item changes.
package area.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import area.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private static final int SETTLE_DURATION = 300;

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** How far, in pixels, the items are drawn off their rest place (positive: moved down). */
	private float offset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollerY;
	private float lastTouchY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	/** Text size of the items, in pixels. */
	public void setTextSize(float pixels) {
		itemPaint.setTextSize(pixels);
		currentPaint.setTextSize(pixels);
		itemHeight = Math.max(1, (int) (pixels * 2));
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		offset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (kept within the items); listeners are told if the item changes. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		scroller.forceFinished(true);
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Moves the items by dy pixels, stepping the current item each time half an item passes. */
	private void scrollBy(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		offset += dy;
		int target = currentItem;
		while (offset > itemHeight / 2f && target > 0) {
			target--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && target < count - 1) {
			target++;
			offset += itemHeight;
		}
		// at either end the wheel stops on the end item
		if (target == 0 && offset > 0) {
			offset = 0;
		}
		if (target == count - 1 && offset < 0) {
			offset = 0;
		}
		changeCurrentItem(target);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			settle();
		}
		return true;
	}

	/** Scrolls the items back onto their rest place, i.e. onto the nearest item. */
	private void settle() {
		if (Math.abs(offset) < 1) {
			offset = 0;
			invalidate();
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, Math.round(-offset), SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				settle();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			widest = Math.max(widest, currentPaint.measureText(adapter.getItemText(i).toString()));
		}
		int width = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = getItemsCount();
		int half = visibleItems / 2 + 1;
		float baseline = -(currentPaint.descent() + currentPaint.ascent()) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			Paint paint = i == 0 ? currentPaint : itemPaint;
			canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baseline, paint);
		}
	}
}
