/*
 * On the change-voice broadcast, stops playback and stores the chosen type as voiceFileId, which
 * names the next recording file. Types 3001 to 3005 set pendingIndex, 3006, 3007 and 3009 set
 * recordOffset, and 3008 switches the audio panel to mode 2.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

/**
 * Listens for changes of the voice type
 * 
 */
class WepostTypeReceiver extends BroadcastReceiver {

	final SendWepostActivity activity;

	WepostTypeReceiver(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
			activity.stopPlayback();
			// A missing extra gives 0, which changes only voiceFileId.
			int type = intent.getIntExtra("type", 0);
			activity.voiceFileId = type;
			// Fields are not reset between choices, e.g. 3002 followed by 3006 leaves pendingIndex
			// at 8 and recordOffset at -50.
			switch (type) {
			case 3001:
				activity.pendingIndex = 0;
				break;
			case 3002:
				activity.pendingIndex = 8;
				break;
			case 3003:
				activity.pendingIndex = -3;
				break;
			case 3004:
				activity.pendingIndex = 4;
				break;
			case 3005:
				activity.pendingIndex = -8;
				break;
			case 3006:
				activity.recordOffset = -50.0F;
				break;
			case 3007:
				activity.recordOffset = 100.0F;
				break;
			case 3008:
				activity.setAudioPanelMode(2);
				break;
			case 3009:
				activity.recordOffset = 0.0F;
				break;
			default:
				break;
			}
		}
	}
}
