/*
 * Asks SendWepostActivity to request the users it follows whenever this runnable is executed.
 */
package com.Alnolio.wepost.ui;

/**
 * Initialises the mention users adapter
 * 
 */
class MentionAdapterInitRunnable implements Runnable {

	final SendWepostActivity activity;

	MentionAdapterInitRunnable(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestFollowings();
	}
}
