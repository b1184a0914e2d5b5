/*
 * Completion callback that, when a MediaPlayer finishes, puts the play drawable back as the
 * background of the given view, which must be an ImageView.
 */
package com.Alnolio.wepost.util;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.Alnolio.wepost.R;

class ImageResetListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayer owner;
	private final View view;
	ImageResetListener(VoicePlayer owner ,View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		((ImageView) view).setBackgroundResource(R.drawable.voice_play);

	}
}
