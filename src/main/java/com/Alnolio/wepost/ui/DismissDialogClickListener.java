/*
 * Click listener for a DownLoadActivity dialog that only dismisses the dialog passed to its
 * constructor when tapped.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final DownLoadActivity activity;
	private final Dialog dialog;

	DismissDialogClickListener(DownLoadActivity paramDownLoadActivity,
			Dialog paramDialog) {
		this.activity = paramDownLoadActivity;
		this.dialog = paramDialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
