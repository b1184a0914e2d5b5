/*
 * Passes a click on a row's cancel button to the adapter's fragment by calling
 * showCancelDownloadDialog with the clicked view and 3.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadCancelClickListener implements View.OnClickListener {

	DownloadCancelClickListener(DownloadListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.actionHandler.showCancelDownloadDialog(v, 3);
	}

	final DownloadListAdapter owner;
}
