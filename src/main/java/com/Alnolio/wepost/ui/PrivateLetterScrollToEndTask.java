/*
 * Runnable that moves the letter list to position letters.size() + 1. For example, 5 letters give
 * 6. When letters is null it moves to position 0 instead of failing.
 */
package com.Alnolio.wepost.ui;

class PrivateLetterScrollToEndTask implements Runnable {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterScrollToEndTask(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void run() {
        this.activity.listView.setSelection(this.activity.letters == null ? 0 : this.activity.letters.size() + 1);
    }
}
