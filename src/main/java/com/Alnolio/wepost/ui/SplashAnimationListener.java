package com.Alnolio.wepost.ui;

import android.view.animation.Animation;

/**
 * Listens to the splash fade-in; when it ends, SplashNavigationRunnable decides which screen
 * follows the splash.
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity owner;

	SplashAnimationListener(final SplashActivity activity) {
		owner = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posted rather than run here, so navigation happens after this callback returns, on the
		// handler's thread.
		owner.handler.post(new SplashNavigationRunnable(this));
	}
}
