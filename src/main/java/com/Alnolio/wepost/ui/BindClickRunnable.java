/*
 * Runnable that, when run, makes the activity the click listener of the given view, so the
 * activity must implement View.OnClickListener.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class BindClickRunnable implements Runnable {

    BindClickRunnable(PostDetailsActivity a, View v) {
        this.activity = a;
        this.view = v;
    }

    final PostDetailsActivity activity;
    private final View view;

    @Override
    public void run() {
        view.setOnClickListener(activity);
    }
}
