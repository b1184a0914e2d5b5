/*
 * Puts FeedPraiseListClickListener back on its view when run. It is posted 500 ms after each tap
 * and ends the window in which taps on the praise list are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class FeedPraiseListReenableRunnable implements Runnable {
    final FeedPraiseListClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    FeedPraiseListReenableRunnable(FeedPraiseListClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
