/*
 * Click handler that only closes the adapter's collect dialog and leaves the messages unchanged.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PushMsgCollectDialogDismissClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;

	PushMsgCollectDialogDismissClickListener(PushMsgAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.collectDialog.dismiss();
	}
}
