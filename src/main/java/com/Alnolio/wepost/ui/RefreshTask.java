/*
 * Runnable that calls requestPosts with flags true and false. ForcedRefreshTask passes true for
 * both.
 */
package com.Alnolio.wepost.ui;

class RefreshTask implements Runnable {
    final HomePageFragment owner;

    RefreshTask(HomePageFragment fragment) {
        owner = fragment;
    }

    public void run() {
        owner.requestPosts(true, false);
    }
}
