/*
 * Plays an alert sound and a vibration. create stores the context and the sound that both play
 * methods use, so it must run first; each call releases and replaces the one static player but
 * returns the same shared instance.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class AlertPlayer {
    private static AlertPlayer instance = null;

    private static Context appContext;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private static MediaPlayer player;

    public static AlertPlayer create(Context appContext, int soundId) {
        AlertPlayer.appContext = appContext;
        if (AlertPlayer.player != null)
            AlertPlayer.player.release();
        AlertPlayer.player = MediaPlayer.create(AlertPlayer.appContext, soundId);
        if (instance == null)
            instance = new AlertPlayer();
        return instance;
    }

    public synchronized void playRingtoneIfNormal() {
        if (audioManager == null)
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            player.start();
        }
    }

    public synchronized void vibrate() {
        if (vibrator == null)
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 10, 100, 1000};
        // Waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 1000 ms; -1 means the pattern
        // plays once without repeating.
        vibrator.vibrate(pattern, -1);
    }

}
