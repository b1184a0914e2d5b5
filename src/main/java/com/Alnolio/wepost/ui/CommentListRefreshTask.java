/*
 * Runnable that reloads the comments with true and the tag "list_comments_refresh".
 */
package com.Alnolio.wepost.ui;

class CommentListRefreshTask implements Runnable {

	final CommentActivity activity;

	CommentListRefreshTask(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void run() {
		activity.loadComments(true, "list_comments_refresh");
	}

}
