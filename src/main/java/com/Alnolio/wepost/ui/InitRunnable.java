/*
 * Runnable that asks the activity for a refreshed tag search, passing "tags_search_refresh" and
 * true.
 */
package com.Alnolio.wepost.ui;

class InitRunnable implements Runnable {
    final HotPublicActivity activity;

    InitRunnable(HotPublicActivity hotPublicActivity) {
        activity = hotPublicActivity;
    }

    public void run() {
        activity.requestTags("tags_search_refresh", true);
    }
}
