/*
 * Runnable that reads the phone's contacts through DisplayUtil and stores the returned list in the
 * friend-search screen's localContacts, replacing any earlier value.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.DisplayUtil;

class SearchFriendsLoadRunnable implements Runnable {
    final SearchFriendsActivity activity;

    SearchFriendsLoadRunnable(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.localContacts = DisplayUtil.getInstance().getPhoneContacts(this.activity);
    }
}
