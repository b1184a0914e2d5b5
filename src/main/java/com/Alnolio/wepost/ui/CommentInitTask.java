/*
 * Runnable that has the comment activity load its followings list.
 */
package com.Alnolio.wepost.ui;

class CommentInitTask implements Runnable {

	final CommentActivity activity;

	CommentInitTask(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void run() {
		activity.loadFollowings();
	}

}
