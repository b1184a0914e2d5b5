package com.Alnolio.wepost.ui;

/**
 * Turns off the loading state when run.
 */
class CollectStopLoadingTask implements Runnable {
    final CollectActivity activity;

    CollectStopLoadingTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setLoading(false);
    }
}
