/*
 * Runnable that tells the friend-search screen's pull-to-refresh frame that refreshing has
 * finished, by calling refreshComplete on refreshFrame.
 */
package com.Alnolio.wepost.ui;

class SearchFriendsUpdateRunnable implements Runnable {
    final SearchFriendsActivity activity;

    SearchFriendsUpdateRunnable(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshFrame.refreshComplete();
    }
}
