package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

/**
 * Opens the comment screen for the post this row was bound to.
 */
final class CommentClickListener implements View.OnClickListener {
	final PublicListAdapter owner;
	private final SendPicture picture;

	CommentClickListener(PublicListAdapter publiclistadapter, SendPicture sendpicture) {
		owner = publiclistadapter;
		picture = sendpicture;
	}

	@Override
	public void onClick(android.view.View view) {
		owner.openComments(picture);
	}
}
