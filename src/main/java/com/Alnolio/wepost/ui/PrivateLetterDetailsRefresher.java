/*
 * Runnable that ends the pull-to-refresh animation on the letter details list. It must run on the
 * UI thread.
 */
package com.Alnolio.wepost.ui;

class PrivateLetterDetailsRefresher implements Runnable {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterDetailsRefresher(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void run() {
        this.activity.ptrListView.refreshComplete();
    }
}
