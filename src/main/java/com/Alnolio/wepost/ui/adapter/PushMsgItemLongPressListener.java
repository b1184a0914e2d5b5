/*
 * Long-press handler that opens the adapter's collect dialog for the stored row position and
 * message. It returns true, so the press is consumed and no ordinary click follows.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PushMsg;

class PushMsgItemLongPressListener implements
		android.view.View.OnLongClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;
	private final int position;

	PushMsgItemLongPressListener(PushMsgAdapter adapter, int position, PushMsg message) {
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
