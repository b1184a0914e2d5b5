/*
 * Passes a click on a row's download layout to the adapter's fragment by calling its
 * downloadWhimsy with the clicked view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadProgressClickListener implements View.OnClickListener {

	DownloadProgressClickListener(DownloadListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.actionHandler.downloadWhimsy(v);
	}

	final DownloadListAdapter owner;
}
