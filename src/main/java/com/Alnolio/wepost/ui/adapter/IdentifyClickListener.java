/*
 * Sends a tap on a row's identify button to the host screen's identify opener, with the row
 * position parsed from the view tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class IdentifyClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	IdentifyClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Untagged views are ignored. The post-screen host wins if it is set, and the
		// status-screen host is used otherwise.
		if (v.getTag() != null) {
			if (adapter.wepostActivity != null) {
				adapter.wepostActivity.openIdentifyActivity(Integer.valueOf(v.getTag().toString()));
			} else if (adapter.statusActivity != null) {
				adapter.statusActivity.openIdentifyPerson(Integer.valueOf(v.getTag().toString()));
			}
		}
	}

}
