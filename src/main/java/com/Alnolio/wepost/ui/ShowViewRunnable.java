/*
 * Makes SendWepostActivity's face chooser visible when run; because it changes a view, it must run
 * on the UI thread.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Shows a view immediately
 * 
 */
class ShowViewRunnable implements Runnable {

	final SendWepostActivity activity;

	ShowViewRunnable(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.faceChooseLayout.setVisibility(View.VISIBLE);
	}
}
