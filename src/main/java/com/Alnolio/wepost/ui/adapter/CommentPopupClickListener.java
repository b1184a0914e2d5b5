package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the action menu (delete, report or home page) of the comment at a fixed position through
 * the owner adapter's activity.
 */
class CommentPopupClickListener implements OnClickListener {
	final AnonymityCommentAdapter owner;
	/**
	 * The position is fixed when the listener is made and is passed to showCommentPopup unchanged.
	 */
	private final int position;

	CommentPopupClickListener(AnonymityCommentAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.activity.showCommentPopup(position);
	}
}
