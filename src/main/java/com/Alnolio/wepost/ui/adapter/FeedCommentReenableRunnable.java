/*
 * Restores a cleared FeedCommentClickListener on its view. That listener posts it 500 ms after
 * each tap, so taps in between are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class FeedCommentReenableRunnable implements Runnable {
    final FeedCommentClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    FeedCommentReenableRunnable(FeedCommentClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
