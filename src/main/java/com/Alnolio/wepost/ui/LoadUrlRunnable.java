/*
 * Runnable that loads the activity's url into its webView; both fields are read when run executes.
 */
package com.Alnolio.wepost.ui;

class LoadUrlRunnable implements Runnable {

    LoadUrlRunnable(ActivityThemeAcivity a) {
        this.activity = a;
    }

    final ActivityThemeAcivity activity;

    @Override
    public void run() {
        activity.webView.loadUrl(activity.url);
    }
}
