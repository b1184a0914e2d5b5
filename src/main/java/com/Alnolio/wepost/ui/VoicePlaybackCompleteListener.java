/*
 * When a voice clip finishes, puts the play icon back on the left of SendWepostActivity's listen
 * view and clears isAudioPlaying, keeping both in step with the player.
 */
package com.Alnolio.wepost.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.Alnolio.wepost.R;

/**
 * Listens for completion of audio playback
 * 
 */
class VoicePlaybackCompleteListener implements OnCompletionListener {

	final SendWepostActivity activity;

	VoicePlaybackCompleteListener(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.listenView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.voicplay, 0, 0, 0);
		activity.isAudioPlaying = false;
	}
}
