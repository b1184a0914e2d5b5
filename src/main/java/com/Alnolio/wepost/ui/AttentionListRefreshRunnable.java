/*
 * Posting this defers the call; pullListView is read from the activity when run executes, not when
 * the runnable is constructed.
 */
package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of pullListView.
 */
class AttentionListRefreshRunnable implements Runnable {

    AttentionListRefreshRunnable(PersonalAttentionAndFanActivity a) {
        this.activity = a;
    }

    final PersonalAttentionAndFanActivity activity;

    @Override
    public void run() {
        activity.pullListView.refreshComplete();
    }
}
