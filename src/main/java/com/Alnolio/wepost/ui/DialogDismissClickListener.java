/*
 * Click handler that only dismisses the dialog it was given; the stored fragment is not used by
 * the click.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final ShopFragment owner;
	private final Dialog dialog;

	DialogDismissClickListener(final ShopFragment fragment,
			final Dialog dialog) {
		owner = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
