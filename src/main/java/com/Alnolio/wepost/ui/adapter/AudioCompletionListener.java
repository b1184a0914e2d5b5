/*
 * Runs when the shared player finishes a clip: it puts the play icon back on the audio label and
 * clears the adapter's playing flag, so the next tap starts playback again instead of trying to
 * stop it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;

/**
 * 音频播放完毕的监听
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final PrivateLetterAdapter adapter;
    private final WP_User user;
    private final View view;

    AudioCompletionListener(PrivateLetterAdapter adapter, WP_User user, View view) {
        this.adapter = adapter;
        this.user = user;
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The sender's ID compared with the signed-in user's picks the self or other play icon,
        // the same choice toggleAudio makes.
        if(user.getUser_ID().equals(AppState.currentUser.getUser_ID())){
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.self_play, 0, 0, 0);
        }else{
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.other_play, 0, 0, 0);
        }
        adapter.playing = false;
    }
}
