/*
 * Worker-thread job that downloads an audio file into the adapter's current audio folder and then
 * posts a message to the adapter's handler, which hides the progress bar and starts playback on
 * the handler's thread, where the views may be touched.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.VoiceModel;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.FileUtils;

/**
 * 开启异步下载音频
 */
class AudioDownloadTask implements Runnable {

    final PrivateLetterAdapter adapter;
    private final String path;
    private final View view;
    private final View progressBar;
    private final WP_User user;

    AudioDownloadTask(PrivateLetterAdapter adapter, String path, View view, View progressBar,
            WP_User user) {
        this.adapter = adapter;
        this.path = path;
        this.view = view;
        this.progressBar = progressBar;
        this.user = user;
    }

    @Override
    public void run() {
        // The message is sent only after downloadFile returns; the target folder is audioPath as
        // toggleAudio last set it.
        FileUtils.getInstance()
                .downloadFile(path, adapter.audioPath);
        Message message = new Message();
        VoiceModel voiceModel = new VoiceModel();
        voiceModel.setView(view);
        voiceModel.setSbProgress((ProgressBar) progressBar);
        message.obj = voiceModel;
        // arg1 is 1 when the sender is the signed-in user and 2 otherwise; AudioHandler reads it
        // to choose the self or other pause icon.
        if (user.getUser_ID().equals(
                AppState.currentUser.getUser_ID())) {
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        adapter.handler.sendMessage(message);
    }
}
