/*
 * Runnable that puts a click listener back on a view when it runs. PushClickListener posts it with
 * a 500 ms delay to re-enable itself after a tap.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class RestoreClickListenerTask implements Runnable {

	private final View					view;
	private final OnClickListener		restoreListener;

	final PushClickListener	adapter;

	RestoreClickListenerTask(PushClickListener adapter, View view,
			OnClickListener restoreListener) {
		this.adapter = adapter;
		this.view = view;
		this.restoreListener = restoreListener;
	}

	@Override
	public void run() {
		view.setOnClickListener(restoreListener);
	}
}
