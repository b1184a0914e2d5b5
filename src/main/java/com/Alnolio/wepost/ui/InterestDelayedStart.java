/*
 * Runnable that starts the interest activity's tags request when it runs.
 */
package com.Alnolio.wepost.ui;

class InterestDelayedStart implements Runnable {
    final InterestActivity activity;

    InterestDelayedStart(InterestActivity interestActivity) {
        activity = interestActivity;
    }

    public void run() {
        activity.requestTags();
    }
}
