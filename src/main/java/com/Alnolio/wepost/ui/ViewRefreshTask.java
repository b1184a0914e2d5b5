/*
 * Runnable that tells the fragment's pullListView its refresh is complete.
 */
package com.Alnolio.wepost.ui;

class ViewRefreshTask implements Runnable {
    final HomePageFragment owner;

    ViewRefreshTask(HomePageFragment fragment) {
        owner = fragment;
    }

    public void run() {
        owner.pullListView.refreshComplete();
    }
}
