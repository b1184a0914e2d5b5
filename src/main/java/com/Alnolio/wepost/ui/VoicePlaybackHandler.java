package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

/**
 * Handles the message sent after a recording ends: it deletes a cancelled clip, or starts playback
 * state for a saved one.
 */
class VoicePlaybackHandler extends Handler {

    final PrivateLetterDetailsActivity activity;

    VoicePlaybackHandler(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void handleMessage(Message msg) {
        // Only message 0 is handled; any other what value is ignored.
        if (msg.what != 0) {
            return;
        }
        if (this.activity.cancelVoice) {
            // The recorder writes a .wav name and the stored file is the .amr, prefixed by the
            // voice type.
            FileUtils.getInstance().deletePath(this.activity.voiceDir + this.activity.voiceType + this.activity.voiceFileName.replace(".wav", ".amr"));
        } else if (TextUtils.isEmpty(this.activity.voiceDir) || TextUtils.isEmpty(this.activity.voiceFileName) || !FileUtils.getInstance().exists2(this.activity.voiceDir + this.activity.voiceType + this.activity.voiceFileName.replace(".wav", ".amr"))) {
        } else {
            this.activity.stopVoicePlayback();
            if (this.activity.playbackTimer == null) {
                this.activity.playbackTimer = this.activity.new PlaybackTimer();
            }
            this.activity.voicePath = this.activity.voiceDir + this.activity.voiceType + this.activity.voiceFileName.replace(".wav", ".amr");
            File voiceFile = new File(this.activity.voicePath);
            PrivateLetterDetailsActivity privateLetterDetailsActivity = this.activity;
            // Duration in seconds, rounded to the nearest second
            float estimateDuration = FileUtils.getInstance().estimateDuration(voiceFile) % 1000 >= 500 ? ((float) (FileUtils.getInstance().estimateDuration(voiceFile) / 1000)) + 1.0f : (float) (FileUtils.getInstance().estimateDuration(voiceFile) / 1000);
            privateLetterDetailsActivity.duration = estimateDuration;
            // A zero estimate keeps the recordSeconds already counted while recording.
            if (this.activity.duration != 0.0f) {
                this.activity.recordSeconds = this.activity.duration;
            }
            new Thread(this.activity.new PlaybackCounter()).start();
            this.activity.refreshVoiceUi();
        }
    }
}
