package com.Alnolio.wepost.ui;

/**
 * Turns on the loading state when run.
 */
class CollectStartLoadingTask implements Runnable {
    final CollectActivity activity;

    CollectStartLoadingTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setLoading(true);
    }
}
