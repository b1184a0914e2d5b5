/*
 * Runnable that asks the activity to request the private letter list for its current page, passing
 * true and a fixed tag string.
 */
package com.Alnolio.wepost.ui;

class PrivateListRefreshTask implements Runnable {

    final PrivateLetterActivity activity;

    PrivateListRefreshTask(PrivateLetterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.requestPrivateList(this.activity.page, true, "private_list_refresh");
    }
}
