package com.Alnolio.wepost.ui;

/**
 * Calls f() on the nearby list.
 */
class NearbyRefreshRunnable implements Runnable {

    NearbyRefreshRunnable(NearbyActivity a) {
        this.activity = a;
    }

    final NearbyActivity activity;

    @Override
    public void run() {
        activity.listView.f();
    }
}
