/*
 * Runnable that moves the letter list to position letters.size() + 1. It reads letters.size()
 * directly, so letters must not be null when it runs.
 */
package com.Alnolio.wepost.ui;

class PrivateLetterDeferredScrollAltTask implements Runnable {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterDeferredScrollAltTask(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void run() {
        this.activity.listView.setSelection(this.activity.letters.size() + 1);
    }
}
