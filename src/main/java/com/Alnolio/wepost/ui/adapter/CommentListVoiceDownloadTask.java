/*
 * Background job started by CommentListAdapter.playVoice that downloads one voice clip into the
 * adapter's current audioDir. It then posts a VoiceModel holding the voice and progress views to
 * the adapter's handler, which swaps the views back and starts the prepared player.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.model.VoiceModel;
import com.Alnolio.wepost.util.FileUtils;

class CommentListVoiceDownloadTask implements Runnable {
    final CommentListAdapter adapter;

    private final String path;

    private final View playView;

    private final View progressView;

    CommentListVoiceDownloadTask(CommentListAdapter commentListAdapter, String path, View view,
                       View progress) {
        this.adapter = commentListAdapter;
        this.path = path;
        this.playView = view;
        this.progressView = progress;
    }

    @Override
    public void run() {
        FileUtils.getInstance()
                .downloadFile(path, adapter.audioDir);

        Message msg = new Message();
        VoiceModel model = new VoiceModel();
        model.setView(playView);
        model.setSbProgress((ProgressBar) progressView);
        msg.obj = model;

        // The views are only packed here and touched by the handler on its own thread.
        adapter.voiceHandler.sendMessage(msg);
    }
}
