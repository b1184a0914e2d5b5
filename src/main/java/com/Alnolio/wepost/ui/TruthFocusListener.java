/*
 * Hides the activity's emoji panel each time the attached view gains focus; losing focus changes
 * nothing.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class TruthFocusListener implements View.OnFocusChangeListener {
	final TruthDetailActivity owner;

	TruthFocusListener(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			owner.emojiLayout.hidePanel();
		}
	}
}
