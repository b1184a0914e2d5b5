package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PushMsg;

/**
 * Passes the click to the adapter together with the message and its row type.
 */
class MsgActionClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;
	private final int type;

	MsgActionClickListener(PushMsgAdapter adapter, PushMsg message, int type) {
		this.adapter = adapter;
		this.message = message;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		adapter.handleItemClick(message, type);
	}
}
