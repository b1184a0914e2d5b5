package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the pull-to-refresh list.
 */
class AnonymityFlushTask implements Runnable {
    final AnonymityFansLetterAcitivity activity;

    AnonymityFlushTask(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.ptrListView.refreshComplete();
    }
}
