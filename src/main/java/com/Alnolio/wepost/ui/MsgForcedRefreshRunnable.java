/*
 * Runnable that requests messages with true and the tag user_message_refresh, on the fragment when
 * one was given and otherwise on the activity; each constructor sets exactly one of the two
 * targets.
 */
package com.Alnolio.wepost.ui;

class MsgForcedRefreshRunnable implements Runnable {

    MsgForcedRefreshRunnable(MsgActivity a) {
        this.activity = a;
        this.fragment = null;
    }

    MsgForcedRefreshRunnable(MessageFragment f) {
        this.activity = null;
        this.fragment = f;
    }

    final MsgActivity activity;
    final MessageFragment fragment;

    @Override
    public void run() {
        if (fragment != null) {
            fragment.requestMessages(true, "user_message_refresh");
        } else {
            activity.requestMessages(true, "user_message_refresh");
        }
    }
}
