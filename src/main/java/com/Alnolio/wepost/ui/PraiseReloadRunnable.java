/*
 * Runnable that makes the same loadPraiseList call as PraiseRefreshRunnable: the current
 * pageIndex, user_praise_list_refresh and true.
 */
package com.Alnolio.wepost.ui;

class PraiseReloadRunnable implements Runnable {

    PraiseReloadRunnable(PraiseStampPostActivity a) {
        this.activity = a;
    }

    final PraiseStampPostActivity activity;

    @Override
    public void run() {
        activity.loadPraiseList(activity.pageIndex,
                "user_praise_list_refresh", true);
    }
}
