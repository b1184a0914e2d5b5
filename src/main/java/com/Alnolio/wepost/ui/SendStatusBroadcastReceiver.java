/*
 * Receiver for voice-change broadcasts on the status composer. On CHANGE_VOICE_ACTION it stops any
 * playback and stores the intent's type extra, 0 if absent, as audioTaskId. Depending on that type
 * it sets unusedCount or unusedLevel, which the record touch listener passes to AudioRecorder, or
 * it switches to voice tab 2.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

class SendStatusBroadcastReceiver extends BroadcastReceiver {
    final SendStatusActivity activity;

    SendStatusBroadcastReceiver(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
            this.activity.stopPlayback();
            // audioTaskId also prefixes the recorded file name, so the chosen type becomes part of
            // the path that the voice handler looks up.
            this.activity.audioTaskId = intent.getIntExtra("type", 0);
            // Each case sets only one of the two fields and leaves the other as it was, so 3002
            // then 3006 gives count 8 and level -50; unknown types change only audioTaskId.
            switch (this.activity.audioTaskId) {
                case 3001:
                    this.activity.unusedCount = 0;
                    return;
                case 3002:
                    this.activity.unusedCount = 8;
                    return;
                case 3003:
                    this.activity.unusedCount = -3;
                    return;
                case 3004:
                    this.activity.unusedCount = 4;
                    return;
                case 3005:
                    this.activity.unusedCount = -8;
                    return;
                case 3006:
                    this.activity.unusedLevel = -50.0f;
                    return;
                case 3007:
                    this.activity.unusedLevel = 100.0f;
                    return;
                case 3008:
                    this.activity.switchVoiceTab(2);
                    return;
                case 3009:
                    this.activity.unusedLevel = 0.0f;
                    return;
                default:
                    return;
            }
        }
    }
}
