/*
 * Sends a tap on a post's text to the adapter's openWebDetail with the tapped view, whose parent
 * holds the browse count that method updates.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

final class ContentClickListener implements View.OnClickListener {
	final PublicListAdapter owner;
	private final SendPicture picture;

	ContentClickListener(PublicListAdapter publiclistadapter, SendPicture sendpicture) {
		owner = publiclistadapter;
		picture = sendpicture;
	}

	@Override
	public void onClick(View view) {
		owner.openWebDetail(picture, view);
	}
}
