package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.AppConfig;

/**
 * Runnable that loads the help-center page (on the server setting) into the activity's webView.
 */
class HelpLoadRunnable implements Runnable {
    final HelpActivity activity;

    HelpLoadRunnable(HelpActivity helpActivity) {
        activity = helpActivity;
    }

    public void run() {
        activity.webView.loadUrl(AppConfig.SERVER_URL + "/help/show/");
    }

}
