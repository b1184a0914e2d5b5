/*
 * Click handler for a picture row's add-picture button. It reads the row position from the tapped
 * view's tag and passes it to the host screen the adapter was built with.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class AddPictureClickListener implements View.OnClickListener {

	final PictureAdapter adapter;
	
	AddPictureClickListener(PictureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Untagged views are ignored. The tag is parsed through toString, so the Integer positions
		// set in PictureAdapter.getView work.
		if (v.getTag() != null) {
			if (adapter.wepostActivity != null) {
				adapter.wepostActivity.openPictureSelect(Integer.valueOf(v.getTag().toString()));
			} else if (adapter.statusActivity != null) {
				adapter.statusActivity.openPhotoEdit(Integer.valueOf(v.getTag().toString()));
			}
		}
	}

}
