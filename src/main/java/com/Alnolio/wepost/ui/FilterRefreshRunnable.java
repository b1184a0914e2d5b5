/*
 * Runnable that reapplies the activity's selectedFilter, using the value it holds when run
 * executes.
 */
package com.Alnolio.wepost.ui;

class FilterRefreshRunnable implements Runnable {

    FilterRefreshRunnable(PictureFilterActivity a) {
        this.activity = a;
    }

    final PictureFilterActivity activity;

    @Override
    public void run() {
        activity.applyFilter(activity.selectedFilter);
    }
}
