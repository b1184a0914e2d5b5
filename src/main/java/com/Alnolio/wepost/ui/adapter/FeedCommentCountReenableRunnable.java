/*
 * Puts FeedCommentCountClickListener back on the view it cleared itself from. It is posted 500 ms
 * after each tap and ends the window in which taps are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class FeedCommentCountReenableRunnable implements Runnable {
    final FeedCommentCountClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    FeedCommentCountReenableRunnable(FeedCommentCountClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
