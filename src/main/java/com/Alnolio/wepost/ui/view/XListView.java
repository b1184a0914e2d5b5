package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.Alnolio.wepost.R;

/**
 * A ListView with pull-down-to-refresh and pull-up (or tap) to load more.
 * The list reports both through its IXListViewListener; the caller ends them with
 * stopRefresh() and stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives the refresh and load-more requests of the list.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final long FRAME_DELAY = 16;
	/** Pull-up distance in dp past which a release loads more. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** Height in dp of the header and footer contents. */
	private static final int BAR_HEIGHT_DP = 60;
	/** The list follows the finger at 1 / OFFSET_RATIO of its movement. */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no move is being tracked; it is set back to -1 on up or cancel.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	private AbsListView.OnScrollListener scrollListener;
	private IXListViewListener listViewListener;
	private int totalItemCount;

	// header: a container whose height is the pulled distance, its content sits at its bottom
	private LinearLayout headerView;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private int headerHeight;
	/**
	 * Starts at -1 so that the first setHeaderState call sets the text.
	 */
	private int headerState = -1;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// footer: its content's bottom margin is the pulled distance, its bottom padding the offset
	private LinearLayout footerView;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	/**
	 * Starts at -1 so that the first setFooterState call sets the text.
	 */
	private int footerState = -1;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerReady = false;
	private int footerOffset = 0;
	private int pullLoadMoreDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The list is its own scroll listener; a caller's listener is called from it. Goes to
		// super because subclasses may override setOnScrollListener.
		super.setOnScrollListener(this);
		int barHeight = dp(BAR_HEIGHT_DP);
		pullLoadMoreDelta = dp(PULL_LOAD_MORE_DELTA_DP);

		headerView = new LinearLayout(context);
		// The content hangs at the container's bottom, so growing the container's height reveals
		// it from the bottom up.
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = createBar(context);
		headerProgress = (ProgressBar) headerContent.getChildAt(0);
		headerHint = (TextView) headerContent.getChildAt(1);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		// At height 0 the header takes no space until it is pulled.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerHeight = barHeight;
		setHeaderState(STATE_NORMAL);
		headerContent.setVisibility(View.INVISIBLE);
		// Added as a header that cannot be selected.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = createBar(context);
		footerProgress = (ProgressBar) footerContent.getChildAt(0);
		footerHint = (TextView) footerContent.getChildAt(1);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		// Tapping the footer loads more, with the same guard as a pull.
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					startLoadMore();
				}
			}
		});
		setFooterState(STATE_NORMAL);
		// load-more is off until setPullLoadEnable(true)
		footerContent.setVisibility(View.GONE);
	}

	/** A row holding a small spinner and a hint text, centred. */
	private LinearLayout createBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		int size = dp(20);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
		progressParams.rightMargin = dp(8);
		bar.addView(progress, progressParams);
		TextView hint = new TextView(context);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hint.setTextColor(0xFF666666);
		bar.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 60 dp at density 1.5 gives 90.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer is the last footer view and is added only once
		initFooter();
		super.setAdapter(adapter);
	}

	/**
	 * Adds the load-more footer now (setAdapter adds it otherwise), so it comes before any
	 * footer added later.
	 */
	public void initFooter() {
		// footerReady makes sure the footer is added only once. It also enables the pull-up.
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView, null, false);
		}
	}

	/**
	 * Empty space in pixels below the footer, so the last rows can scroll clear of a bar laid
	 * over the bottom of the list.
	 */
	public void setFooterOffset(int offset) {
		footerOffset = offset;
		// Bottom padding adds the space below the footer's content.
		footerView.setPadding(0, 0, 0, footerOffset);
	}

	/**
	 * Turns pull-down-to-refresh on or off.
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enablePullRefresh) {
			headerContent.setVisibility(View.INVISIBLE);
			// Disabling closes the header at once, without animation.
			setHeaderVisibleHeight(0);
		} else {
			headerContent.setVisibility(getHeaderVisibleHeight() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Turns load-more (pull up or tap the footer) on or off.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enablePullLoad) {
			footerContent.setVisibility(View.GONE);
		} else {
			// Re-enabling clears any unfinished load-more and its hint.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Ends the refresh and hides the header.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Ends the load-more and shows the footer's normal hint again.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			// The footer's margin is left alone; a release already scrolls it back.
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The caller's listener is stored and called from onScroll and onScrollStateChanged. The
		// list stays registered as its own listener.
		scrollListener = l;
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerState = state;
		switch (state) {
			case STATE_READY:
				headerProgress.setVisibility(View.GONE);
				headerHint.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_LOADING:
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				headerProgress.setVisibility(View.GONE);
				headerHint.setText(R.string.xlistview_header_hint_normal);
				break;
		}
	}

	private void setFooterState(int state) {
		if (state == footerState) {
			return;
		}
		footerState = state;
		switch (state) {
			case STATE_READY:
				footerProgress.setVisibility(View.GONE);
				footerHint.setText(R.string.xlistview_footer_hint_ready);
				break;
			case STATE_LOADING:
				footerProgress.setVisibility(View.VISIBLE);
				footerHint.setText(R.string.xlistview_footer_hint_loading);
				break;
			default:
				footerProgress.setVisibility(View.GONE);
				footerHint.setText(R.string.xlistview_footer_hint_normal);
				break;
		}
	}

	private int getHeaderVisibleHeight() {
		// The header's layout height is the pulled distance shown.
		return headerView.getLayoutParams().height;
	}

	/**
	 * Negative heights are clamped to 0.
	 */
	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
		if (enablePullRefresh) {
			// out of sight the hint is hidden too, so it is not read out as a screen text
			headerContent.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = margin;
		footerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!pullRefreshing) {
			// Ready once pulled past the full bar height. While refreshing, the state stays
			// loading.
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0); // keeps the header in view while it grows
	}

	/** Scrolls the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		if (pullRefreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		if (pullRefreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		startScrollBack(SCROLL_BACK_HEADER, height, finalHeight);
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (!pullLoading) {
			// Ready once pulled up more than 50 dp. The state is taken from the unclamped sum
			// before the margin is clamped.
			setFooterState(height > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			startScrollBack(SCROLL_BACK_FOOTER, bottomMargin, 0);
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				// a new touch takes over from a scroll-back under way
				removeCallbacks(scrollStep);
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen Y, so moving the list under the finger does not change the measured
				// distance.
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Position 0 is the header view itself, so this means the top of the list is
				// reached.
				if (enablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					// at the top and pulling down, or the header is already showing
					updateHeaderHeight(deltaY / OFFSET_RATIO);
				} else if (enablePullLoad && footerReady
						&& getLastVisiblePosition() == totalItemCount - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// at the bottom and pulling up
					updateFooterHeight(-deltaY / OFFSET_RATIO);
				}
				break;
			default:
				// up or cancel
				lastY = -1;
				// On release a refresh starts only if the header was pulled past its full height.
				if (getFirstVisiblePosition() == 0) {
					if (enablePullRefresh && !pullRefreshing
							&& getHeaderVisibleHeight() > headerHeight) {
						startRefresh();
					}
					// Called after startRefresh, so that with pullRefreshing set the header
					// settles at full height instead of closing.
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == totalItemCount - 1) {
					if (enablePullLoad && !pullLoading
							&& getFooterBottomMargin() > pullLoadMoreDelta) {
						startLoadMore();
					}
					// The footer always slides back to 0, whether or not a load started.
					resetFooterHeight();
				}
				break;
		}
		// super still gets every event, so the list scrolls normally alongside the pull.
		return super.onTouchEvent(ev);
	}

	/** Animates the header height or footer margin back, as set up by startScrollBack. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				applyScrollBack(scroller.getCurrY());
				if (!scroller.isFinished()) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};

	private void startScrollBack(int which, int from, int to) {
		// Header and footer share one scroller. Starting one scroll-back replaces any under way,
		// and scrollBack picks which one the steps write to.
		removeCallbacks(scrollStep);
		scrollBack = which;
		// A detached or hidden list jumps straight to the final value.
		if (getWindowToken() == null || !isShown()) {
			// nothing on screen to animate
			scroller.forceFinished(true);
			applyScrollBack(to);
			return;
		}
		scroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
		postDelayed(scrollStep, FRAME_DELAY);
	}

	private void applyScrollBack(int value) {
		if (scrollBack == SCROLL_BACK_HEADER) {
			setHeaderVisibleHeight(value);
		} else {
			setFooterBottomMargin(value);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// kept to tell when the last row is in view
		this.totalItemCount = totalItemCount;
		// Forwards to the caller's listener after recording the count.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
