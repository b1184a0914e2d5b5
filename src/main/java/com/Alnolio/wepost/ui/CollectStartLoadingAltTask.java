package com.Alnolio.wepost.ui;

/**
 * Loads the favorites with the loading dialog, the same as CollectStartLoadingTask.
 */
class CollectStartLoadingAltTask implements Runnable {
    final CollectActivity activity;

    CollectStartLoadingAltTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadFavorites(true);
    }
}
