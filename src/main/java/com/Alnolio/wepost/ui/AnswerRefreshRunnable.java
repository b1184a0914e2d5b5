/*
 * Re-requests the comments for the current page index under the same request tag, passing true as
 * the last argument only when the activity has no answer loaded.
 */
package com.Alnolio.wepost.ui;

class AnswerRefreshRunnable implements Runnable {
	final TruthDetailActivity owner;

	AnswerRefreshRunnable(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		if (owner.answer != null)
			owner.requestComments("answer_description_refresh",
					owner.pageIndex, false);
		else
			owner.requestComments("answer_description_refresh",
					owner.pageIndex, true);
	}
}
