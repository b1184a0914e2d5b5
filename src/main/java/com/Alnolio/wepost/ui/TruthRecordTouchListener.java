/*
 * Drives hold-to-record voice input on the detail screen. A press starts an AudioRecorder and a
 * timer thread unless a recording is already running. A release closes the popup, then does one of
 * three things: discards a recording that is too short, marks the recording for deletion when
 * released over the delete area, or keeps it and resets the voice panel. recordState is static, so
 * it is shared by every TruthDetailActivity.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;

import java.util.Date;

/**
 * 语音录制
 * 
 */
class TruthRecordTouchListener implements View.OnTouchListener {
	final TruthDetailActivity owner;

	TruthRecordTouchListener(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public boolean onTouch(View view, final MotionEvent event) {
		float x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Resets per-gesture state: not over the delete area, and zero seconds recorded.
			owner.isAudioReady = false;
			owner.recordSeconds = 0;
			if (TruthDetailActivity.recordState != TruthDetailActivity.stateRecording) {
				// 语音音调赋初值
				owner.voiceFileIndex = 3001;
				owner.voiceFileName = AppConfig.SD_CARD_PATH
						+ owner.getString(R.string.dir)
						+ owner.getString(R.string.audio_dir) + "/"
						+ DateFormatter.getInstance().formatDate(new Date()) + "/";

				owner.voiceFileSuffix = FileUtils.getInstance().createWavFileName();

				// The current voiceStatus and voiceDuration are passed in, so effects chosen
				// before the press apply to this recording.
				owner.soundProcessor = new AudioRecorder(owner.recordDoneHandler,
						owner.voiceFileName, owner.voiceFileIndex
								+ owner.voiceFileSuffix, owner.voiceStatus,
						owner.voiceDuration);
				// The state is set before recording starts, so a second press during recording
				// skips this block.
				TruthDetailActivity.recordState = TruthDetailActivity.stateRecording;
				owner.showAudioDialog();

				// 开始录音
				owner.soundProcessor.start();

				if (owner.recordHandler == null)
					owner.recordHandler = owner.new RecordTimerHandler();

				Thread myThread = new Thread(
						owner.new RecordTimerTask());
				myThread.start();

			}
			break;
		case MotionEvent.ACTION_UP:
			x = event.getRawX();
			y = event.getRawY();
			int del_height = owner.getResources().getDimensionPixelOffset(
					R.dimen.voice_del_height);
			if (owner.audioPopup != null)
				owner.audioPopup.dismiss();

			// At or below minRecordSeconds, the recording is stopped and the state is set to idle
			// here, so the stateRecording check below does not stop it again. The delete area is a
			// square del_height wide, centred at popupWidth / 2 and ending 70 dp above
			// popupHeight. For example, with a width of 720 and del_height of 100, x must lie
			// between 310 and 410.
			if (owner.recordSeconds <= TruthDetailActivity.minRecordSeconds) {
				// 录音时间过短
				owner.soundProcessor.stop();
				owner.resetComposer();
				TruthDetailActivity.recordState = TruthDetailActivity.stateIdle;
			} else if (x > owner.popupWidth / 2 - del_height / 2
					&& x < owner.popupWidth / 2 + del_height / 2
					&& y > owner.popupHeight
							- DisplayUtil.getInstance().dpToPx(owner, 70)
							- del_height
					&& y < owner.popupHeight
							- DisplayUtil.getInstance().dpToPx(
									owner, 70)) {
				// 松开时位于删除区域
				owner.isAudioReady = true;
			} else {
				// A normal release resets the voice effect settings and hides the panel and the
				// keyboard.
				owner.emojiLayout.resetVoice();
				owner.voiceStatus = 0;
				owner.voiceDuration = 0;
				owner.emojiLayout.hidePanel();
				owner.hideKeyboard();
			}

			// Only a recording that is still running moves to finished and stops. isAudioReady,
			// set above, tells TruthRecordDoneHandler whether to upload or delete.
			if (TruthDetailActivity.recordState == TruthDetailActivity.stateRecording) {
				TruthDetailActivity.recordState = TruthDetailActivity.stateFinished;
				owner.soundProcessor.stop();
			}
			break;
		}
		// Returning true for every action, including moves, keeps the whole gesture on this view.
		return true;
	}
}
