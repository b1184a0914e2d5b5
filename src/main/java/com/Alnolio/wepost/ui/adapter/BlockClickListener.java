/*
 * Handles taps on a blacklist row's operate button by passing the row position, read back from the
 * button's tag, to whichever host screen the adapter holds.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class BlockClickListener implements View.OnClickListener {
    final ForbiddenListAdapter forbiddenListAdapter;

    BlockClickListener(ForbiddenListAdapter forbiddenListAdapter) {
        this.forbiddenListAdapter = forbiddenListAdapter;
    }

    @Override
    public void onClick(View v) {
        // BlacklistActivity is used first when both are set, and the tap does nothing when neither
        // is set. The tag's text must parse as an Integer.
        if (forbiddenListAdapter.blacklistActivity != null) {
            forbiddenListAdapter.blacklistActivity.toggleForbidden(Integer.valueOf(v.getTag().toString()));
        } else if (forbiddenListAdapter.addBlackListActivity != null) {
            forbiddenListAdapter.addBlackListActivity.toggleBlacklist(Integer.valueOf(v.getTag().toString()));
        }
    }
}
