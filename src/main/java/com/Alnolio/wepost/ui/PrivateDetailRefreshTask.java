/*
 * Runnable that asks the activity to request the letter details for its current pageIndex, passing
 * true and a fixed tag string.
 */
package com.Alnolio.wepost.ui;

class PrivateDetailRefreshTask implements Runnable {

    final PrivateLetterDetailsActivity activity;

    PrivateDetailRefreshTask(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void run() {
        this.activity.requestDetail(this.activity.pageIndex, true, "private_detail_refresh");
    }
}
