/*
 * Finishes a recorded voice clip for the wepost composer and handles only what 0. With autoFlag
 * set, it deletes the .amr file. Otherwise, if the path parts are non-empty and the file exists,
 * it attaches the file and its length in seconds to the picture at currentPos. It then closes the
 * voice panel and passes the updated pictures to pictureAdapter.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

class SendWepostVoiceHandler extends Handler {
    final SendWepostActivity activity;

    SendWepostVoiceHandler(SendWepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (this.activity.autoFlag) {
                // The path is voiceFilePath, then voiceFileId, then voiceFileSuffix with .wav
                // swapped for .amr, built the same way in both branches.
                FileUtils.getInstance().deletePath(this.activity.voiceFilePath + this.activity.voiceFileId + this.activity.voiceFileSuffix.replace(".wav", ".amr"));
            } else if (!(TextUtils.isEmpty(this.activity.voiceFilePath) || TextUtils.isEmpty(this.activity.voiceFileSuffix) || !FileUtils.getInstance().exists(this.activity.voiceFilePath + this.activity.voiceFileId + this.activity.voiceFileSuffix.replace(".wav", ".amr")))) {
                this.activity.voiceTempPath = this.activity.voiceFilePath + this.activity.voiceFileId + this.activity.voiceFileSuffix.replace(".wav", ".amr");
                this.activity.pictures.get(this.activity.currentPos).setVoice_url(this.activity.voiceTempPath);
                File audioFile = new File(this.activity.voiceTempPath);
                // duration in milliseconds, rounded to whole seconds
                this.activity.lastRecordSeconds = FileUtils.getInstance().estimateDuration(audioFile) % 1000 >= 500 ? (FileUtils.getInstance().estimateDuration(audioFile) / 1000) + 1 : FileUtils.getInstance().estimateDuration(audioFile) / 1000;
                // A zero estimate keeps the existing recordSeconds, and a zero there becomes 1;
                // the int cast below truncates, so 3.7 is stored as 3.
                if (this.activity.lastRecordSeconds != 0.0f) {
                    this.activity.recordSeconds = this.activity.lastRecordSeconds;
                }
                if (this.activity.recordSeconds == 0.0f) {
                    this.activity.recordSeconds = 1.0f;
                }
                this.activity.pictures.get(this.activity.currentPos).setPost_voice_time((int) this.activity.recordSeconds);
                this.activity.voiceContainer.setVisibility(View.GONE);
                this.activity.voiceAdapter.selectNormal();
                // Unlike the status composer's handler, this one also hands the pictures list to
                // the picture adapter again.
                this.activity.pictureAdapter.setPictures(this.activity.pictures);
            }
        }
    }
}
