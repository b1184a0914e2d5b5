/*
 * Runnable that has the collection dialog activity load its favorites with the flag true.
 */
package com.Alnolio.wepost.ui;

class CollectDialogShowTask implements Runnable {

	final CollectDialogActivity activity;

	CollectDialogShowTask(CollectDialogActivity dialogActivity) {
		this.activity = dialogActivity;
	}

	@Override
	public void run() {
		activity.loadFavorites(true);
	}

}
