/*
 * Posted task that scrolls CommentActivity's comment list to its end by selecting position
 * comments.size() + 1.
 */
package com.Alnolio.wepost.ui;

class CommentScrollToEndRunnable implements Runnable {

	final CommentActivity activity;

	CommentScrollToEndRunnable(CommentActivity paramCommentActivity) {
		this.activity = paramCommentActivity;
	}

	@Override
	public void run() {
		// comments must be non-null when this runs; with 5 comments position 6 is selected.
		this.activity.commentListView
				.setSelection(this.activity.comments.size() + 1);
	}
}
