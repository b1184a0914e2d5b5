/*
 * Handles the message for a PostDetailsActivity-hosted adapter once the voice clip is ready: it
 * takes a VoiceModel from msg.obj, hides its progress bar, shows the voice label with the pause
 * icon and starts the adapter's shared MediaPlayer. playVoice must already have set the player's
 * data source, because this handler only prepares and starts it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

class VoicePlaybackHandler extends Handler {

	final CommentAdapter adapter;

	VoicePlaybackHandler(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		VoiceModel mVoiceModel = (VoiceModel) msg.obj;
		mVoiceModel.getSbProgress().setVisibility(View.GONE);
		mVoiceModel.getView().setVisibility(View.VISIBLE);
		// The flag is set before prepare, so a failed prepare still leaves the adapter treating
		// the clip as playing.
		adapter.isVoicePlaying = true;
		((TextView) mVoiceModel.getView())
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voicepause, 0, 0, 0);
		try {
			// prepare is synchronous and runs on this handler's looper thread, blocking it until
			// the player is ready.
			adapter.mediaPlayer.prepare();
			adapter.mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
