/*
 * Handles a tap on a picture's voice clip: it finds the play icon and progress bar in the captured
 * item view and passes them, a fixed 1 and the picture's voice URL to the post-detail adapter's
 * playVoice.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SendPicture;

/**
 * 点击图片的音频，播放音频
 */
class VoicePlayClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    private final View view;
    private final SendPicture picture;

    VoicePlayClickListener(PostDetailAdapter adapter, View view, SendPicture picture) {
        this.adapter = adapter;
        this.view = view;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        adapter.playVoice(view.findViewById(R.id.iv_voiceplay), 1, view.findViewById(R.id.pb_voice),
                picture.getVoice_url());
    }
}
