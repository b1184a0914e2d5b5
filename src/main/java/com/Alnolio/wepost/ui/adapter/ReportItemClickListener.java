/*
 * Turns a tap on a report row into a call to the owning activity's toggleSelection, passing the
 * row's iv_select view and the position captured when the row was bound.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;

class ReportItemClickListener implements OnClickListener {

	final ReportContentAdapter	adapter;
	private final View			view;
	private final int			position;

	ReportItemClickListener(ReportContentAdapter adapter, View v, int position) {
		this.adapter = adapter;
		this.view = v;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.toggleSelection(view.findViewById(R.id.iv_select), position);

	}
}
