/*
 * Sends a tap on a post's image to the adapter's openWebDetail along with the tapped view, whose
 * parent layout must contain the browse-count text.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

final class PostImageClickListener implements View.OnClickListener {
	final PublicListAdapter owner;
	private final SendPicture picture;

	PostImageClickListener(PublicListAdapter publiclistadapter, SendPicture sendpicture) {
		owner = publiclistadapter;
		picture = sendpicture;
	}

	@Override
	public void onClick(View view) {
		owner.openWebDetail(picture, view);
	}
}
