/*
 * Worker-thread job that downloads a voice file into the comment adapter's audio directory, then
 * posts a message carrying the view and progress bar to that adapter's handler once downloadFile
 * returns.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.model.VoiceModel;
import com.Alnolio.wepost.util.FileUtils;

/**
 * 异步缓存音频
 */
class VoiceCacheTask implements Runnable {
    final AnonymityCommentAdapter adapter;
    private final String url;
    private final View view;
    private final View progressBar;

    VoiceCacheTask(AnonymityCommentAdapter adapter, String url, View view, View progressBar) {
        this.adapter = adapter;
        this.url = url;
        this.view = view;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        FileUtils.getInstance()
                .downloadFile(url, adapter.audioDir);
        Message message = new Message();
        VoiceModel voiceModel = new VoiceModel();
        voiceModel.setView(view);
        voiceModel.setSbProgress((ProgressBar) progressBar);
        // Unlike AudioDownloadTask, this task leaves arg1 at its default of 0.
        message.obj = voiceModel;
        adapter.handler.sendMessage(message);
    }
}
