/*
 * Runnable that ends the pull-to-refresh animation on the public home page list. It must run on
 * the UI thread.
 */
package com.Alnolio.wepost.ui;

class PublicHomePageRefresher implements Runnable {

    final PublicHomePageActivity activity;

    PublicHomePageRefresher(PublicHomePageActivity publicHomePageActivity) {
        this.activity = publicHomePageActivity;
    }

    public void run() {
        this.activity.pullListView.refreshComplete();
    }
}
