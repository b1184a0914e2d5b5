package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Closes the collect dialog without any action.
 */
class DismissClickListener5 implements View.OnClickListener {
	final PushMsgAdapter adapter;

	DismissClickListener5(PushMsgAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.collectDialog.dismiss();
	}
}
