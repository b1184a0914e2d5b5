/*
 * On any touch action (down, move or up), makes the title field the current edit target, clears
 * the picture selection and focuses the title; returning false lets the view handle the touch as
 * usual.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Moves focus to the text title
 * 
 */
class FocusOnTouchListener implements OnTouchListener {

	final SendWepostActivity activity;

	FocusOnTouchListener(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.currentEditText = activity.titleEdit;
		activity.pictureAdapter.clearSelection();
		activity.titleEdit.requestFocus();
		return false;
	}
}
