/*
 * Receives broadcasts that pick a voice setting for AnonymityFansLetterAcitivity and writes the
 * choice straight into that activity's fields. Only CHANGE_VOICE_ACTION is handled. The "type"
 * extra becomes recordId, which AnonymityVoiceHandler also uses as the prefix of the recorded
 * file's name.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

class AnonymityActionReceiver extends BroadcastReceiver {
    final AnonymityFansLetterAcitivity activity;

    AnonymityActionReceiver(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
            // Playback stops before any field changes, so a clip already playing does not go on
            // under the old setting.
            activity.stopPlayer();
            // A missing extra gives 0. Any code outside 3001–3009 still overwrites recordId but
            // leaves recordQuality and recordGain as they were.
            activity.recordId = intent.getIntExtra("type", 0);
            // Quality codes and gain codes each change only their own field, so choosing 3006
            // after 3002 keeps recordQuality at 8. Code 3008 changes neither field and only
            // switches the face panel.
            switch (activity.recordId) {
                case 3001: {
                    activity.recordQuality = 0;
                    break;
                }
                case 3002: {
                    activity.recordQuality = 8;
                    break;
                }
                case 3003: {
                    activity.recordQuality = -3;
                    break;
                }
                case 3004: {
                    activity.recordQuality = 4;
                    break;
                }
                case 3005: {
                    activity.recordQuality = -8;
                    break;
                }
                case 3006: {
                    activity.recordGain = -50.0F;
                    break;
                }
                case 3007: {
                    activity.recordGain = 100.0F;
                    break;
                }
                case 3008: {
                    activity.faceLayout.switchPanel(2);
                    break;
                }
                case 3009: {
                    activity.recordGain = 0.0F;
                    break;
                }
            }
        }
    }
}
