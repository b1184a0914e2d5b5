/*
 * Receives the message posted after an audio download, on the looper the handler was created with.
 * It swaps the progress bar back to the audio label, shows a pause icon, marks the adapter as
 * playing, then prepares and starts the shared player, whose data source toggleAudio already set.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

/**
 * 处理下载音频后播放音频的异步操作
 */
class AudioHandler extends Handler {
    final PrivateLetterAdapter adapter;

    AudioHandler(PrivateLetterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        VoiceModel voiceModel = (VoiceModel) msg.obj;
        voiceModel.getSbProgress().setVisibility(View.GONE);
        voiceModel.getView().setVisibility(View.VISIBLE);
        adapter.playing = true;
        // arg1 of 1 marks a clip sent by the signed-in user; any other value gets the other-side
        // pause icon.
        if (msg.arg1 == 1) {
            ((TextView) voiceModel.getView()).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.self_pause, 0, 0, 0);
        } else {
            ((TextView) voiceModel.getView()).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.other_pause, 0, 0, 0);
        }
        try {
            adapter.player.prepare();
            adapter.player.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
