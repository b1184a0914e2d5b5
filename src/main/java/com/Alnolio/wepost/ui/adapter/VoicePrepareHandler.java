/*
 * Handles the message that VoiceLoadTask sends after a download: it swaps the row's progress bar
 * for its voice view, sets the adapter's playing flag and pause icon, then prepares and starts the
 * adapter's shared media player.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

class VoicePrepareHandler extends Handler {
	final PushMsgAdapter adapter;

	VoicePrepareHandler(PushMsgAdapter adapter) {
		this.adapter = adapter;
	}

	// Hides the progress bar and starts playback of the prepared voice file
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be the VoiceModel that VoiceLoadTask built.
		VoiceModel voiceM = (VoiceModel)msg.obj;
		voiceM.getSbProgress().setVisibility(View.GONE);
		voiceM.getView().setVisibility(View.VISIBLE);
		adapter.voicePlaying = true;
		((TextView)voiceM.getView()).setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.voicepause, 0, 0, 0);
		// Failures in prepare or start are only printed; the view changes above are already
		// applied.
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
