/*
 * Shows the activity's delete-text button while the edited text is non-empty and hides it once the
 * text is cleared.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddTextWatcher implements TextWatcher {
	final AddTextActivity owner;

	AddTextWatcher(final AddTextActivity activity) {
		owner = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the final text matters here, so the two earlier callbacks stay empty. GONE also
		// frees the button's space in the layout.
		if (s.length() == 0) {
			owner.deleteTextButton.setVisibility(View.GONE);
		} else {
			owner.deleteTextButton.setVisibility(View.VISIBLE);
		}
	}
}
