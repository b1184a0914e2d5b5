package com.Alnolio.wepost.ui;

/**
 * Loads the favorites with the loading dialog when run.
 */
class CollectStartLoadingTask implements Runnable {
    final CollectActivity activity;

    CollectStartLoadingTask(CollectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadFavorites(true);
    }
}
