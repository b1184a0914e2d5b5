/*
 * Completes the download path of CommentListAdapter.playVoice on the thread whose Looper it was
 * built on. It hides the spinner, shows the voice view with a pause icon, marks the adapter as
 * playing, then prepares and starts the shared player whose data source playVoice already set.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.VoiceModel;

import java.io.IOException;

class CommentListVoicePlayHandler extends Handler {
    final CommentListAdapter adapter;

    CommentListVoicePlayHandler(CommentListAdapter commentListAdapter) {
        this.adapter = commentListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        VoiceModel model = (VoiceModel) msg.obj;
        model.getSbProgress().setVisibility(View.GONE);
        model.getView().setVisibility(View.VISIBLE);
        adapter.playing = true;
        ((TextView) model.getView())
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.voicepause, 0, 0, 0);
        // Failures are only logged; playing stays true.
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
