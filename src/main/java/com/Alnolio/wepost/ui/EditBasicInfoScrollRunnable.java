/*
 * Posted task that scrolls EditBasicInformationActivity's scrollView to the bottom;
 * fullScroll(FOCUS_DOWN) also moves focus to the bottom-most focusable view.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class EditBasicInfoScrollRunnable implements Runnable {

	final EditBasicInformationActivity activity;

	EditBasicInfoScrollRunnable(
			EditBasicInformationActivity paramEditBasicInformationActivity) {
		this.activity = paramEditBasicInformationActivity;
	}

	@Override
	public void run() {
		this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
