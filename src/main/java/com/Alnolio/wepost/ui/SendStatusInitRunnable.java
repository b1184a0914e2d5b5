/*
 * Runnable that calls the status composer's requestFollowings when it runs.
 */
package com.Alnolio.wepost.ui;

class SendStatusInitRunnable implements Runnable {
    final SendStatusActivity activity;

    SendStatusInitRunnable(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.requestFollowings();
    }
}
