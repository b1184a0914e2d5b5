package com.Alnolio.wepost.ui;

/**
 * Calls f() on pullListView.
 */
class AttentionListRefreshRunnable implements Runnable {

    AttentionListRefreshRunnable(PersonalAttentionAndFanActivity a) {
        this.activity = a;
    }

    final PersonalAttentionAndFanActivity activity;

    @Override
    public void run() {
        activity.pullListView.f();
    }
}
