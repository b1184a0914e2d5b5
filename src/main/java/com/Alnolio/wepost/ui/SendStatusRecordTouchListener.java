/*
 * Hold-to-record handler for the status voice button. A press starts an AudioRecorder writing to a
 * temp folder, plus a timer thread, unless recording is already under way. Releasing stops it, and
 * the release point decides what happens to the clip. A short clip is discarded at once. A release
 * over the delete icon sets isKeyboardShown, which the voice handler reads to delete the file. Any
 * other release keeps the clip and closes the voice and emoji panels.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.FileUtils;

class SendStatusRecordTouchListener implements View.OnTouchListener {
    final SendStatusActivity activity;

    SendStatusRecordTouchListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Case 0 is ACTION_DOWN; isKeyboardShown and recordSeconds are reset on every press,
            // before the recording-state check.
            case 0:
                this.activity.isKeyboardShown = false;
                this.activity.recordSeconds = 0.0f;
                if (SendStatusActivity.recordState != SendStatusActivity.STATE_RECORDING) {
                    EventTracker.getInstance().trackEvent(this.activity.context, "tuxunLuYin");
                    this.activity.recordPath = AppConfig.SD_CARD_PATH + this.activity.getString(R.string.dir) + this.activity.getString(R.string.audio_dir) + "/temp/";
                    this.activity.audioFileName = FileUtils.getInstance().createWavFileName();
                    // The file is named audioTaskId followed by the generated wav name, and the
                    // voice settings from the broadcast receiver are passed in.
                    this.activity.audioRecorder = new AudioRecorder(this.activity.uiHandler, this.activity.recordPath, this.activity.audioTaskId + this.activity.audioFileName, this.activity.unusedCount, this.activity.unusedLevel);
                    SendStatusActivity.recordState = SendStatusActivity.STATE_RECORDING;
                    this.activity.showAudioDialog();
                    this.activity.audioRecorder.start();
                    if (this.activity.audioHandler == null) {
                        this.activity.audioHandler = this.activity.new AudioTimerHandler();
                    }
                    // A fresh timer thread starts for each recording, while the handler is created
                    // once and reused.
                    new Thread(this.activity.new AudioTimerTask()).start();
                    break;
                }
                break;
            case 1:
                // Case 1 is ACTION_UP; the raw screen coordinates of the lift are tested against
                // the delete icon box below.
                float upX = event.getRawX();
                float upY = event.getRawY();
                int delIconSize = this.activity.getResources().getDimensionPixelOffset(R.dimen.voice_del_height);
                if (this.activity.audioPopup != null) {
                    this.activity.audioPopup.dismiss();
                }
                // Clips no longer than STATE_READY seconds are stopped and discarded, and the
                // recording state is reset.
                if (this.activity.recordSeconds <= SendStatusActivity.STATE_READY) {
                    this.activity.audioRecorder.stop();
                    this.activity.resetRecordState();
                    SendStatusActivity.recordState = SendStatusActivity.STATE_IDLE;
                } else if (upX <= ((float) ((this.activity.imageWidth / 2) - (delIconSize / 2))) || upX >= ((float) ((this.activity.imageWidth / 2) + (delIconSize / 2))) || upY <= ((float) ((this.activity.popupHeight - DisplayUtil.getInstance().dpToPx(this.activity, 70.0f)) - delIconSize)) || upY >= ((float) (this.activity.popupHeight - DisplayUtil.getInstance().dpToPx(this.activity, 70.0f)))) {
                    this.activity.voiceAdapter.resetSelection();
                    this.activity.unusedCount = 0;
                    this.activity.unusedLevel = 0.0f;
                    this.activity.voiceContainerLayout.setVisibility(View.GONE);
                    this.activity.faceChooseLayout.setVisibility(View.GONE);
                    this.activity.hideKeyboard();
                } else {
                    // released over the delete icon
                    this.activity.isKeyboardShown = true;
                }
                // After the short-clip branch the state is already IDLE, so stop() is not called a
                // second time.
                if (SendStatusActivity.recordState == SendStatusActivity.STATE_RECORDING) {
                    SendStatusActivity.recordState = SendStatusActivity.STATE_PAUSED;
                    this.activity.audioRecorder.stop();
                    break;
                }
                break;
        }
        return true;
    }
}
