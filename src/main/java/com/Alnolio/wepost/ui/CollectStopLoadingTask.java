package com.Alnolio.wepost.ui;

/**
 * Reloads the favorites quietly, without the loading dialog, when run.
 */
class CollectStopLoadingTask implements Runnable {
    final CollectActivity activity;

    CollectStopLoadingTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadFavorites(false);
    }
}
