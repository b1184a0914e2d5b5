/*
 * Keeps one shared pixel offset that the touch handlers, the animation and onLayout all read, so
 * the list and its header move together. The intercept step claims a downward pull once the list
 * can no longer scroll up, and onTouchEvent then moves the content at half the finger's distance
 * and switches the header text. On release, the content either opens to the header's height and
 * refreshes, or a Scroller posted frame by frame animates it back to zero. The header is created
 * in the constructor as the first child and is laid out just above the content.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.Alnolio.wepost.R;

/**
 * A pull-to-refresh frame around a list (its child in the layout). When the list is at its top,
 * pulling down moves it and shows a header; releasing past the header's height starts a refresh
 * and calls the listener's onRefresh(). refreshComplete() hides the header again.
 */
public class PtrListView extends ViewGroup {

	/**
	 * Header states; setState only rewrites the header when the state differs from the current
	 * one.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	/** The content follows the finger at 1 / RESISTANCE of its movement. */
	private static final float RESISTANCE = 2f;
	private static final int SCROLL_DURATION = 300;
	private static final long FRAME_DELAY = 16;

	private LinearLayout header;
	private ProgressBar headerProgress;
	private TextView headerText;
	/**
	 * Starts at -1 so the first setState(STATE_PULL) from createHeader is not skipped by the
	 * equality check.
	 */
	private int state = -1;

	/** How far the content is pulled down, in pixels. */
	private int offset = 0;
	/**
	 * True from startRefreshing until refreshComplete; while set, no new drag can start and
	 * autoRefresh does nothing.
	 */
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float downX;
	private float downY;
	/**
	 * Finger position that corresponds to offset zero, kept so that a drag resuming at a non-zero
	 * offset does not jump.
	 */
	private float dragStartY;
	private final int touchSlop;
	private final Scroller scroller;

	private XListView.IXListViewListener refreshListener;

	public PtrListView(Context context) {
		this(context, null);
	}

