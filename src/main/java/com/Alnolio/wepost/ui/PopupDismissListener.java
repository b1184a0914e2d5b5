/*
 * Closes the activity's delete popup when the attached view is clicked.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final TruthDetailActivity owner;

	PopupDismissListener(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.deletePopup.dismiss();
	}
}
