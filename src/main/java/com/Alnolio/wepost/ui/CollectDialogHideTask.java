/*
 * Runnable that has the collection dialog activity load its favorites with the flag false.
 */
package com.Alnolio.wepost.ui;

class CollectDialogHideTask implements Runnable {

	final CollectDialogActivity activity;

	CollectDialogHideTask(CollectDialogActivity dialogActivity) {
		this.activity = dialogActivity;
	}

	@Override
	public void run() {
		activity.loadFavorites(false);
	}

}
