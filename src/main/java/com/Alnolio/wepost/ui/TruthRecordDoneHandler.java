/*
 * Handles what-0 messages after a voice recording ends. If isAudioReady is false, it shows
 * loading, sets the upload path and rounded length, starts a VoiceUploadTask thread and resets the
 * composer. If isAudioReady is true (the release was over the delete area), the .amr file is
 * deleted instead.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Alnolio.wepost.util.FileUtils;

import java.io.File;

@SuppressLint("HandlerLeak")
class TruthRecordDoneHandler extends Handler {
	final TruthDetailActivity owner;

	TruthRecordDoneHandler(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (!owner.isAudioReady) {
				// Upload runs only when the .amr file exists; its name is voiceFileName +
				// voiceFileIndex + the suffix with ".wav" replaced by ".amr".
				if (!TextUtils.isEmpty(owner.voiceFileName)
						&& !TextUtils.isEmpty(owner.voiceFileSuffix)
						&& FileUtils.getInstance().exists(
								owner.voiceFileName + owner.voiceFileIndex
										+ owner.voiceFileSuffix.replace(
												".wav", ".amr"))) {
					// uploadHandler is created once, on the first upload, and reused after that.
					owner.showLoading();
					// 发送
					if (owner.uploadHandler == null)
						owner.uploadHandler = owner.new AudioUploadHandler();
					//获取录音文件路径
					owner.voiceSourcePath = owner.voiceFileName
							+ owner.voiceFileIndex
							+ owner.voiceFileSuffix.replace(".wav", ".amr");
					File voiceFile = new File(owner.voiceSourcePath);
					// Rounds milliseconds to whole seconds: 2499 gives 2, and 2500 gives 3.
					owner.voiceLength = FileUtils.getInstance()
							.estimateDuration(voiceFile) % 1000 >= 500 ? FileUtils
							.getInstance().estimateDuration(voiceFile) / 1000 + 1 : FileUtils
							.getInstance().estimateDuration(voiceFile) / 1000;
					// A zero length keeps the recordSeconds counted while recording.
					if (owner.voiceLength != 0) {
						owner.recordSeconds = owner.voiceLength;
					}
					Thread thread = new Thread(
							owner.new VoiceUploadTask());
					thread.start();
					// 清空录音组件
					owner.resetComposer();
				}
			} else {
				// 删除录音文件
				FileUtils.getInstance().deletePath(
						owner.voiceFileName + owner.voiceFileIndex
								+ owner.voiceFileSuffix.replace(".wav",
										".amr"));
			}
		}
	}
}
