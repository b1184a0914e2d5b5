/*
 * Handles a tap on a row's follow icon by passing that row's bound position to the adapter
 * activity's followUser.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class OffUserAttentionClickListener implements View.OnClickListener {
	final OffUserAdapter owner;
	private final int position;

	OffUserAttentionClickListener(OffUserAdapter adapter, int i) {
		owner = adapter;
		position = i;
	}

	public void onClick(View view) {
		owner.activity.followUser(position);
	}
}
