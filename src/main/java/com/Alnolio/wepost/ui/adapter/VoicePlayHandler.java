package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

/**
 * Runs on the thread that created the adapter. It receives a VoiceModel once the voice download
 * thread finishes, swaps the progress bar back to the voice label, and starts playback.
 */
class VoicePlayHandler extends Handler {

	final CommentAdapter adapter;

	VoicePlayHandler(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		VoiceModel mVoiceModel = (VoiceModel) msg.obj;
		mVoiceModel.getSbProgress().setVisibility(View.GONE);
		mVoiceModel.getView().setVisibility(View.VISIBLE);
		// The flag is set before prepare, so it stays true even if prepare fails and nothing
		// plays.
		adapter.isVoicePlaying = true;
		((TextView) mVoiceModel.getView())
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voicepause, 0, 0, 0);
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
