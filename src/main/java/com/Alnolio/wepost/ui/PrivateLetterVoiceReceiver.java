/*
 * Handles CHANGE_VOICE_ACTION broadcasts and ignores all other actions. Each one stops playback
 * and stores the "type" extra in fileIndex, then changes a single setting: counter for 3001 to
 * 3005, recordProgress for 3006, 3007 and 3009, or the face layout mode for 3008. The next
 * recorder started by LetterRecordTouchListener picks up counter and recordProgress.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

class PrivateLetterVoiceReceiver extends BroadcastReceiver {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterVoiceReceiver(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
            this.activity.stopPlayback();
            // A missing extra gives 0, which hits the default case and changes nothing more.
            this.activity.fileIndex = intent.getIntExtra("type", 0);
            // Each voice effect type maps to a pitch or speed setting
            switch (this.activity.fileIndex) {
                // The counter cases leave recordProgress as it was, so a speed set earlier stays
                // combined with the new counter.
                case 3001:
                    this.activity.counter = 0;
                    return;
                case 3002:
                    this.activity.counter = 8;
                    return;
                case 3003:
                    this.activity.counter = -3;
                    return;
                case 3004:
                    this.activity.counter = 4;
                    return;
                case 3005:
                    this.activity.counter = -8;
                    return;
                case 3006:
                    // The recordProgress cases leave counter unchanged.
                    this.activity.recordProgress = -50.0f;
                    return;
                case 3007:
                    this.activity.recordProgress = 100.0f;
                    return;
                case 3008:
                    // This case only switches the face layout to mode 2 and changes neither
                    // counter nor recordProgress.
                    this.activity.faceLayout.setMode(2);
                    return;
                case 3009:
                    this.activity.recordProgress = 0.0f;
                    return;
                default:
                    return;
            }
        }
    }
}
