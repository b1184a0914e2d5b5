/*
 * Chains a second animation onto the one it listens to: when that one ends, the target slides
 * horizontally from startX to endX.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

/**
 * Slides the target view horizontally once the previous animation ends
 * 
 */
class TranslateAnimationListener implements AnimationListener {

	private final int startX;
	private final int endX;
	private final View target;

	TranslateAnimationListener(int startX, int endX, View target) {
		this.startX = startX;
		this.endX = endX;
		this.target = target;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The deltas are relative to the target's own position and Y stays 0, so the movement is
		// horizontal only.
		Animation animation1 = new TranslateAnimation(startX, endX, 0, 0);
		// Lasts 300 ms; fill-after keeps the view drawn at endX once the slide stops.
		animation1.setDuration(300);
		animation1.setFillAfter(true);
		target.startAnimation(animation1);
	}
}
