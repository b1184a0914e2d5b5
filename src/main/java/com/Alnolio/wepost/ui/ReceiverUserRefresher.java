/*
 * Runnable that ends the pull-to-refresh animation on the receiver user list. It must run on the
 * UI thread.
 */
package com.Alnolio.wepost.ui;

class ReceiverUserRefresher implements Runnable {

    final ReceiverUserListAcivity activity;

    ReceiverUserRefresher(ReceiverUserListAcivity receiverUserListAcivity) {
        this.activity = receiverUserListAcivity;
    }

    public void run() {
        this.activity.pullRefreshList.refreshComplete();
    }
}
