/*
 * Runs on the background thread that PostDetailAdapter.playVoice starts when a voice file is not
 * yet stored locally. It downloads the URL into the adapter's voiceDirPath, then posts a
 * VoiceModel with the button view, type and progress bar to the adapter's voiceHandler, which
 * starts playback.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.model.VoiceModel;

class PostDetailVoiceDownloadTask implements Runnable {
    private final String url;
    private final int type;
    private final View view;
    private final View progressBar;
    final PostDetailAdapter adapter;
    PostDetailVoiceDownloadTask(PostDetailAdapter adapter, String url, View view, int type, View progressBar) {
        this.adapter=adapter;
        this.url=url;
        this.view=view;
        this.type=type;
        this.progressBar=progressBar;
    }
    @Override
    public void run() {
        // voiceDirPath is read from the shared adapter field when the thread runs, not when it was
        // created. The message below is sent without checking the download's outcome.
        FileUtils.getInstance().downloadFile(url, adapter.voiceDirPath);
        Message message = new Message();
        VoiceModel model = new VoiceModel();
        model.setView(view);
        model.setType(type);
        model.setSbProgress((ProgressBar)progressBar);
        message.obj = model;
        adapter.voiceHandler.sendMessage(message);
    }
}
