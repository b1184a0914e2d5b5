package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PushMsg;

/**
 * Passes the click to the adapter together with the message and its row position.
 */
class MsgActionClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;
	private final int position;

	MsgActionClickListener(PushMsgAdapter adapter, PushMsg message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.handleItemClick(message, position);
	}
}
