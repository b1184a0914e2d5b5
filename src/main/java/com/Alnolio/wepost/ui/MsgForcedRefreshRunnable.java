package com.Alnolio.wepost.ui;

/**
 * Same request as MsgRefreshRunnable, but with the first argument set to true.
 */
class MsgForcedRefreshRunnable implements Runnable {

    MsgForcedRefreshRunnable(MsgActivity a) {
        this.activity = a;
    }

    final MsgActivity activity;

    @Override
    public void run() {
        activity.requestMessages(true, "user_message_refresh");
    }
}
