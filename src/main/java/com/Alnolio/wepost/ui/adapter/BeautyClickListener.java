/*
 * Sends a tap on a row's filter button to the host screen's picture-filter opener, with the row
 * position taken from the view tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class BeautyClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	BeautyClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Each adapter constructor sets only one host screen, so at most one of these branches
		// matches.
		if (v.getTag() != null) {
			if (adapter.wepostActivity != null) {
				adapter.wepostActivity.openPictureFilter(Integer.valueOf(v.getTag().toString()));
			} else if (adapter.statusActivity != null) {
				adapter.statusActivity.openPictureFilter(Integer.valueOf(v.getTag().toString()));
			}
		}
	}

}
