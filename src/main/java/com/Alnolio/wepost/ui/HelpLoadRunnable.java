package com.Alnolio.wepost.ui;

/**
 * Runnable that loads the fixed help-center page into the activity's webView.
 */
class HelpLoadRunnable implements Runnable {
    final HelpActivity activity;

    HelpLoadRunnable(HelpActivity helpActivity) {
        activity = helpActivity;
    }

    public void run() {
        activity.webView.loadUrl("https://dev.helpcenter.example/help/show/");
    }

}
