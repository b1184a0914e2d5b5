/*
 * Handles the confirm button of the delete dialog: it dismisses the dialog, plays the exit
 * animation and asks the host activity to delete the comment at the captured position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteConfirmListener implements OnClickListener {

	final CommentAdapter adapter;

	private final Dialog dialog;
	private final View view;
	/**
	 * The row index captured when showDeleteDialog ran; the host's deleteComment receives this
	 * index.
	 */
	private final int position;

	DeleteConfirmListener(CommentAdapter adapter, Dialog dialog, View view,
			int position) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		view.startAnimation(adapter.modalOutAnimation);
		// Any exception thrown by the host's deleteComment is caught and ignored here.
		try {
			// Follows the adapter's host rule: CommentActivity is tried first, then
			// PostDetailsActivity.
			if (adapter.commentActivity != null) {
				adapter.commentActivity.deleteComment(position);
			} else if (adapter.postDetailsActivity != null) {
				adapter.postDetailsActivity.deleteComment(position);
			}
		} catch (Exception e) {

		}
	}
}
