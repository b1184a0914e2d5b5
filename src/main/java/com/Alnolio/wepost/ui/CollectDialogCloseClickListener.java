/*
 * Click handler that closes the popup held by the owning collection dialog activity. The popup
 * field is read at click time, so it must already be set when the click arrives.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Closes addMenuPopup.
 */
class CollectDialogCloseClickListener implements View.OnClickListener {

	final CollectDialogActivity activity;

	CollectDialogCloseClickListener(CollectDialogActivity collectDialogActivity) {
		this.activity = collectDialogActivity;
	}

	@Override
	public void onClick(View view) {
		activity.addMenuPopup.dismiss();
	}
}
