/*
 * Scrolls CommentActivity's comment list to its end, but selects position 0 instead when the
 * comments list is null.
 */
package com.Alnolio.wepost.ui;

class CommentScrollToEndSafeRunnable implements Runnable {

	final CommentActivity activity;

	CommentScrollToEndSafeRunnable(CommentActivity paramCommentActivity) {
		this.activity = paramCommentActivity;
	}

	@Override
	public void run() {
		// With 5 comments this selects 6, and with a null list it selects 0.
		activity.commentListView
				.setSelection(activity.comments == null ? 0
						: activity.comments.size() + 1);
	}
}
