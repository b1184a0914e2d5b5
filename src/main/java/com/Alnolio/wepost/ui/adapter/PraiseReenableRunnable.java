/*
 * Puts FeedPraiseClickListener back on the praise button. That listener posts it 200 ms after each
 * tap, ending the window in which taps are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PraiseReenableRunnable implements Runnable {
    final FeedPraiseClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    PraiseReenableRunnable(FeedPraiseClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
