/*
 * Reloads the first page of the list that matches the activity's type (PRAISE, STAMP or REPRINT),
 * each with its own request tag. Any other type does nothing.
 */
package com.Alnolio.wepost.ui;

class PraiseStampRefreshRunnable implements Runnable {
	final SomeOnePrasieStampActivity owner;

	PraiseStampRefreshRunnable(final SomeOnePrasieStampActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		if (owner.type.equals("PRAISE")) {
			owner.requestList(true, "list_like_refresh");
		} else if (owner.type.equals("STAMP")) {
			owner.requestList(true, "list_unlike_refresh");
		} else if (owner.type.equals("REPRINT")) {
			owner.requestList(true, "reprint_list_refresh");
		}
	}
}
