/*
 * Text watcher for the friend-search box that filters the user adapter by the typed text after
 * each edit, and acts only while the activity's currentTab is 2.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchFriendsTextWatcher implements TextWatcher {
    final SearchFriendsActivity activity;

    SearchFriendsTextWatcher(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.activity.currentTab == 2) {
            // Whitespace-only input such as "  " counts as empty and restores the full
            // contactUsers list; any other input goes to the adapter's filter untrimmed.
            if (this.activity.searchInput.getText().toString().trim().equals("")) {
                this.activity.userAdapter.updateList(this.activity.contactUsers);
            } else {
                this.activity.userAdapter.getFilter().filter(this.activity.searchInput.getText().toString());
            }
        }
    }
}
