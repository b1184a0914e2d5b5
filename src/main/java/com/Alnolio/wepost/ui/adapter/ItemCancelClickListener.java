package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * The follow button of a message row: follows, or unfollows, the sender of the message at this
 * position.
 */
class ItemCancelClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final int position;

	ItemCancelClickListener(PushMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.messageFragment != null) {
			adapter.messageFragment.followUser(position);
		} else {
			adapter.msgActivity.followUser(position);
		}
	}
}
