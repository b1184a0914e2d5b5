/*
 * Runnable that loads the praise list at the current pageIndex with true; otherwise it matches
 * PraiseLoadMoreRunnable.
 */
package com.Alnolio.wepost.ui;

class PraiseRefreshRunnable implements Runnable {

    PraiseRefreshRunnable(PraiseStampPostActivity a) {
        this.activity = a;
    }

    final PraiseStampPostActivity activity;

    @Override
    public void run() {
        activity.loadPraiseList(activity.pageIndex,
                "user_praise_list_refresh", true);
    }
}
