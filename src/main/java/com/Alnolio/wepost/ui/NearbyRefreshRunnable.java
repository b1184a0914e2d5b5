package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the nearby pull-to-refresh frame.
 */
class NearbyRefreshRunnable implements Runnable {

    NearbyRefreshRunnable(NearbyActivity a) {
        this.activity = a;
    }

    final NearbyActivity activity;

    @Override
    public void run() {
        activity.ptrListView.refreshComplete();
    }
}
