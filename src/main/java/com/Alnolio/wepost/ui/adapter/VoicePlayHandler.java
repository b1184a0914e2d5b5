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
 * <p>
 * For AnonymityCommentAdapter: runs on this handler's looper after a voice clip is ready. It hides
 * the progress bar, shows the voice view and starts playback.
 */
class VoicePlayHandler extends Handler {

	final CommentAdapter adapter;
	final AnonymityCommentAdapter anonymityAdapter;

	VoicePlayHandler(CommentAdapter adapter) {
		this.adapter = adapter;
		this.anonymityAdapter = null;
	}

	VoicePlayHandler(AnonymityCommentAdapter anonymityCommentAdapter) {
		this.adapter = null;
		anonymityAdapter = anonymityCommentAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (anonymityAdapter != null) {
			VoiceModel voicedata = (VoiceModel) msg.obj;
			voicedata.getSbProgress().setVisibility(View.GONE);
			voicedata.getView().setVisibility(View.VISIBLE);
			// The playing flag and the pause icon are set before prepare, so they stay set even if
			// prepare throws.
			anonymityAdapter.playing = true;
			((TextView) voicedata.getView()).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicepause, 0, 0, 0);
			// A failed prepare or start is only logged; the view still shows the pause icon.
			try {
				anonymityAdapter.mediaPlayer.prepare();
				anonymityAdapter.mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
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
