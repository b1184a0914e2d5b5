package com.Alnolio.wepost.ui;

/**
 * Ends the refresh of the fragment's ptrFrame.
 */
class PersonalListRefreshRunnable implements Runnable {

    PersonalListRefreshRunnable(PersonalHomepageFragment f) {
        this.fragment = f;
    }

    final PersonalHomepageFragment fragment;

    @Override
    public void run() {
        fragment.ptrFrame.refreshComplete();
    }
}
