package com.Alnolio.wepost;

import android.app.Activity;

/**
 * The share settings handed to the share service when the main screen starts: the screen that
 * shares.
 */
public class SocialConfig {

    private final Activity activity;

    /**
     * Only createShareController builds one.
     */
    private SocialConfig(Activity activity) {
        this.activity = activity;
    }

    public static SocialConfig createShareController(Activity activity) {
        return new SocialConfig(activity);
    }
}
