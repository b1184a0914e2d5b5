/*
 * Runnable that loads the activity's url into its webView. The url is read when the task runs, not
 * when it is built.
 */
package com.Alnolio.wepost.ui;

class WebLoadUrlTask implements Runnable {
    final WebActivity activity;

    WebLoadUrlTask(WebActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.webView.loadUrl(activity.url);
    }
}
