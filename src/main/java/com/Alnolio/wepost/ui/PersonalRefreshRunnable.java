/*
 * Runnable that requests the fragment's posts with "0", the tag personal_refresh and false each
 * time it runs.
 */
package com.Alnolio.wepost.ui;

class PersonalRefreshRunnable implements Runnable {

    PersonalRefreshRunnable(PersonalHomepageFragment f) {
        this.fragment = f;
    }

    final PersonalHomepageFragment fragment;

    @Override
    public void run() {
        fragment.requestPosts("0", "personal_refresh", false);
    }
}
