package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

/**
 * Click handler for the collection screen that plays the given animation on the given view and
 * then dismisses the given dialog. View, animation and dialog are bound at construction.
 */
class CollectDialogDismissClickListener implements View.OnClickListener {

	final CollectActivity activity;
	private final View      view;
	private final Animation animation;
	private final Dialog    dialog;

	CollectDialogDismissClickListener(CollectActivity activity, View view, Animation animation, Dialog dialog) {
		this.activity = activity;
		this.view = view;
		this.animation = animation;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		view.startAnimation(animation);
		dialog.dismiss();
	}

}
