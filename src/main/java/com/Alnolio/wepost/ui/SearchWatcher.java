/*
 * Text watcher that shows the cancel button while the search input has text.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchWatcher implements TextWatcher {
    final IdentifyingSomeOneActivity owner;

    SearchWatcher(IdentifyingSomeOneActivity activity) {
        owner = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // Reads the input field itself rather than s, and trims it, so input of only spaces keeps
        // the button hidden.
        if (TextUtils.isEmpty(owner.searchInput.getText().toString().trim())) {
            owner.cancelButton.setVisibility(View.GONE);
        } else {
            owner.cancelButton.setVisibility(View.VISIBLE);
        }
    }
}
