package com.Alnolio.wepost;

/**
 * Broadcast action strings and activity request codes.
 */
public class BroadcastActions {

    /** Sent when a voice effect is chosen for the recording being made. */
    public static final String CHANGE_VOICE_ACTION = "com.Alnolio.wepost.CHANGE_VOICE";

    /**
     * Codes a screen waits for must differ from each other; CAMERA and TAKE_PICTURE are aliases of
     * existing codes, not new ones.
     */
    public static final int REQUEST_CODE_1001 = 1001;

    /** Camera capture of a photo. */
    public static final int REQUEST_CODE_1002 = 1002;

    /** Camera capture of a header picture. */
    public static final int REQUEST_CODE_1112 = 1112;

    /** Camera capture in the photo picker; its result is read under REQUEST_CODE_1002. */
    public static final int REQUEST_CODE_CAMERA = REQUEST_CODE_1002;

    /** Camera capture of a header picture. */
    public static final int TAKE_PICTURE = REQUEST_CODE_1112;
}
