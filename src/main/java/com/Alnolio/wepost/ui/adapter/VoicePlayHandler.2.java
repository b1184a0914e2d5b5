package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

/**
 * Runs on this handler's looper after a voice clip is ready. It hides the progress bar, shows the
 * voice view and starts playback.
 */
class VoicePlayHandler extends Handler {
	final AnonymityCommentAdapter adapter;

	VoicePlayHandler(AnonymityCommentAdapter anonymityCommentAdapter) {
		adapter = anonymityCommentAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		VoiceModel voicedata = (VoiceModel) msg.obj;
		// The raw values match View.GONE (8) and View.VISIBLE (0).
		voicedata.getSbProgress().setVisibility(8);
		voicedata.getView().setVisibility(0);
		// The playing flag and the pause icon are set before prepare, so they stay set even if
		// prepare throws.
		adapter.playing = true;
		((TextView) voicedata.getView()).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicepause, 0, 0, 0);
		// A failed prepare or start is only logged; the view still shows the pause icon.
		try {
			adapter.mediaPlayer.prepare();
			adapter.mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
