/*
 * Runnable that ends the pull-to-refresh indicator on the comment list.
 */
package com.Alnolio.wepost.ui;

class CommentRefreshTask implements Runnable {

	final CommentActivity activity;

	CommentRefreshTask(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void run() {
		activity.pullListView.refreshComplete();
	}

}
