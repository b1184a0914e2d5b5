/*
 * Runnable that, when run, sets WebActivity itself as the click listener of the stored view, so
 * clicks on that view reach the activity's onClick.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class WebClickListenerBinder implements Runnable {
    final WebActivity activity;
    private final View view;

    WebClickListenerBinder(WebActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void run() {
        view.setOnClickListener(activity);
    }
}
