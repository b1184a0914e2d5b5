/*
 * Handler that finishes a voice recording for a comment when it gets message 0. The recorded file
 * path is voiceFileName + voiceIndex + voiceFileSuffix with ".wav" turned into ".amr". If hasMore
 * is false and that file exists, it shows loading, stores the path and rounded length, starts a
 * background upload and resets the recorder; if hasMore is true, it deletes the file instead.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

class CommentAudioHandler extends Handler {

	final CommentActivity activity;

	CommentAudioHandler(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (!activity.hasMore) {
				// Both name parts must be non-empty; otherwise nothing happens and the file stays.
				// Example: "/rec/a", 3006 and ".wav" give "/rec/a3006.amr".
				if (!TextUtils.isEmpty(activity.voiceFileName) && !TextUtils.isEmpty(activity.voiceFileSuffix)
						&& FileUtils.getInstance().exists(activity.voiceFileName + activity.voiceIndex + activity.voiceFileSuffix.replace(".wav", ".amr"))) {
					activity.showLoading();
					// The upload handler is built lazily once and then reused by later recordings.
					if (null == activity.voiceUploadHandler) {
						activity.voiceUploadHandler = activity.new VoiceUploadHandler();
					}
					activity.voiceFilePath = activity.voiceFileName + activity.voiceIndex + activity.voiceFileSuffix.replace(".wav", ".amr");
					File amr = new File(activity.voiceFilePath);
					// 时长按毫秒四舍五入为秒
					activity.lastRecordSeconds = FileUtils.getInstance().estimateDuration(amr) % 1000 >= 500 ? FileUtils.getInstance().estimateDuration(amr) / 1000 + 1
							: FileUtils.getInstance().estimateDuration(amr) / 1000;
					// A length that rounds to 0 (under 500 ms) leaves recordSeconds at its earlier
					// value.
					if (activity.lastRecordSeconds != 0) {
						activity.recordSeconds = activity.lastRecordSeconds;
					}
					Thread thread = new Thread(activity.new VoiceUploadTask());
					thread.start();
					// The recorder is reset right after the thread starts, without waiting for the
					// upload to finish.
					activity.resetRecording();
				}
			} else {
				FileUtils.getInstance().deletePath(activity.voiceFileName + activity.voiceIndex + activity.voiceFileSuffix.replace(".wav", ".amr"));
			}
		}
	}

}
