/*
 * Runnable that makes BlacklistActivity request its forbidden list again each time it runs.
 */
package com.Alnolio.wepost.ui;

class BlacklistRefreshTask implements Runnable {
    final BlacklistActivity activity;

    BlacklistRefreshTask(BlacklistActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.requestForbiddenList();
    }
}
