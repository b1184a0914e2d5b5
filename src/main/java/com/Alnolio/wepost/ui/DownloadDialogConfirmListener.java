/*
 * On confirm, closes the dialog and stops the shop file download that is in progress.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.download.DownloadTask;

/**
 * Cancels the download of the file
 * 
 */
class DownloadDialogConfirmListener implements OnClickListener {

	private final Dialog dialog;
	final ShopDetailActivity activity;

	DownloadDialogConfirmListener(ShopDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// With no file selected, only the dialog closes.
		if (activity.downloadFile != null) {
			String path = activity.downloadFile.getDownload_path();
			// Tasks are looked up by the file's download path; after cancelling, the progress area
			// is hidden and the download button shown again.
			DownloadTask task = activity.downloadTasks.get(path);
			task.cancel();
			activity.progressLayout.setVisibility(View.GONE);
			activity.downloadButton.setVisibility(View.VISIBLE);
		}
	}
}
