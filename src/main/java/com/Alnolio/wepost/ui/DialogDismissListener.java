/*
 * Closes the dialog given at construction whenever the view this listener is attached to is
 * clicked; each listener instance is tied to one dialog.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the dialog
 * 
 */
class DialogDismissListener implements OnClickListener {

	private final Dialog dialog;
	final ShopDetailActivity activity;

	DialogDismissListener(ShopDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
