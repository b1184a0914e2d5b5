/*
 * Records which description field was tapped. On finger-up it copies the view's position tag into
 * selectedPosition, and returning false leaves the EditText's own handling intact.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

class PictureTouchListener implements View.OnTouchListener {

	final PictureAdapter adapter;

	PictureTouchListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.selectedPosition = (Integer) v.getTag();
		}
		return false;
	}

}
