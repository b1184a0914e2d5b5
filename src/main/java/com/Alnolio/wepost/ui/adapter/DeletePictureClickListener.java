/*
 * Sends a tap on a row's delete button to the host screen's removePicture, passing the row
 * position parsed from the view tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DeletePictureClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	DeletePictureClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Untagged views do nothing. The post screen is checked before the status screen.
		if (v.getTag() != null) {
			if (adapter.wepostActivity != null) {
				adapter.wepostActivity.removePicture(Integer.valueOf(v.getTag().toString()));
			} else if (adapter.statusActivity != null) {
				adapter.statusActivity.removePicture(Integer.valueOf(v.getTag().toString()));
			}
		}
	}
}
