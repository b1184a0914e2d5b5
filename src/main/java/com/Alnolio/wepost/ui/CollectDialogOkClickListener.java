/*
 * Click handler that confirms a delete: it closes the dialog, then asks the activity to delete the
 * favorite named by the stored text and type. Both values are fixed when the listener is built.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class CollectDialogOkClickListener implements View.OnClickListener {

	final CollectDialogActivity activity;
	private final Dialog        dialog;
	private final String        text;
	private final int           type;

	CollectDialogOkClickListener(CollectDialogActivity dialogActivity, Dialog dialog, String text, int type) {
		this.activity = dialogActivity;
		this.dialog = dialog;
		this.text = text;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the delete starts, so it is gone even if the delete then
		// fails.
		dialog.dismiss();
		activity.deleteFavorite(text, type);
	}
}
