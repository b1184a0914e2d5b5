/*
 * Downloads a voice clip to the owning CommentAdapter's audioCachePath on the thread that runs it.
 * It then packs the voice view and progress bar into a VoiceModel and sends it to the adapter's
 * voiceHandler, so that handler updates the views.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.model.VoiceModel;
import com.Alnolio.wepost.util.FileUtils;

class VoiceDownloadTask implements Runnable {
    final CommentAdapter owner;
    private final View progressBar;
    private final View view;
    private final String path;

    VoiceDownloadTask(CommentAdapter adapter, String path, View view, View progressBar) {
        this.owner = adapter;
        this.path = path;
        this.view = view;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        FileUtils.getInstance().downloadFile(this.path, owner.audioCachePath);
        // The message is sent once downloadFile returns, and its what field stays at the default
        // 0.
        Message message = new Message();
        VoiceModel voiceModel = new VoiceModel();
        voiceModel.setView(view);
        // The progress view must be a ProgressBar for this cast to succeed.
        voiceModel.setSbProgress((ProgressBar) progressBar);
        message.obj = voiceModel;
        owner.voiceHandler.sendMessage(message);
    }

}
