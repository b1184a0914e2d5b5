/*
 * Forwards a tap to the adapter's activity, passing the list position captured when the listener
 * was built.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Calls praiseItem on the activity for the given position.
 */
class CollectPostPraiseClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	/**
	 * Fixed at construction, so a recycled row needs a new listener to report its new position.
	 */
	private final int position;

	CollectPostPraiseClickListener(CollectDetailsAdapter collectDetailsAdapter,
			int position) {
		super();
		this.host = collectDetailsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		host.activity.praiseItem(position);
	}
}
