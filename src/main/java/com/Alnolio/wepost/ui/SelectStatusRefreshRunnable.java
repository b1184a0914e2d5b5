/*
 * Runnable that requests the status list with an empty version string and true, unlike the
 * version-based request.
 */
package com.Alnolio.wepost.ui;

class SelectStatusRefreshRunnable implements Runnable {
    final SelectStatusActivity activity;

    SelectStatusRefreshRunnable(SelectStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.requestStateList("", true);
    }
}
