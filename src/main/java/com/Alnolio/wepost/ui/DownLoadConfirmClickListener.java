/*
 * Confirm button for a DownLoadActivity dialog: it closes the dialog, then starts the download for
 * the view captured at construction through the static DownLoadActivity.startDownload.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class DownLoadConfirmClickListener implements View.OnClickListener {

	final DownLoadActivity activity;
	private final View view;
	private final Dialog dialog;

	DownLoadConfirmClickListener(DownLoadActivity paramDownLoadActivity,
			Dialog paramDialog, View paramView) {
		this.activity = paramDownLoadActivity;
		this.dialog = paramDialog;
		this.view = paramView;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the download call, so it is already closed when the
		// download work begins.
		this.dialog.dismiss();
		DownLoadActivity.startDownload(activity,this.view);
	}
}
