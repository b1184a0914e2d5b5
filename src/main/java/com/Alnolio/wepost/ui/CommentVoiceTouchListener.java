/*
 * Press-and-hold voice recording for comments. ACTION_DOWN starts an AudioRecorder writing into a
 * dated audio directory, shows the recording popup and starts a timer thread. ACTION_UP dismisses
 * the popup and then, going by the recorded length and where the finger was released, discards the
 * clip, sets hasMore, or resets the voice panel. Recording state lives in the static
 * CommentActivity.recordState, so a press made while it already reads stateRecording does not
 * create a second recorder.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;

import java.util.Date;

class CommentVoiceTouchListener implements View.OnTouchListener {

	final CommentActivity activity;

	CommentVoiceTouchListener(CommentActivity paramCommentActivity) {
		this.activity = paramCommentActivity;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Only down and up are handled; every event still returns true, so the view keeps
		// delivering the rest of the gesture to this listener.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clears the flag and the elapsed time left from the previous press before a new one
			// can start.
			this.activity.hasMore = false;
			this.activity.recordSeconds = 0.0F;
			if (CommentActivity.recordState != CommentActivity.stateRecording) {
				// The file name is voiceIndex joined to the suffix from createWavFileName, inside
				// a directory built from SD_CARD_PATH, the dir and audio_dir strings and today's
				// formatted date.
				activity.voiceIndex = 3001;
				activity.voiceFileName = AppConfig.SD_CARD_PATH
						+ activity.getString(R.string.dir)
						+ activity.getString(R.string.audio_dir) + "/"
						+ DateFormatter.getInstance().formatDate(new Date())
						+ "/";
				activity.voiceFileSuffix = FileUtils.getInstance()
						.createWavFileName();
				// The recorder receives the activity's handler, the directory, the file name, and
				// the current pageNo and playbackOffset.
				activity.recorder = new AudioRecorder(activity.handler,
						activity.voiceFileName, activity.voiceIndex
								+ activity.voiceFileSuffix, activity.pageNo,
						activity.playbackOffset);
				// The state is switched before start so that a repeated ACTION_DOWN skips this
				// block.
				CommentActivity.recordState = CommentActivity.stateRecording;
				activity.showAudioPopup();
				activity.recorder.start();
				// RecordHandler is created once and reused on later recordings.
				if (activity.recordHandler == null) {
					activity.recordHandler = activity.new RecordHandler();
				}
				// Each recording starts its own RecordTimerTask thread.
				new Thread(activity.new RecordTimerTask()).start();
			}
			break;
		case MotionEvent.ACTION_UP:
			float x = ev.getRawX();
			float y = ev.getRawY();
			int partHeight = activity.getResources().getDimensionPixelOffset(
					R.dimen.voice_del_height);
			if (activity.audioPopup != null) {
				activity.audioPopup.dismiss();
			}
			// When the time is at or below minRecordSeconds, the clip is stopped and reset, and
			// the state goes back to idle, so the stop at the end of this case is skipped.
			if (activity.recordSeconds <= CommentActivity.minRecordSeconds) {
				// Recording too short: stop it
				activity.recorder.stop();
				activity.resetRecording();
				CommentActivity.recordState = CommentActivity.stateIdle;
			} else {
				// Released over the delete area
				if (x > activity.screenWidth / 2 - (partHeight) / 2
						&& x < activity.screenWidth / 2 + (partHeight) / 2
						&& y > activity.popupHeight
								- DisplayUtil.getInstance().dpToPx(activity, 70.0F)
								- partHeight
						&& y < activity.popupHeight
								- DisplayUtil.getInstance()
										.dpToPx(activity, 70.0F)) {
					// The area tested here is a partHeight-wide square centred across the screen
					// whose bottom edge sits 70dp above popupHeight; with screenWidth 1080 and
					// partHeight 200, x must lie strictly between 980/2... that is, between 440
					// and 640.
					activity.hasMore = true;
				} else {
					// A release outside that area resets the voice panel, page and offset, and
					// hides the panels and keyboard.
					activity.emojiLayout.resetVoice();
					activity.pageNo = 0;
					activity.playbackOffset = 0.0F;
					activity.emojiLayout.hidePanels();
					activity.hideKeyboard();
				}
			}
			// A recording long enough to keep ends here: its state becomes stateStopped rather
			// than idle, and the recorder is stopped after the checks above.
			if (CommentActivity.recordState == CommentActivity.stateRecording) {
				CommentActivity.recordState = CommentActivity.stateStopped;
				activity.recorder.stop();
			}
			break;
		}
		return true;
	}

}
