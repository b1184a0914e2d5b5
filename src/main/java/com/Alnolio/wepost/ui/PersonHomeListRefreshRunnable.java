package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the person page refresh list.
 */
class PersonHomeListRefreshRunnable implements Runnable {

    PersonHomeListRefreshRunnable(PersonHomePageActivity a) {
        this.activity = a;
    }

    final PersonHomePageActivity activity;

    @Override
    public void run() {
        activity.refreshList.refreshComplete();
    }
}
