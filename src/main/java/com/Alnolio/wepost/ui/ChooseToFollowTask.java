/*
 * Runnable that makes ChooseToFollowActivity request its following list each time it runs.
 */
package com.Alnolio.wepost.ui;

class ChooseToFollowTask implements Runnable {
    final ChooseToFollowActivity activity;

    ChooseToFollowTask(ChooseToFollowActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.requestFollowingList();
    }
}
