/*
 * Confirm button of the message dialog: closes the adapter's collect dialog, then deletes the
 * message at the stored position through the fragment, or the activity when no fragment is set.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class ItemConfirmClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final int position;

	ItemConfirmClickListener(PushMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the delete runs.
		adapter.collectDialog.dismiss();
		if (adapter.messageFragment != null) {
			adapter.messageFragment.deleteMessage(position);
		} else {
			adapter.msgActivity.deleteMessage(position);
		}
	}
}
