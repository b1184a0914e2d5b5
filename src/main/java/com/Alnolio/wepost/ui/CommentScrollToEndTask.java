/*
 * Runnable that scrolls the comment list to position comments.size() + 1, or to 0 if comments is
 * null.
 */
package com.Alnolio.wepost.ui;

class CommentScrollToEndTask implements Runnable {

	final CommentActivity activity;

	CommentScrollToEndTask(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void run() {
		// Example: with 10 comments the list is set to position 11.
		activity.commentListView.setSelection(activity.comments == null ? 0 : (activity.comments.size() + 1));
	}

}
