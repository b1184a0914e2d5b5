/*
 * Thumbnail click listener that PhotoAdapter2 creates for each bound row, holding a reference to
 * that adapter.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	final PhotoAdapter2 adapter;

	PhotoClickListener(PhotoAdapter2 photoAdapter) {
		this.adapter = photoAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
