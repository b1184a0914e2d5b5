/*
 * Runs when a voice clip ends: puts the play icon back on the tapped voice view and clears the
 * adapter's playing flag, so the next tap on any clip starts a fresh player.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class CommentListVoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final CommentListAdapter adapter;

    private final View playView;

    CommentListVoiceCompletionListener(CommentListAdapter commentListAdapter, View view) {
        this.adapter = commentListAdapter;
        this.playView = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ((TextView) playView)
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.tv_an_vioceplay, 0, 0, 0);
        // Without this reset, the next tap would take the stop branch of playVoice.
        adapter.playing = false;

    }
}
