package com.Alnolio.wepost.ui;

/**
 * Configures the update checker and starts a check that reports to activity.updateListener.
 */
class UmengUpdateRunnable implements Runnable {

    UmengUpdateRunnable(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void run() {
        com.umeng.update.c.b(false);
        com.umeng.update.c.c(false);
        // The listener is set before the check is started so the result is delivered to it.
        com.umeng.update.c.a(activity.updateListener);
        com.umeng.update.c.c(activity);
    }
}
