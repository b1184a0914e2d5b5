/*
 * Runnable that starts the activity's followings request when it runs.
 */
package com.Alnolio.wepost.ui;

class DelayedStart implements Runnable {
    final IdentifyingSomeOneActivity owner;

    DelayedStart(IdentifyingSomeOneActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.requestFollowings();
    }
}
