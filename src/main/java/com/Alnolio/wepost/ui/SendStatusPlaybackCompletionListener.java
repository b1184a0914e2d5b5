/*
 * Completion listener for voice playback that restores the play icon on listenText and clears
 * isPlaying when a clip finishes.
 */
package com.Alnolio.wepost.ui;

import android.media.MediaPlayer;

import com.Alnolio.wepost.R;

class SendStatusPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SendStatusActivity activity;

    SendStatusPlaybackCompletionListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.listenText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicplay, 0, 0, 0);
        this.activity.isPlaying = false;
    }
}
