/*
 * Runnable that reloads the activity's list with true and the loadMode the activity holds at run
 * time.
 */
package com.Alnolio.wepost.ui;

class OfficialAccountsRefreshRunnable implements Runnable {

    OfficialAccountsRefreshRunnable(OfficialAccountsActivity a) {
        this.activity = a;
    }

    final OfficialAccountsActivity activity;

    @Override
    public void run() {
        activity.loadList(true,activity.loadMode);
    }
}
