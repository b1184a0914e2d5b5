/*
 * Reattaches a saved click listener to a view. FeedShareClickListener posts this with a 500 ms
 * delay after detaching itself, which ends the window in which repeated taps are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class RestoreClickListener implements Runnable {
    final FeedShareClickListener parent;
    private final View v;
    private final View.OnClickListener clickListener;
    RestoreClickListener(FeedShareClickListener parent, View v, View.OnClickListener clickListener) {
        this.parent=parent;
        this.v=v;
        this.clickListener=clickListener;
    }
    @Override
    public void run() {
        v.setOnClickListener(clickListener);
    }
}
