/*
 * Runnable that triggers the activity's loadPostDetail each time it runs.
 */
package com.Alnolio.wepost.ui;

class PostDetailsLoadRunnable implements Runnable {

    PostDetailsLoadRunnable(PostDetailsActivity a) {
        this.activity = a;
    }

    final PostDetailsActivity activity;

    @Override
    public void run() {
        activity.loadPostDetail();
    }
}
