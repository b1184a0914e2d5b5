/*
 * Each constructor sets exactly one target and leaves the other null; run calls refreshComplete on
 * the fragment's ptrListView when a fragment was given, otherwise on the activity's.
 */
package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the activity's (or the messages tab's) pull-to-refresh list.
 */
class MsgListRefreshRunnable implements Runnable {

    MsgListRefreshRunnable(MsgActivity a) {
        this.activity = a;
        this.fragment = null;
    }

    MsgListRefreshRunnable(MessageFragment f) {
        this.activity = null;
        this.fragment = f;
    }

    final MsgActivity activity;
    final MessageFragment fragment;

    @Override
    public void run() {
        if (fragment != null) {
            fragment.ptrListView.refreshComplete();
        } else {
            activity.ptrListView.refreshComplete();
        }
    }
}
