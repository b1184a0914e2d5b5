/*
 * Starts a share by ID for the item at the captured position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

class PositionClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final int position;

	PositionClickListener(CollectDetailsAdapter collectDetailsAdapter,
			int position) {
		super();
		this.host = collectDetailsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The clicked view must be a LinearLayout, or the cast fails.
		host.activity.shareCollectItemById((LinearLayout) view, position);
	}
}
