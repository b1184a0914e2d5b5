/*
 * Runnable that ends the pull-to-refresh animation on the activity's list. It touches a view, so
 * it has to run on the UI thread.
 */
package com.Alnolio.wepost.ui;

class PraiseStampRefresher implements Runnable {

    final PraiseStampPostActivity activity;

    PraiseStampRefresher(PraiseStampPostActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.ptrListView.refreshComplete();
    }
}
