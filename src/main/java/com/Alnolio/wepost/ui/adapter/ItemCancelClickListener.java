package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Cancels the item at this position and leaves the collect dialog open.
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
