/*
 * Runnable that loads page 1 of the truth screen through loadTruthPage.
 */
package com.Alnolio.wepost.ui;

class SendTruthDelayedRunnable implements Runnable {
    final SendTruthActivity activity;

    SendTruthDelayedRunnable(SendTruthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadTruthPage(1);
    }
}
