/*
 * Runnable that tells the activity's frameList its refresh is complete.
 */
package com.Alnolio.wepost.ui;

class StopLoadingRunnable implements Runnable {
    final HotPublicActivity activity;

    StopLoadingRunnable(HotPublicActivity hotPublicActivity) {
        activity = hotPublicActivity;
    }

    public void run() {
        activity.frameList.refreshComplete();
    }
}
