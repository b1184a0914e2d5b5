/*
 * Click handler that starts the given animation on the given view, then dismisses the given
 * dialog; all three are captured when the listener is built. It behaves the same as the animated
 * dismiss listener beside it.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

class CollectDialogCancelClickListener implements View.OnClickListener {

	final CollectDialogActivity activity;
	private final View          view1;
	private final Animation     animation1;
	private final Dialog        dialog;

	CollectDialogCancelClickListener(CollectDialogActivity dialogActivity, View view, Animation animation, Dialog dialog) {
		this.activity = dialogActivity;
		this.view1 = view;
		this.animation1 = animation;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		view1.startAnimation(animation1);
		dialog.dismiss();
	}
}
