package com.Alnolio.wepost.ui;

/**
 * Turns on the loading state, the same as CollectStartLoadingTask.
 */
class CollectStartLoadingAltTask implements Runnable {
    final CollectActivity activity;

    CollectStartLoadingAltTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setLoading(true);
    }
}
