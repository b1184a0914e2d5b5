/*
 * Holds one grid position captured at bind time and reports it to the adapter's activity through
 * selectPage when the page cell is tapped.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class WritePageClickListener implements View.OnClickListener {

	private final int position;

	WritePageClickListener(WritePageAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.activity.selectPage(position);
	}

	final WritePageAdapter owner;
}
