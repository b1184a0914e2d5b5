/*
 * Posted task that looks up the input method service, stores it in the activity's inputManager
 * field and toggles the soft keyboard.
 */
package com.Alnolio.wepost.ui;

import android.view.inputmethod.InputMethodManager;

class EmotionContactShowKeyboardRunnable implements Runnable {

	final EditEmotionMeContactActivity activity;

	EmotionContactShowKeyboardRunnable(
			EditEmotionMeContactActivity paramEditEmotionMeContactActivity) {
		this.activity = paramEditEmotionMeContactActivity;
	}

	@Override
	public void run() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		this.activity.inputManager = ((InputMethodManager) this.activity
				.getSystemService("input_method"));
		// 0 passes no show flags, and 2 is InputMethodManager.HIDE_NOT_ALWAYS as the hide flag.
		this.activity.inputManager.toggleSoftInput(0, 2);
	}
}
