/*
 * Moves editing focus back to the title field and clears the picture selection when a finger drags
 * over the view; returning false leaves the event for the view itself.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Resets focus to the text title
 * 
 */
class MoveFocusTouchListener implements OnTouchListener {
	final SendWepostActivity activity;

	MoveFocusTouchListener(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index so multi-touch moves still match ACTION_MOVE; down and
		// up are ignored.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			activity.currentEditText = activity.titleEdit;
			activity.pictureAdapter.clearSelection();
			activity.titleEdit.requestFocus();
			break;
		default:
			break;
		}
		return false;
	}
}
