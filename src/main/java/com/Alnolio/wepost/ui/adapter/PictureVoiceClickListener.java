/*
 * Sends a tap on a row's voice button, with the row position from the view tag, to the host
 * screen's voice handler. The post screen is checked first.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PictureVoiceClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	PictureVoiceClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.wepostActivity != null && v.getTag() != null) {
			adapter.wepostActivity.onVoiceItemSelected(Integer.valueOf(v.getTag().toString()));
		} else if (adapter.statusActivity != null) {
			adapter.statusActivity.showVoiceForPicture(Integer.valueOf(v.getTag().toString()));
		}
	}

}
