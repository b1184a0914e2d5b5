/*
 * Runs the hold-to-record voice button in SendWepostActivity. A press creates an AudioRecorder
 * with the current voice settings and starts it along with a RecordRunnable thread; a release
 * stops it. recordState is static on SendWepostActivity, so it is shared across instances and
 * moves between idle, recording and paused here.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.FileUtils;

/**
 * Handle touch events for recording a voice memo
 * 
 */
class SendWepostRecordTouchListener implements OnTouchListener {

	final SendWepostActivity activity;

	SendWepostRecordTouchListener(SendWepostActivity activity) {
		this.activity = activity;
	}

	// Starts recording on press; on release stops, keeps or cancels it
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Reset on each press; recordSeconds is compared against minRecordTime on release.
			activity.autoFlag = false;
			activity.recordSeconds = 0;
			// A second press while already recording starts no second recorder.
			if (SendWepostActivity.recordState != SendWepostActivity.stateRecording) {
				// Tracking
				EventTracker.getInstance().trackEvent(activity.context,
						"tuxunLuYin");

				// Files go to a temp folder under the app's audio directory, named from
				// voiceFileId plus a generated wav suffix.
				activity.voiceFilePath = AppConfig.SD_CARD_PATH
						+ activity.getString(R.string.dir)
						+ activity.getString(R.string.audio_dir) + "/temp/";
				activity.voiceFileSuffix = FileUtils.getInstance()
						.createWavFileName();
				// pendingIndex and recordOffset come from the voice type chosen through
				// WepostTypeReceiver.
				activity.recorder = new AudioRecorder(activity.dataHandler,
						activity.voiceFilePath,
						activity.voiceFileId + activity.voiceFileSuffix,
						activity.pendingIndex, activity.recordOffset);

				SendWepostActivity.recordState = SendWepostActivity.stateRecording;
				activity.showAudioDialog();
				activity.recorder.start();

				if (activity.voiceHandler == null) {
					activity.voiceHandler = activity.new VoiceHandler();
				}

				Thread thread = new Thread(
						activity.new RecordRunnable());
				thread.start();
			}

			break;

		case MotionEvent.ACTION_UP:

			final float x = event.getRawX();
			final float y = event.getRawY();
			final int offset = activity.getResources()
					.getDimensionPixelOffset(R.dimen.voice_del_height);

			if (activity.audioPopup != null) {
				activity.audioPopup.dismiss();
			}
			// A press no longer than minRecordTime seconds is thrown away, and the state goes
			// back to idle.
			if (activity.recordSeconds <= SendWepostActivity.minRecordTime) {
				activity.recorder.stop();
				activity.resetAudioState();
				SendWepostActivity.recordState = SendWepostActivity.stateIdle;
			} else {
				// A release inside a box offset wide, centred on containerSize / 2, and offset
				// tall, ending 70dp above popupHeight, sets autoFlag. For example, with
				// containerSize 720 and offset 100, x must fall strictly between 310 and 410.
				if (x > activity.containerSize / 2 - offset / 2
						&& x < activity.containerSize / 2 + offset / 2
						&& y > activity.popupHeight
								- DisplayUtil.getInstance().dpToPx(
										activity, 70.0F)
								- offset
						&& y < activity.popupHeight
								- DisplayUtil.getInstance().dpToPx(
										activity, 70.0F)) {
					activity.autoFlag = true;
				} else {
					// Any other release point clears the voice choice back to zero values and
					// closes the voice and face panels and the keyboard.
					activity.voiceAdapter.resetSelection();
					activity.pendingIndex = 0;
					activity.recordOffset = 0;
					activity.voiceContainer.setVisibility(View.GONE);
					activity.faceChooseLayout.setVisibility(View.GONE);
					activity.hideKeyboard();
				}
			}

			// The short-press branch has already set the state to idle, so the recorder is stopped
			// only once.
			if (SendWepostActivity.recordState == SendWepostActivity.stateRecording) {
				SendWepostActivity.recordState = SendWepostActivity.statePaused;
				activity.recorder.stop();
			}

			break;

		default:
			break;
		}
		// Consuming every event, including the press, keeps the later ACTION_UP coming to this
		// view.
		return true;
	}
}
