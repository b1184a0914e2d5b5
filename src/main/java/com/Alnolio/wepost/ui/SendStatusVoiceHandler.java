/*
 * Finishes a recorded voice clip for the status composer and acts only on messages whose what is
 * 0. If isKeyboardShown is set, it deletes the .amr file. Otherwise, when the path parts are
 * non-empty and the file exists, it attaches the file and its length in seconds to the current
 * picture and closes the voice panel.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

class SendStatusVoiceHandler extends Handler {
    final SendStatusActivity activity;

    SendStatusVoiceHandler(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (this.activity.isKeyboardShown) {
                // The .amr path is recordPath, then audioTaskId, then audioFileName with .wav
                // replaced by .amr, matching how the recorder's file was named.
                FileUtils.getInstance().deletePath(this.activity.recordPath + this.activity.audioTaskId + this.activity.audioFileName.replace(".wav", ".amr"));
            } else if (!(TextUtils.isEmpty(this.activity.recordPath) || TextUtils.isEmpty(this.activity.audioFileName) || !FileUtils.getInstance().exists(this.activity.recordPath + this.activity.audioTaskId + this.activity.audioFileName.replace(".wav", ".amr")))) {
                this.activity.audioUrl = this.activity.recordPath + this.activity.audioTaskId + this.activity.audioFileName.replace(".wav", ".amr");
                this.activity.pictures.get(this.activity.currentPicturePos).setVoice_url(this.activity.audioUrl);
                File audioFile = new File(this.activity.audioUrl);
                // duration in milliseconds, rounded to whole seconds
                this.activity.unusedSeconds = FileUtils.getInstance().estimateDuration(audioFile) % 1000 >= 500 ? (FileUtils.getInstance().estimateDuration(audioFile) / 1000) + 1 : FileUtils.getInstance().estimateDuration(audioFile) / 1000;
                // A zero estimate keeps the touch-timed recordSeconds, and a zero there becomes 1;
                // the int cast below truncates, so 3.7 is stored as 3.
                if (this.activity.unusedSeconds != 0.0f) {
                    this.activity.recordSeconds = this.activity.unusedSeconds;
                }
                if (this.activity.recordSeconds == 0.0f) {
                    this.activity.recordSeconds = 1.0f;
                }
                this.activity.pictures.get(this.activity.currentPicturePos).setPost_voice_time((int) this.activity.recordSeconds);
                this.activity.voiceContainerLayout.setVisibility(View.GONE);
                this.activity.voiceAdapter.selectNormal();
            }
        }
    }
}
