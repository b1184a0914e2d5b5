/*
 * Runnable that fetches the person page's posts with "0", the tag other_refresh and true each time
 * it runs.
 */
package com.Alnolio.wepost.ui;

class PersonHomeRefreshRunnable implements Runnable {

    PersonHomeRefreshRunnable(PersonHomePageActivity a) {
        this.activity = a;
    }

    final PersonHomePageActivity activity;

    @Override
    public void run() {
        activity.fetchPosts("0", "other_refresh", true);
    }
}
