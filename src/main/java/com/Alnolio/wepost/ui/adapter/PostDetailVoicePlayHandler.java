/*
 * Receives the message from PostDetailVoiceDownloadTask and switches the voice control from
 * loading to playing. It hides the progress bar, shows the button with a pause icon and sets the
 * adapter's playing flag. It then prepares and starts the adapter's current MediaPlayer, whose
 * data source playVoice already set to the remote URL.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

class PostDetailVoicePlayHandler extends Handler {
    final PostDetailAdapter adapter;
    PostDetailVoicePlayHandler(PostDetailAdapter adapter) {
        super();
        this.adapter=adapter;
    }
    @Override
    public void handleMessage(Message msg) {
        // 下载成功
        VoiceModel model = (VoiceModel) msg.obj;
        model.getSbProgress().setVisibility(View.GONE);
        model.getView().setVisibility(View.VISIBLE);
        adapter.playing = true;
        try {
            // Type 1 changes the view's background; any other type must be a TextView, whose left
            // compound drawable is replaced.
            if (model.getType() == 1)
                model.getView().setBackgroundResource(R.drawable.voice_pause);
            else {
                ((TextView) model.getView()).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicepause, 0, 0, 0);
            }
            adapter.voicePlayer.prepare();
            adapter.voicePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
