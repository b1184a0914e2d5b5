/*
 * Runnable that calls requestMessages(false, user_message_refresh) on the activity;
 * MsgForcedRefreshRunnable passes true instead.
 */
package com.Alnolio.wepost.ui;

class MsgRefreshRunnable implements Runnable {

    MsgRefreshRunnable(MsgActivity a) {
        this.activity = a;
    }

    final MsgActivity activity;

    @Override
    public void run() {
        activity.requestMessages(false, "user_message_refresh");
    }
}
