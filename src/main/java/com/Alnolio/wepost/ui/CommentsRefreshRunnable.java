/*
 * Runnable that, when run, calls the activity's showPushMessageDialog with the tag
 * list_comments_refresh.
 */
package com.Alnolio.wepost.ui;

class CommentsRefreshRunnable implements Runnable {

    CommentsRefreshRunnable(PostDetailsActivity a) {
        this.activity = a;
    }

    final PostDetailsActivity activity;

    @Override
    public void run() {
        activity.showPushMessageDialog("list_comments_refresh");
    }
}
