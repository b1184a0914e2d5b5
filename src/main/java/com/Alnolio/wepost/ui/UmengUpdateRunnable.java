/*
 * Runnable that sets the update agent to check on any network without its automatic popup, routes
 * results to the activity's updateListener, and then starts the check.
 */
package com.Alnolio.wepost.ui;

class UmengUpdateRunnable implements Runnable {

    UmengUpdateRunnable(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void run() {
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
        com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(activity.updateListener);
        com.umeng.update.UmengUpdateAgent.update(activity);
    }
}
