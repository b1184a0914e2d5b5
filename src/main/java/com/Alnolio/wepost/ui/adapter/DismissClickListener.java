/*
 * Closes the adapter's popup window when its view is tapped.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	DismissClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View view) {
		// The host's popup must already exist, or this call fails.
		host.popupWindow.dismiss();
	}
}
