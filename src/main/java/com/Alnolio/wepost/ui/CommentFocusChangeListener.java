/*
 * Focus listener for the comment input that tells the emoji layout when the input gains focus. On
 * both gain and loss it calls runDelayed(200).
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class CommentFocusChangeListener implements View.OnFocusChangeListener {

	final CommentActivity activity;

	CommentFocusChangeListener(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			activity.emojiLayout.onInputFocused();
		}
		activity.runDelayed(200);
	}

}
