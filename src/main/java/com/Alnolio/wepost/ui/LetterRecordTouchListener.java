/*
 * Drives hold-to-record voice messages. A press (action 0) starts a new AudioRecorder, unless the
 * shared recordState is already recording. A release (action 1) closes the popup and sorts the
 * clip into one of three cases: too short, kept, or released over the delete area. The fields it
 * sets are what LetterRecordDoneHandler later reads to delete or upload the clip.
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

class LetterRecordTouchListener implements View.OnTouchListener {

    final PrivateLetterDetailsActivity activity;

    LetterRecordTouchListener(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. All other actions fall to
        // default and are still consumed.
        switch (event.getAction()) {
            case 0:
                // Both flags are cleared on every press, so a cancel from the previous gesture
                // does not carry over.
                this.activity.isPending = false;
                this.activity.recordSeconds = 0.0f;
                // recordState is static, so it is shared by every instance of the activity.
                if (PrivateLetterDetailsActivity.recordState != PrivateLetterDetailsActivity.STATE_RECORDING) {
                    // 3001 is the same value whose voice-effect case in PrivateLetterVoiceReceiver
                    // sets counter to 0. Any effect type picked earlier is overwritten here, but
                    // counter and recordProgress keep their values.
                    this.activity.fileIndex = 3001;
                    // Clips are grouped in one folder per formatted date under the app's audio
                    // directory.
                    this.activity.recordPath = AppConfig.SD_CARD_PATH + this.activity.getString(R.string.dir) + this.activity.getString(R.string.audio_dir) + "/" + DateFormatter.getInstance().formatDate(new Date()) + "/";
                    this.activity.fileSuffix = FileUtils.getInstance().createWavFileName();
                    // The recorder takes the current counter and recordProgress values, so it uses
                    // whatever effect was last chosen.
                    this.activity.recorder = new AudioRecorder(this.activity.recordDoneHandler, this.activity.recordPath, this.activity.fileIndex + this.activity.fileSuffix, this.activity.counter, this.activity.recordProgress);
                    // The state is set before start, so a second press cannot start another
                    // recorder.
                    PrivateLetterDetailsActivity.recordState = PrivateLetterDetailsActivity.STATE_RECORDING;
                    this.activity.showAudioDialog();
                    this.activity.recorder.start();
                    // The timer handler is created once, before the RecordTask thread starts.
                    if (this.activity.timerHandler == null) {
                        this.activity.timerHandler = this.activity.new TimerHandler();
                    }
                    new Thread(this.activity.new RecordTask()).start();
                    break;
                }
                break;
            case 1:
                float x = event.getRawX();
                float y = event.getRawY();
                // voiceDel is both the width and the height of the delete target.
                int voiceDel = this.activity.getResources().getDimensionPixelOffset(R.dimen.voice_del_height);
                if (this.activity.audioPopupWindow != null) {
                    this.activity.audioPopupWindow.dismiss();
                }
                // A recording no longer than minRecordTime is stopped and not kept.
                if (this.activity.recordSeconds <= PrivateLetterDetailsActivity.minRecordTime) {
                    // The state is set to STOPPED here, so the check below fails and the recorder
                    // is not stopped a second time.
                    this.activity.recorder.stop();
                    this.activity.resetRecordState();
                    PrivateLetterDetailsActivity.recordState = PrivateLetterDetailsActivity.STATE_STOPPED;
                } else if (x <= ((float) ((this.activity.screenWidth / 2) - (voiceDel / 2))) || x >= ((float) ((this.activity.screenWidth / 2) + (voiceDel / 2))) || y <= ((float) ((this.activity.dialogHeight - DisplayUtil.getInstance().dpToPx(this.activity, 70.0f)) - voiceDel)) || y >= ((float) (this.activity.dialogHeight - DisplayUtil.getInstance().dpToPx(this.activity, 70.0f)))) {
                    // Keeping the clip sets counter and recordProgress back to their defaults for
                    // the next recording.
                    this.activity.faceLayout.resetVoice();
                    this.activity.counter = 0;
                    this.activity.recordProgress = 0.0f;
                    this.activity.faceLayout.hidePanels();
                    this.activity.hideKeyboard();
                } else {
                    // Released over the delete area
                    this.activity.isPending = true;
                }
                // Only a recording that is still running is stopped here, and the state returns to
                // IDLE.
                if (PrivateLetterDetailsActivity.recordState == PrivateLetterDetailsActivity.STATE_RECORDING) {
                    PrivateLetterDetailsActivity.recordState = PrivateLetterDetailsActivity.STATE_IDLE;
                    this.activity.recorder.stop();
                }
                break;
            default:
                break;
        }
        // The listener always consumes the event, which the view needs in order to receive the
        // matching ACTION_UP.
        return true;
    }
}
