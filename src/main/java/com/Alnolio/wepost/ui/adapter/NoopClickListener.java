/*
 * Swallows taps without acting on them.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class NoopClickListener implements OnClickListener {

	/**
	 * Stored but never read.
	 */
	final CollectDetailsAdapter host;

	NoopClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
