/*
 * Puts UserPostClickListener back on its view when run. It is posted 500 ms after each tap, so
 * taps in between are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class UserPostReenableRunnable implements Runnable {
    final UserPostClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    UserPostReenableRunnable(UserPostClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
