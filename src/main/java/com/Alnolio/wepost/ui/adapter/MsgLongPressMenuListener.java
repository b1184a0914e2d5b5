/*
 * Long-press handler for one message row that opens the adapter's collect dialog for the stored
 * position and message; returning true consumes the press, so no ordinary click follows.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PushMsg;

class MsgLongPressMenuListener implements View.OnLongClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;
	private final int position;

	MsgLongPressMenuListener(PushMsgAdapter adapter, int position, PushMsg message) {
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
