/*
 * Completion callback that, when a MediaPlayer finishes, sets the play drawable as the left
 * compound drawable of the given view, which must be a TextView.
 */
package com.Alnolio.wepost.util;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

/**
 * 播放声音文件结束后重置按钮背景
 * 
 */
class TextResetListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayer owner;
	private final View view;

	TextResetListener(VoicePlayer owner,View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.voicplay, 0, 0, 0);

	}
}