	public PtrListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context, new DecelerateInterpolator());
		createHeader(context);
	}

	private void createHeader(Context context) {
		float density = getResources().getDisplayMetrics().density;
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setMinimumHeight((int) (50 * density + 0.5f));
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		int size = (int) (20 * density + 0.5f);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
		progressParams.rightMargin = (int) (8 * density + 0.5f);
		header.addView(headerProgress, progressParams);
		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(0xFF666666);
		header.addView(headerText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Sets the pull text before the header is first shown; the header stays invisible until
		// offset becomes positive.
		setState(STATE_PULL);
		header.setVisibility(View.INVISIBLE);
		// Added before any inflated child, so getContent takes the first child after it as the
		// list.
		addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The object told when a pull starts a refresh; only its onRefresh() is called.
	 */
	public void setRefreshListener(XListView.IXListViewListener listener) {
		refreshListener = listener;
	}

	/**
	 * Padding of the refresh header, in pixels.
	 */
	public void setHeaderPadding(int left, int top, int right, int bottom) {
		header.setPadding(left, top, right, bottom);
	}

	/**
	 * Shows the refreshing header and calls onRefresh(), as if the user had pulled.
	 */
	public void autoRefresh() {
		if (refreshing) {
			return;
		}
		startRefreshing();
	}

	/**
	 * Ends the refresh (or a pull left open) and hides the header.
	 */
	public void refreshComplete() {
		refreshing = false;
		beingDragged = false;
		setState(STATE_PULL);
		scrollToOffset(0);
	}

	private void startRefreshing() {
		refreshing = true;
		setState(STATE_REFRESHING);
		// Opens the content exactly to the header's height, so the whole header with its spinner
		// is visible.
		scrollToOffset(getHeaderHeight());
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void setState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		switch (newState) {
			case STATE_RELEASE:
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.ptr_release_to_refresh);
				break;
			case STATE_REFRESHING:
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText(R.string.ptr_refreshing);
				break;
			default:
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.ptr_pull_to_refresh);
				break;
		}
	}

	private int getHeaderHeight() {
		// A zero height means onMeasure has not run yet, for example when autoRefresh is called
		// before the first layout; the header is then measured here against the view width, or the
		// screen width when the view has none.
		if (header.getMeasuredHeight() == 0) {
			// not laid out yet
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return header.getMeasuredHeight();
	}

	/** The first child other than the header: the list. */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header) {
				return child;
			}
		}
		return null;
	}

	/** Whether the list can still scroll towards its top, in which case a pull scrolls it. */
	private boolean canContentScrollUp() {
		View content = getContent();
		if (content == null) {
			return false;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// At the top only when the first row is visible and not scrolled above the padding; an
			// empty list counts as at the top.
			return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return content.canScrollVertically(-1);
	}

	/** Moves the header and content so that the content sits {@code to} pixels down. */
	private void moveTo(int to) {
		if (to < 0) {
			to = 0;
		}
		// Negative targets are clamped to zero first, so the content never moves above its resting
		// place.
		int delta = to - offset;
		if (delta == 0) {
			return;
		}
		offset = to;
		for (int i = 0; i < getChildCount(); i++) {
			// Shifting every child, header included, moves them without a new layout; onLayout
			// also adds offset, so a later layout keeps the same positions.
			getChildAt(i).offsetTopAndBottom(delta);
		}
		// out of sight the header is hidden too, so it is not read out as a screen text
		header.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private void scrollToOffset(int to) {
		// Only one animation chain may run, so any pending step and unfinished scroll are
		// cancelled before a new one starts.
		removeCallbacks(scrollStep);
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (getWindowToken() == null || !isShown()) {
			// nothing on screen to animate
			moveTo(to);
			return;
		}
		// Animates from the current offset to the target, for example from 120 to 0 over 300 ms.
		scroller.startScroll(0, offset, 0, to - offset, SCROLL_DURATION);
		postDelayed(scrollStep, FRAME_DELAY);
	}

	/** One step of the animation started by scrollToOffset. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// On its final call computeScrollOffset still returns true and yields the end value;
			// isFinished is then true, so no further step is posted.
			if (scroller.computeScrollOffset()) {
				moveTo(scroller.getCurrY());
				if (!scroller.isFinished()) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getContent() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// A pull counts only past the touch slop, more downward than sideways, and only
				// when the list is already at its top; otherwise the list keeps the gesture.
				if (!refreshing && !beingDragged && dy > touchSlop && dy > Math.abs(dx)
						&& !canContentScrollUp()) {
					startDrag(ev.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		// Returning true steals the remaining events from the list, so they go to onTouchEvent.
		return beingDragged;
	}

	private void startDrag(float y) {
		beingDragged = true;
		// Anchors the drag so that the current offset is preserved: with offset 40 and the finger
		// at 500, dragStartY is 420, and the next move at 500 gives (500 - 420) / 2 = 40.
		dragStartY = y - offset * RESISTANCE;
		removeCallbacks(scrollStep);
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Claiming the press here ensures that later moves reach this view even when no
				// child takes them.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					float dy = ev.getY() - downY;
					// Starts a drag for events that were not intercepted; unlike the intercept
					// check, sideways movement is not compared.
					if (!refreshing && dy > touchSlop && !canContentScrollUp()) {
						startDrag(ev.getY());
					}
				}
				if (beingDragged) {
					moveTo((int) ((ev.getY() - dragStartY) / RESISTANCE));
					// The header switches to the release text once it is fully revealed; with a
					// 50-pixel header that happens when the finger has moved 100 pixels.
					setState(offset >= getHeaderHeight() ? STATE_RELEASE : STATE_PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					// The offset > 0 check keeps a header measured at zero height from starting a
					// refresh on a plain tap.
					if (offset > 0 && offset >= getHeaderHeight()) {
						startRefreshing();
					} else {
						setState(STATE_PULL);
						scrollToOffset(0);
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The header is left out, so the frame's size depends only on the content.
			if (child == header || child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
		height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The header gets the content width and its natural height, which getHeaderHeight and
		// onLayout then read.
		header.measure(MeasureSpec.makeMeasureSpec(
				Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		// Everything starts offset pixels below the top padding, so at zero the header lies above
		// the visible area.
		int top = getPaddingTop() + offset;
		// the header sits just above the content
		header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == header || child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// The layout parameter overrides ensure that every child carries MarginLayoutParams, which
		// onMeasure and onLayout cast without checking.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
