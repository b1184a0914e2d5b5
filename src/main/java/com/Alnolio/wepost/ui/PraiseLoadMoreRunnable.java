/*
 * Runnable that loads the praise list at the activity's current pageIndex, with the tag
 * user_praise_list_refresh and false.
 */
package com.Alnolio.wepost.ui;

class PraiseLoadMoreRunnable implements Runnable {

    PraiseLoadMoreRunnable(PraiseStampPostActivity a) {
        this.activity = a;
    }

    final PraiseStampPostActivity activity;

    @Override
    public void run() {
        activity.loadPraiseList(activity.pageIndex,
                "user_praise_list_refresh", false);
    }
}
