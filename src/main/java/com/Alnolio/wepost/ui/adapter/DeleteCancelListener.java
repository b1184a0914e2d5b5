/*
 * Dismisses the delete confirmation dialog and plays the adapter's modal_out animation on its
 * content view, deleting nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteCancelListener implements OnClickListener {

	final CommentAdapter adapter;

	private final Dialog dialog;
	private final View view;

	DeleteCancelListener(CommentAdapter adapter, Dialog dialog, View view) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		view.startAnimation(adapter.modalOutAnimation);
	}
}
