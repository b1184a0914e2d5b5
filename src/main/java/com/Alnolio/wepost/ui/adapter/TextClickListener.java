/*
 * Sends a tap on a row's text button to the host screen's openAddText, with the row position
 * parsed from the view tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class TextClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	TextClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Untagged views are ignored. Only the first host that is set receives the call.
		if (v.getTag() != null) {
			if (adapter.wepostActivity != null) {
				adapter.wepostActivity.openAddText(Integer.valueOf(v.getTag().toString()));
			} else if (adapter.statusActivity != null) {
				adapter.statusActivity.openAddText(Integer.valueOf(v.getTag().toString()));
			}
		}
	}

}
