/*
 * A banner view that inflates a flipper layout, fills it with one ImageView per image URL, and
 * pages through them every 5000 ms from a background thread. It also pages on horizontal flings
 * and reports single taps to a weakly held listener. setImages must run before touch events
 * arrive, since it creates the gesture detector, the handler and the child views. The background
 * loops post the next index to FlipHandler, whose showPage updates the flipper, the rolling ball
 * indicator and the state icon. flipThread, mode and the two volatile flags decide which loop may
 * keep running.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageFlipper extends RelativeLayout implements
		GestureDetector.OnGestureListener {

	private MyViewFlipper flipper;
	private RollingBall rollingBall;
	private ImageView activityTypeIcon;
	/**
	 * Position of the last ACTION_DOWN, truncated to whole pixels; onTouchEvent measures each move
	 * against it to decide who owns the gesture.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Milliseconds each auto-flip loop sleeps before asking for the next page, and so also the
	 * longest a replaced loop lingers.
	 */
	private final int flipInterval = 5000;
	private GestureDetector gestureDetector;
	private Context context;
	private FlipHandler handler;
	/**
	 * Number of pages added by the last setImages; the loops and onFling wrap indexes by it, and
	 * flings do nothing unless it exceeds 1.
	 */
	private int imageCount;
	/**
	 * Held weakly so the view does not keep the listener alive; once it is collected, taps do
	 * nothing.
	 */
	private WeakReference<FlipperListener> listener;
	private final Object lock = new Object();
	/**
	 * Run flags for AutoFlipRunnable and AutoFlipRunnableAlt respectively; volatile so the loop
	 * threads see writes made by setImages.
	 */
	private volatile boolean flipping = false;
	private volatile boolean flippingReverse = false;
	// 0 - not started, 1 - first auto-flip thread running, 2 - second auto-flip thread running
	private int mode = 0;
	/** The auto-flip thread last started; any other one ends its loop after its sleep. */
	private volatile Thread flipThread;
	/**
	 * One state string per page, by index; showPage hides the icon for indexes past its end.
	 */
	private List<String> activityStates;

	public interface FlipperListener {
		void onTap();
	}

	public void setFlipperListener(FlipperListener listener) {
		synchronized (lock) {
			// A null listener is still wrapped, so onSingleTapUp finds an empty reference and
			// skips the call.
			this.listener = new WeakReference<ImageFlipper.FlipperListener>(
					listener);
		}
	}

	public ImageFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ImageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ImageFlipper(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A null URL list shows errorHintRes as the only page; one URL shows that image with no ball
	 * count and no auto-flip; more URLs add all pages and start an auto-flip loop.
	 */
	public void setImages(List<String> imagesUrl, int errorHintRes, List<String> activityStates) {
		this.activityStates = activityStates;
		gestureDetector = new GestureDetector(this);
		if (handler == null) {
			// Created once with the no-argument constructor, so it binds to the looper of the
			// thread that first calls setImages, normally the main thread.
			handler = new FlipHandler();
		}

		// Inflated without a parent, so the layout takes its place in this view only at the
		// addView call at the end.
		View view = LayoutInflater.from(context).inflate(R.layout.flipper, null);
		activityTypeIcon = (ImageView) view.findViewById(R.id.iv_activity_type);
		activityTypeIcon.setVisibility(View.GONE);
		flipper = (MyViewFlipper) view.findViewById(R.id.show_ad);
		rollingBall = (RollingBall) view.findViewById(R.id.banner_roller);
		
		try {
			if (imagesUrl == null) {
				showSingleImage(errorHintRes);
			}
			else if (imagesUrl.size() == 1) {
				imageCount = 1;
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Only the first state is used for a single image; a value other than "1", "2" or
				// "3" leaves the icon visible with no new background.
				if(activityStates != null && activityStates.size() > 0){
					activityTypeIcon.setVisibility(View.VISIBLE);
					if(activityStates.get(0).equals("1")){
						activityTypeIcon.setBackgroundResource(R.drawable.activity_starting);
					}
					else if(activityStates.get(0).equals("2")){
						activityTypeIcon.setBackgroundResource(R.drawable.activity_will_start);
					}
					else if(activityStates.get(0).equals("3")){
						activityTypeIcon.setBackgroundResource(R.drawable.activity_over);
					}
				}
				BaseActivity.loadImage(context, false, imagesUrl.get(0), imageView);
				flipper.addView(imageView);
			} else {
				addImageViews(imagesUrl, errorHintRes, this.activityStates);
				// Each multi-image call stops whichever auto-flip loop is running by clearing its
				// flag, then starts the other loop and records it in mode. The old loop exits
				// after its current 5000 ms sleep, as only the thread last started keeps looping.
				switch (mode) {
				case 0:
				case 2:
					flipping = true;
					flippingReverse = false;
					flipThread = new Thread(new AutoFlipRunnable());
					flipThread.start();
					mode = 1;
					break;
				case 1:
					flipping = false;
					flippingReverse = true;
					flipThread = new Thread(new AutoFlipRunnableAlt());
					flipThread.start();
					mode = 2;

				default:
					break;
				}

			}
		} catch (Exception e) {
		}
		addView(view);
	}

	private void addImageViews(List<String> urls, int errorHintRes, List<String> activityStates) {
		final int count = urls.size();
		this.imageCount = count;
		rollingBall.setBallCount(count);
		// Unlike the single-image branch, an unrecognised first state hides the icon here.
		if(activityStates != null && activityStates.size() > 0){
			activityTypeIcon.setVisibility(View.VISIBLE);
			if(activityStates.get(0).equals("1")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_starting);
			}
			else if(activityStates.get(0).equals("2")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_will_start);
			}
			else if(activityStates.get(0).equals("3")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_over);
			}
			else {
				activityTypeIcon.setVisibility(View.GONE);
			}
		}
		// Children are added in URL order, so flipper child i, ball i and activityStates.get(i)
		// all describe the same page.
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			String url = urls.get(i);
			
			BaseActivity.loadImage(context, false, url, imageView);
			flipper.addView(imageView);
		}
	}

	/**
	 * No scale type is set, unlike the URL pages, so the hint resource keeps ImageView's default
	 * scaling.
	 */
	private void showSingleImage(int errorHintRes) {
		imageCount = 1;
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		imageView.setImageResource(errorHintRes);
		flipper.addView(imageView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the auto-flip loop that a detach stopped.
		if (mode != 0 && flipThread == null) {
			flipThread = new Thread(mode == 1 ? new AutoFlipRunnable() : new AutoFlipRunnableAlt());
			flipThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The running auto-flip loop ends after its sleep and no longer holds the view.
		flipThread = null;
		super.onDetachedFromWindow();
	}

	public int getCurrentIndex() {
		return flipper.getDisplayedChild();
	}

	class AutoFlipRunnable implements Runnable {
		@Override
		public void run() {

			// Both conditions are checked once per pass, after the message is sent, so a loop that
			// is stopped mid-sleep still posts one more page change when it wakes.
			while (flipping && flipThread == Thread.currentThread()) {
				try {
					Thread.sleep(flipInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Wraps past the last page; for example, with 3 images, displayed child 2 gives
				// next 0.
				int next = flipper.getDisplayedChild() + 1;
				if (next >= imageCount) {
					next = 0;
				}
				// The index travels in a Bundle under "index" so FlipHandler can apply it on the
				// handler's thread.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("index", next);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Pages forward exactly like AutoFlipRunnable; only the flag that gates its loop differs.
	 */
	class AutoFlipRunnableAlt implements Runnable {
		@Override
		public void run() {

			while (flippingReverse && flipThread == Thread.currentThread()) {
				try {
					Thread.sleep(flipInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int next = flipper.getDisplayedChild() + 1;
				if (next >= imageCount) {
					next = 0;
				}
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("index", next);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	class FlipHandler extends Handler {
		public FlipHandler() {
		}

		public FlipHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The push-left pair is reloaded on every auto flip because a left-to-right fling may
			// have left the push-right pair installed.
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.banner_push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.banner_push_left_out));

			int which = msg.getData().getInt("index");
			showPage(which);
		}
	}

	public void showPage(int which) {
		// The icon is hidden first so a page with no state entry shows no icon.
		activityTypeIcon.setVisibility(View.GONE);
		if(activityStates != null && activityStates.size() > 0 && activityStates.size() > which){
			activityTypeIcon.setVisibility(View.VISIBLE);
			if(activityStates.get(which).equals("1")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_starting);
			}
			else if(activityStates.get(which).equals("2")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_will_start);
			}
			else if(activityStates.get(which).equals("3")){
				activityTypeIcon.setBackgroundResource(R.drawable.activity_over);
			}
		}
		flipper.setDisplayedChild(which);
		rollingBall.selectBall(which);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = (int) e.getX();
			lastTouchY = (int) e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured from the down position, not from the previous move, so each
			// decision uses the whole drag so far.
			float offsetX = e.getX() - lastTouchX;
			float offsetY = e.getY() - lastTouchY;
			// Keep horizontal swipes away from the parent's scrolling
			if (Math.abs(offsetX) - Math.abs(offsetY) >= 0.0F) {
				// Ties count as horizontal, so an exactly diagonal drag still blocks the parent.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		// Every event also goes to the gesture detector, which turns the sequence into fling and
		// tap callbacks.
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture; without it, the rest of the sequence would not reach
		// this view, and flings and taps would never fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (imageCount > 1) {
			int next = flipper.getDisplayedChild();
			// A fling counts only after more than 100 pixels of horizontal travel between the two
			// events, and velocity is ignored. For example, with 4 images on page 3, a
			// right-to-left fling shows page 0.
			if (e1.getX() - e2.getX() > 100) {
				// 从右向左滑动
				flipper.setInAnimation(AnimationUtils.loadAnimation(context,
						R.anim.banner_push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						R.anim.banner_push_left_out));
				if (next >= imageCount - 1) {
					next = 0;
					showPage(0);
				} else {
					next++;
					showPage(next);
				}
				return true;
			} else if (e2.getX() - e1.getX() > 100) {
				// 从左向右滑动
				flipper.setInAnimation(AnimationUtils.loadAnimation(context,
						R.anim.banner_push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						R.anim.banner_push_right_out));
				// A left-to-right fling from page 0 wraps to imageCount - 1; with 4 images, that
				// is page 3.
				if (next <= 0) {
					next = imageCount - 1;
					showPage(next);
				} else {
					next--;
					showPage(next);
				}
				return true;
			}
		}

		// Short flings and single-page banners fall through to false, leaving the event
		// unconsumed.
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (listener != null) {
			FlipperListener tapListener = listener.get();
			if (tapListener != null) {
				tapListener.onTap();
			}
		}
		// True is returned even without a listener, so taps are consumed either way.
		return true;
	}
}
