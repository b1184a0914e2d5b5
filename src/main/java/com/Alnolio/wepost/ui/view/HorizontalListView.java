package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * An AdapterView that lays its items out in one row, left to right, and scrolls them
 * horizontally by drag or fling. A tap on an item goes to the OnItemClickListener, a long press to
 * the OnItemLongClickListener. Item views that scroll out are reused for the items scrolling in.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** Adapter position of the item just left of the first child. */
	private int leftViewIndex = -1;
	/** Adapter position of the item just right of the last child. */
	private int rightViewIndex = 0;
	/** Scroll position in pixels, as laid out. */
	private int currentX;
	/** Scroll position in pixels to lay out next. */
	private int nextX;
	/** Largest scroll position, known once the last item has been laid out. */
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first child. */
	private int displayOffset = 0;
	private int selectedPosition = INVALID_POSITION;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/** Views removed from the row, one queue per adapter view type. */
	private final List<Queue<View>> recycledViews = new ArrayList<Queue<View>>();
	private boolean dataChanged = false;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A change keeps the scroll position; onLayout rebuilds from it.
			dataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation drops all views and goes back to the start.
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Posted after each layout while a fling runs, so layout runs again every frame.
	 */
	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		// Created only once, so initView can run again on reset or data change.
		if (scroller == null) {
			scroller = new Scroller(getContext());
		}
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		}
	}

	private void reset() {
		initView();
		// Removed children are dropped, and the queues are emptied, not refilled.
		removeAllViewsInLayout();
		for (Queue<View> queue : recycledViews) {
			queue.clear();
		}
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// Queues belong to the old adapter's view types. There is at least one queue even if the
		// type count is 0.
		recycledViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
			for (int i = 0; i < Math.max(1, adapter.getViewTypeCount()); i++) {
				recycledViews.add(new LinkedList<View>());
			}
		}
		selectedPosition = INVALID_POSITION;
		reset();
	}

	@Override
	public View getSelectedView() {
		if (selectedPosition == INVALID_POSITION) {
			return null;
		}
		// Visible children start at getFirstVisiblePosition, so this is the child index.
		int index = selectedPosition - getFirstVisiblePosition();
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/**
	 * Marks the item as selected and scrolls the row so that it starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		selectedPosition = position;
		// the left edge of an item is the sum of the widths before it
		int x = 0;
		// Before the first layout, the height is 0.
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), MeasureSpec.AT_MOST);
		for (int i = 0; i < position; i++) {
			// Each earlier item is built and measured anew, not taken from the recycled views, so
			// the cost grows with position.
			View child = adapter.getView(i, null, this);
			measureItem(child, heightSpec);
			x += child.getMeasuredWidth();
		}
		// Stops a fling, which would otherwise set nextX again in onLayout.
		scroller.forceFinished(true);
		nextX = x;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return leftViewIndex + 1;
	}

	@Override
	public int getLastVisiblePosition() {
		return rightViewIndex - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			// without a fixed height the row is as tall as its first item
			View child = adapter.getView(0, pollRecycled(0), this);
			measureItem(child, heightMode == MeasureSpec.AT_MOST ? heightMeasureSpec
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			recycle(0, child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// Width is fixed only for a positive pixel width; WRAP_CONTENT, MATCH_PARENT and 0 are
		// measured unbounded.
		int widthSpec = params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Height rules: a fixed pixel height, then MATCH_PARENT in an exact row, then unbounded,
		// else at most the row height.
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private View pollRecycled(int position) {
		int type = adapter.getItemViewType(position);
		// Unknown types, such as IGNORE_ITEM_VIEW_TYPE, are neither reused nor kept.
		if (type < 0 || type >= recycledViews.size()) {
			return null;
		}
		return recycledViews.get(type).poll();
	}

	private void recycle(int position, View view) {
		int type = adapter.getItemViewType(position);
		if (type >= 0 && type < recycledViews.size()) {
			recycledViews.get(type).offer(view);
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends. The true flag keeps the add from requesting another
		// layout during this one.
		addViewInLayout(child, viewPos, params, true);
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Children are measured against the row's inner height.
		measureItem(child, MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// lay the new data out again from the same scroll position
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		// A running fling drives the scroll position.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// Both stops end a fling. maxX stays Integer.MAX_VALUE until the last item has been
		// placed.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// dx is how far items move. For example, currentX 100 and nextX 130 give dx = -30, so
		// items shift 30 px left.
		int dx = currentX - nextX;
		// Removal comes before filling, so freed views are reused for incoming items; positioning
		// comes last.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		if (!scroller.isFinished()) {
			// Keeps laying out frame by frame until the fling finishes.
			post(layoutRunnable);
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		int width = getWidth() - getPaddingRight();
		// Appends items until the right edge, after the pending shift, reaches the inner width.
		while (rightEdge + dx < width && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, pollRecycled(rightViewIndex), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// Set when the last item is added. Items measuring 1000 px in total in a 480 px
				// row, laid out from currentX 0, give maxX 520; a row that is not filled gives 0.
				maxX = Math.max(0, currentX + rightEdge - width);
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > getPaddingLeft() && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, pollRecycled(leftViewIndex), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			// The offset moves left by each prepended width, so the row still starts at the right
			// place.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// The child is removed once its right edge, after the shift, is left of the padding. The
		// next child becomes first, so the offset grows by the removed width.
		while (child != null && child.getRight() + dx <= getPaddingLeft()) {
			displayOffset += child.getMeasuredWidth();
			// Incremented before recycling, so it is the removed item's position.
			leftViewIndex++;
			recycle(leftViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth() - getPaddingRight()) {
			// Decremented before recycling, so it is the removed item's position.
			rightViewIndex--;
			recycle(rightViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The shift is added to the offset only here, once per layout.
			displayOffset += dx;
			int left = getPaddingLeft() + displayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even ones a child handles, so drags over clickable items
		// still scroll.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a fling when the row is touched. Returning true lets the detector receive the
			// rest of the gesture.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated, so a finger moving right scrolls toward 0. The fling is bounded
			// to 0..maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which scrolls forward. Fractions
			// of a pixel are dropped on each event.
			nextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0) {
				View child = getChildAt(index);
				// The adapter position follows from the child index and leftViewIndex.
				int position = leftViewIndex + 1 + index;
				// A tap also reports a selection, before the click. selectedPosition is not
				// changed.
				OnItemSelectedListener selectedListener = getOnItemSelectedListener();
				if (selectedListener != null) {
					selectedListener.onItemSelected(HorizontalListView.this, child, position,
							adapter.getItemId(position));
				}
				performItemClick(child, position, adapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e);
			OnItemLongClickListener longClickListener = getOnItemLongClickListener();
			if (index >= 0 && longClickListener != null) {
				int position = leftViewIndex + 1 + index;
				longClickListener.onItemLongClick(HorizontalListView.this, getChildAt(index),
						position, adapter.getItemId(position));
			}
		}
	};

	/** Index of the child under the touch point, or -1. */
	private int childIndexAt(MotionEvent e) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			// Hit rects are in this view's coordinates, the same as the event's.
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
