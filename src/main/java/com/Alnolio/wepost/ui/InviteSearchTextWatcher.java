package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters InviteContactUserActivity's list while typing: only the entries whose nickname holds
 * the typed text are shown; an empty box shows them all.
 */
class InviteSearchTextWatcher implements TextWatcher {

	final InviteContactUserActivity activity;

	InviteSearchTextWatcher(InviteContactUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a box holding only spaces counts as empty and shows everyone.
		activity.contactAdapter.filter(s.toString().trim());
	}
}
