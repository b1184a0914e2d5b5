/*
 * Puts FeedAvatarClickListener back on the avatar view. It is posted 500 ms after every avatar
 * tap, including taps on views with no tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class HeadReenableRunnable implements Runnable {
    final FeedAvatarClickListener owner;
    private final View view;
    private final View.OnClickListener listener;

    HeadReenableRunnable(FeedAvatarClickListener owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
