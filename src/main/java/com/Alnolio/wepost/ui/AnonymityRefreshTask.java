/*
 * Runnable that reloads the letter detail for the activity's current page under the
 * "letter_detail_refresh" tag, passing true as the third argument.
 */
package com.Alnolio.wepost.ui;

class AnonymityRefreshTask implements Runnable {
    final AnonymityFansLetterAcitivity activity;

    AnonymityRefreshTask(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadLetterDetail(activity.page, "letter_detail_refresh", true);
    }
}
