/*
 * Passes a click on a row's download text to the adapter's fragment by calling its
 * showWhimsyProgressLayout with the clicked view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadButtonClickListener implements View.OnClickListener {

	DownloadButtonClickListener(DownloadListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.actionHandler.showWhimsyProgressLayout(v);
	}

	final DownloadListAdapter owner;
}
