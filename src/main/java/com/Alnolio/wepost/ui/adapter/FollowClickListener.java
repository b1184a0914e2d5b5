/*
 * Sends a fixed list position to followUser on the adapter's attention activity if set, else its
 * event activity; with neither set, the click does nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class FollowClickListener implements View.OnClickListener {

	private final int position;

	FollowClickListener(FollowUserListAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.attentionActivity != null) {
			owner.attentionActivity.followUser(position);
		} else if (owner.eventActivity != null) {
			owner.eventActivity.followUser(position);
		}
	}

	final FollowUserListAdapter owner;
}
