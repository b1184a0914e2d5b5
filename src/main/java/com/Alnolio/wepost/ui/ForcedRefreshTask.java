/*
 * Runnable that calls requestPosts with both flags true. RefreshTask passes true and false.
 */
package com.Alnolio.wepost.ui;

class ForcedRefreshTask implements Runnable {
    final HomePageFragment owner;

    ForcedRefreshTask(HomePageFragment fragment) {
        owner = fragment;
    }

    public void run() {
        owner.requestPosts(true, true);
    }
}
