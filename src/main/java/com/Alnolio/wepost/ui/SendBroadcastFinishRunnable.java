/*
 * Publishes the given intent and sets the static AppState.postSent flag, then closes
 * SendWepostActivity and hides its loading indicator, in that order.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;

import com.Alnolio.wepost.AppState;

/**
 * Sends the broadcast and finishes the activity
 * 
 */
class SendBroadcastFinishRunnable implements Runnable {

	private final Intent intent;
	final SendWepostActivity activity;
	
	SendBroadcastFinishRunnable(SendWepostActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.sendBroadcast(intent);
		AppState.postSent = true;
		activity.finish();
		activity.hideLoading();
	}
}
