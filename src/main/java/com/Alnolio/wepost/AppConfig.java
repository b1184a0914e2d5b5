package com.Alnolio.wepost;

import android.content.Intent;
import android.os.Environment;

/**
 * App-wide constants: the server base and the folders on external storage.
 */
public class AppConfig {

    /**
     * Base of every API call (scheme and host, no trailing "/"); callers append paths that start
     * with "/". The system property "app.server" overrides the default.
     */
    public static final String SERVER_URL = System.getProperty("app.server", "https://dev.server.example");

    /**
     * Root of external storage, without a trailing separator. Callers append the app folder
     * (R.string.dir) and then the folder for each kind of file (images, audio, stickers,
     * backgrounds, writing paper ...), each starting with "/".
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Same root as SD_CARD_PATH. */
    public static final String ROOT_PATH = SD_CARD_PATH;

    /** Same root as SD_CARD_PATH. */
    public static final String ROOT_SDCARD = SD_CARD_PATH;

    /** Same root as SD_CARD_PATH. */
    public static final String SDCARD_ROOT = SD_CARD_PATH;

    /** Sent by the system when the screen goes off (and locks). */
    public static final String ACTION_LOCK_SCREEN = Intent.ACTION_SCREEN_OFF;

    /**
     * Signature permission that a sender of the app's own broadcasts must hold; receivers ask for
     * it on Android versions before 13, which have no unexported runtime receivers.
     */
    public static final String BROADCAST_PERMISSION = "com.Alnolio.wepost.permission.INTERNAL_BROADCAST";
}
