/*
 * Handles a tap on a row's audio bubble: it finds the audio label and progress bar inside the
 * captured row view and passes them, with the letter's content as the audio path and its sender,
 * to the adapter's play/stop toggle.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PrivateLetter;

/**
 * 点击音频播放音频
 */
class AudioClickListener implements View.OnClickListener {
    final PrivateLetterAdapter adapter;
    private final View view;
    private final PrivateLetter letter;

    AudioClickListener(PrivateLetterAdapter adapter, View view, PrivateLetter letter) {
        this.adapter = adapter;
        this.view = view;
        this.letter = letter;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleAudio(view.findViewById(R.id.tv_audio), view.findViewById(R.id.pb_vioce),
                letter.getContent(), letter.getUser());
    }
}
