/*
 * Runnable that reloads the activity's data by calling loadData(true) each time it runs.
 */
package com.Alnolio.wepost.ui;

class AttentionRefreshRunnable implements Runnable {

    AttentionRefreshRunnable(PersonalAttentionAndFanActivity a) {
        this.activity = a;
    }

    final PersonalAttentionAndFanActivity activity;

    @Override
    public void run() {
        activity.loadData(true);
    }
}
