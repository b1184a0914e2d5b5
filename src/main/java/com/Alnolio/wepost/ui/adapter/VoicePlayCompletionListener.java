/*
 * Completion callback for the anonymous comment adapter: when playback ends, it restores the play
 * icon on the given view and clears the adapter's playing flag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class VoicePlayCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final AnonymityCommentAdapter adapter;
	private final View textView;

	VoicePlayCompletionListener(AnonymityCommentAdapter adapter, View textView) {
		this.adapter = adapter;
		this.textView = textView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.tv_an_vioceplay, 0, 0, 0);
		adapter.playing = false;
	}
}
