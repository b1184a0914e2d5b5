/*
 * Runnable that loads the receiver list for the activity's receiverType. Types 1 and 2 load
 * followings. Types 3 and 4 first set pageNumber back to 1, then load the published list or the
 * share list with both flags true. Any other type loads nothing.
 */
package com.Alnolio.wepost.ui;

class ReceiverUserLoader implements Runnable {

    final ReceiverUserListAcivity activity;

    ReceiverUserLoader(ReceiverUserListAcivity receiverUserListAcivity) {
        this.activity = receiverUserListAcivity;
    }

    public void run() {
        if (this.activity.receiverType == 1 || this.activity.receiverType == 2) {
            this.activity.loadFollowings();
        } else if (this.activity.receiverType == 3) {
            this.activity.pageNumber = 1;
            this.activity.loadPublishedList(Boolean.valueOf(true), Boolean.valueOf(true));
        } else if (this.activity.receiverType == 4) {
            this.activity.pageNumber = 1;
            this.activity.loadShareList(this.activity.pageNumber, true, true);
        }
    }
}
