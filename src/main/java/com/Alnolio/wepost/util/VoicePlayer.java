/*
 * Plays one voice recording at a time through a single shared MediaPlayer, toggled from a button.
 * toggleImage and toggleText share the player and the playing flag. When idle, they release any
 * old player, show the pause icon, prepare the file synchronously and start it, then attach a
 * completion listener that restores the play icon. When playing, they stop playback and restore
 * the icon themselves. The two differ only in whether the icon is an ImageView background or a
 * TextView's left drawable.
 */
package com.Alnolio.wepost.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;

import java.io.IOException;
import java.util.Timer;

public class VoicePlayer {

	private static VoicePlayer instance = null;

	public static VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	private VoicePlayer() {

	}

	MediaPlayer player;
	Timer timer;
	/**
	 * Both toggle methods share this flag, so a call from one view can stop playback started from
	 * another.
	 */
	boolean playing = false;
	// 更新语音进度条
	Handler progressHandler = new ProgressHandler(this);

	public void toggleImage(final View view, String inputPath) {
		if (!playing) {
			// The old player is stopped and released before it is replaced.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.release();
			}
			// A fresh MediaPlayer is made for each play, and prepare() blocks until the file at
			// inputPath is ready.
			player = new MediaPlayer();
			try {
				((ImageView) view)
						.setBackgroundResource(R.drawable.voice_pause);
				player.setDataSource(inputPath);
				player.prepare();

				player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			playing = true;

			player.setOnCompletionListener(new ImageResetListener(this, view));

		} else if (playing) {
			if (player.isPlaying()) {
				player.stop();
			}
			((ImageView) view).setBackgroundResource(R.drawable.voice_play);
			playing = false;
		}

	}

	public void toggleText(final View view, String inputPath) {
		if (!playing) {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			try {
				((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voicepause, 0, 0, 0);
				player.setDataSource(inputPath);
				player.prepare();

				player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			playing = true;

			player.setOnCompletionListener(new TextResetListener(this, view));

		} else if (playing) {
			if (player.isPlaying()) {
				player.stop();
			}
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.voicplay, 0, 0, 0);
			playing = false;
		}

	}

	/**
	 * Stops playback and resets the icon only when something is actually playing; the playing flag
	 * is left unchanged.
	 */
	public void stopAndResetImage(View view) {
		if (player != null && player.isPlaying()) {
			player.stop();
			((ImageView) view).setBackgroundResource(R.drawable.voice_play);
		}
	}

	public void stopPlayback() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}
}
