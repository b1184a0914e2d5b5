/*
 * Runnable that requests hot users for the friend-search screen, reading pageIndex and loadMode
 * when it runs rather than when it is built.
 */
package com.Alnolio.wepost.ui;

class SearchFriendsRefreshRunnable implements Runnable {
    final SearchFriendsActivity activity;

    SearchFriendsRefreshRunnable(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.requestHotUsers(this.activity.pageIndex, this.activity.loadMode);
    }
}
