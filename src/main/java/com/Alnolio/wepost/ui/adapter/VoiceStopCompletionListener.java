/*
 * Completion callback for the push message adapter: when playback ends, it puts the play icon back
 * on the given view and clears the adapter's voicePlaying flag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class VoiceStopCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final PushMsgAdapter adapter;
	private final View textView;

	VoiceStopCompletionListener(PushMsgAdapter adapter, View textView) {
		this.adapter = adapter;
		this.textView = textView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.voicplay, 0, 0, 0);
		adapter.voicePlaying = false;
	}
}
