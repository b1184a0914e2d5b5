/*
 * Handler that maps the shared player's current position onto a SeekBar passed as the message
 * object; for example, max 100, position 3000 ms and duration 12000 ms give progress 25.
 */
package com.Alnolio.wepost.util;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

/**
 * 播放语言时进度更新
 * */
class ProgressHandler extends Handler {
	final VoicePlayer voicePlayer;
	ProgressHandler(VoicePlayer voicePlayer) {
		this.voicePlayer = voicePlayer;
	}
	@Override
	public void handleMessage(Message msg) {
		int position = voicePlayer.player.getCurrentPosition();
		int duration = voicePlayer.player.getDuration();
		if (duration > 0) {
			long pos = ((SeekBar) msg.obj).getMax() * position / duration;
			((SeekBar) msg.obj).setProgress((int) pos);
		}
	}
}
