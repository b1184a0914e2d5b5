/*
 * Runnable that ends the pull-to-refresh animation on the private letter list. It must run on the
 * UI thread.
 */
package com.Alnolio.wepost.ui;

class PrivateLetterRefresher implements Runnable {

    final PrivateLetterActivity activity;

    PrivateLetterRefresher(PrivateLetterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pullListView.refreshComplete();
    }
}
