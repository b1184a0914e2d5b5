package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the activity's pull-to-refresh list.
 */
class MsgListRefreshRunnable implements Runnable {

    MsgListRefreshRunnable(MsgActivity a) {
        this.activity = a;
    }

    final MsgActivity activity;

    @Override
    public void run() {
        activity.ptrListView.refreshComplete();
    }
}
