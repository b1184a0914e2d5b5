/*
 * Long-press handler tying one row's position and message to the adapter's collect dialog.
 * Returning true marks the long press as handled.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PushMsg;

class PushMsgLongPressListener implements
		View.OnLongClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;
	private final int position;

	PushMsgLongPressListener(PushMsgAdapter adapter, int position, PushMsg message) {
		this.adapter = adapter;
		this.position = position;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.showCollectDialog(position, message);
		return true;
	}
}
