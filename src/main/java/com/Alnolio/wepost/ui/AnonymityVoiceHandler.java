/*
 * Handles message 0 on the thread whose Looper this handler was created on, and ignores other
 * codes. The recorded file is found as audioDir + recordId + audioFileName with ".wav" replaced by
 * ".amr". If the user cancelled, that file is deleted. Otherwise an existing file is measured,
 * stored as voicePath and uploaded on a new thread through VoiceUploadTask.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

class AnonymityVoiceHandler extends Handler {
    final AnonymityFansLetterAcitivity activity;

    AnonymityVoiceHandler(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        int position = msg.what;
        switch (position) {
            case 0: {
                if (activity.willCancel) {
                    FileUtils.getInstance().deletePath(activity.audioDir + activity.recordId
                            + activity.audioFileName.replace(".wav", ".amr"));
                } else if (!TextUtils.isEmpty(activity.audioDir)
                        && !TextUtils.isEmpty(activity.audioFileName)) {
                    boolean exists = FileUtils.getInstance().exists(activity.audioDir + activity.recordId
                            + activity.audioFileName.replace(".wav", ".amr"));
                    if (exists) {
                        activity.stopPlayer();
                        // The upload handler is created once and reused by later recordings.
                        if (activity.uploadHandler == null) {
                            activity.uploadHandler = activity.new UploadVoiceHandler();
                        }
                        activity.voicePath = activity.audioDir + activity.recordId
                                + activity.audioFileName.replace(".wav", ".amr");
                        File newFile = new File(activity.voicePath);
                        // duration in milliseconds, rounded to whole seconds
                        activity.voiceLevel = ((FileUtils.getInstance().estimateDuration(newFile) % 1000) >= 500) ? (FileUtils.getInstance()
                                .estimateDuration(newFile) / 1000 + 1) : FileUtils.getInstance()
                                .estimateDuration(newFile) / 1000;
                        // A 2499 ms file gives voiceLevel 2 and a 2500 ms file gives 3. A file
                        // under 500 ms rounds to 0, which leaves voiceSeconds at its previous
                        // value.
                        if ((activity.voiceLevel) != 0) {
                            activity.voiceSeconds = activity.voiceLevel;
                        }
                        // The upload runs off this handler's thread, and resetRecordState follows
                        // at once without waiting for it to finish.
                        new Thread(activity.new VoiceUploadTask()).start();
                        activity.resetRecordState();
                    }
                }
                break;
            }
        }
    }
}
