/*
 * Runnable that calls requestPosts on the public home page with both flags set to true.
 */
package com.Alnolio.wepost.ui;

class PublicHomePageLoader implements Runnable {

    final PublicHomePageActivity activity;

    PublicHomePageLoader(PublicHomePageActivity publicHomePageActivity) {
        this.activity = publicHomePageActivity;
    }

    public void run() {
        this.activity.requestPosts(true, true);
    }
}
