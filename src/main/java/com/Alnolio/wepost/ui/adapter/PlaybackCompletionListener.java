/*
 * When a voice clip finishes, puts the play icon back on the voice label and clears the owning
 * CommentAdapter's isVoicePlaying flag, so the adapter no longer counts the clip as playing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final CommentAdapter owner;
    /**
     * Must be a TextView, since onCompletion casts it to set the compound drawable.
     */
    private final View view;

    PlaybackCompletionListener(CommentAdapter adapter, View view) {
        this.owner = adapter;
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        ((TextView) this.view)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicplay, 0, 0, 0);
        owner.isVoicePlaying = false;

    }

}
