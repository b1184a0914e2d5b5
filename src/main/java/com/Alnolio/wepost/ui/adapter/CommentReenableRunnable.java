/*
 * Puts a saved click listener back on a view when run, so a view whose listener was cleared
 * answers taps again.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class CommentReenableRunnable implements Runnable {
    final CommentClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    CommentReenableRunnable(CommentClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Touches the view, so the runnable has to run on the UI thread.
        view.setOnClickListener(listener);
    }
}
