/*
 * Click handler for a shop dialog option. It dismisses the dialog, then uses the action code to
 * cancel the matching download (sticker, background, writing paper or whimsy) for the anchor view.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class DialogOptionClickListener implements View.OnClickListener {
	final ShopFragment owner;
	private final Dialog dialog;
	private final int action;
	private final View anchorView;

	DialogOptionClickListener(final ShopFragment fragment,
			final Dialog dialog, final int action, final View anchorView) {
		owner = fragment;
		this.dialog = dialog;
		this.action = action;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Codes outside 0 to 3 only dismiss the dialog.
		switch (action) {
		case 0:
			owner.cancelStickerDownload(anchorView);
			break;
		case 1:
			owner.cancelBackgroundDownload(anchorView);
			break;
		case 2:
			owner.cancelWritingPaperDownload(anchorView);
			break;
		case 3:
			owner.cancelWhimsyDownload(anchorView);
			break;
		}
	}
}
