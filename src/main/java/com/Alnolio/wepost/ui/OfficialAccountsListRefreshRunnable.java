package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the official accounts pull list.
 */
class OfficialAccountsListRefreshRunnable implements Runnable {

    OfficialAccountsListRefreshRunnable(OfficialAccountsActivity a) {
        this.activity = a;
    }

    final OfficialAccountsActivity activity;

    @Override
    public void run() {
        activity.pullRefreshList.refreshComplete();
    }
}
