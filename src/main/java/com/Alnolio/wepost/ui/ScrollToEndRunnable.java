/*
 * Moves the comment list to position comments.size() + 1, for example 11 when there are 10
 * comments, or to 0 when comments is null.
 */
package com.Alnolio.wepost.ui;

class ScrollToEndRunnable implements Runnable {
	final TruthDetailActivity owner;

	ScrollToEndRunnable(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.commentList.setSelection(owner.comments == null ? 0
				: owner.comments.size() + 1);
	}
}
