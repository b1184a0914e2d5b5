/*
 * Resets a voice control when playback ends by restoring the play icon, as a background for type 1
 * or as a TextView's left compound drawable otherwise. It also clears the adapter's playing flag,
 * so the next playVoice tap starts playback instead of stopping it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    private final int type;
    private final View view;
    final PostDetailAdapter adapter;
    VoiceCompletionListener(PostDetailAdapter adapter, int type, View view) {
        this.adapter=adapter;
        this.type=type;
        this.view=view;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (type == 1)
            view.setBackgroundResource(R.drawable.voice_play);
        else {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicplay, 0, 0, 0);
        }
        adapter.playing = false;
    }
}
