/*
 * Text watcher for the blacklist search box that handles only the cleared case: once the trimmed
 * text is empty, for example input of only spaces, the adapter is given searchResults again and
 * the list replaces the empty view. Text that is not empty is not acted on here.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class BlackListSearchWatcher implements TextWatcher {

    BlackListSearchWatcher(AddBlackListActivity a) {
        this.activity = a;
    }

    final AddBlackListActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = activity.searchEdit.getText().
                toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            activity.adapter.setFriends(activity.searchResults);
            activity.blacklistView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
