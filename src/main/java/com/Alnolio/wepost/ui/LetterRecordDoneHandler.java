/*
 * The class only acts on message 0. It reads the recordPath, fileIndex and fileSuffix fields that
 * LetterRecordTouchListener fills in on the press, and the isPending flag it sets on the release.
 * From these it rebuilds one .amr path. That path is deleted in the pending case. In the other
 * case it is measured and then handed to a new VoiceUploadTask thread, and the activity's
 * recording fields are reset.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

/**
 * Handles the message sent after a recording ends: it deletes a cancelled clip, or starts the
 * upload of a saved one (the letter is sent once the upload answers).
 */
class LetterRecordDoneHandler extends Handler {

    final PrivateLetterDetailsActivity activity;

    LetterRecordDoneHandler(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // isPending is true only when the finger was released over the delete area.
        if (this.activity.isPending) {
            // The clip's name is fileIndex followed by fileSuffix with ".wav" replaced by ".amr".
            // For example, index 3001 and suffix "a.wav" give "3001a.amr" under recordPath.
            FileUtils.getInstance().deletePath(this.activity.recordPath + this.activity.fileIndex + this.activity.fileSuffix.replace(".wav", ".amr"));
        } else if (TextUtils.isEmpty(this.activity.recordPath) || TextUtils.isEmpty(this.activity.fileSuffix) || !FileUtils.getInstance().exists(this.activity.recordPath + this.activity.fileIndex + this.activity.fileSuffix.replace(".wav", ".amr"))) {
        } else {
            // Playback is stopped before the new clip is prepared for sending.
            this.activity.stopPlayback();
            // The upload handler is created once and then reused for later recordings.
            if (this.activity.uploadHandler == null) {
                this.activity.uploadHandler = this.activity.new UploadHandler();
            }
            // This is the same .amr path whose existence was just checked.
            this.activity.filePath = this.activity.recordPath + this.activity.fileIndex + this.activity.fileSuffix.replace(".wav", ".amr");
            File voiceFile = new File(this.activity.filePath);
            PrivateLetterDetailsActivity privateLetterDetailsActivity = this.activity;
            // Duration in seconds, rounded to the nearest second
            float estimateDuration = FileUtils.getInstance().estimateDuration(voiceFile) % 1000 >= 500 ? ((float) (FileUtils.getInstance().estimateDuration(voiceFile) / 1000)) + 1.0f : (float) (FileUtils.getInstance().estimateDuration(voiceFile) / 1000);
            // With an integer estimate, 2600 gives a remainder of 600, which is at least 500, so
            // the result is 2 + 1 = 3. An estimate of 2400 gives 2.
            privateLetterDetailsActivity.recordValue = estimateDuration;
            // A zero estimate leaves the earlier recordSeconds value in place instead of
            // overwriting it with 0.
            if (this.activity.recordValue != 0.0f) {
                this.activity.recordSeconds = this.activity.recordValue;
            }
            // The upload runs on its own thread, and resetRecordState is called straight away
            // rather than waiting for the upload.
            new Thread(this.activity.new VoiceUploadTask()).start();
            this.activity.resetRecordState();
        }
    }
}
