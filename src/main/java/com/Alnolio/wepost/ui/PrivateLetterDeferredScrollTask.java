/*
 * Runnable that moves the letter list to position letters.size() + 1. For example, 5 letters give
 * position 6. letters must not be null when it runs.
 */
package com.Alnolio.wepost.ui;

class PrivateLetterDeferredScrollTask implements Runnable {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterDeferredScrollTask(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void run() {
        this.activity.listView.setSelection(this.activity.letters.size() + 1);
    }
}
