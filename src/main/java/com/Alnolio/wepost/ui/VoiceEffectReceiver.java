/*
 * On a CHANGE_VOICE_ACTION broadcast, stops playback, stores the "type" extra as voiceFileIndex,
 * and sets the effect that index maps to. Codes 3001 to 3005 set voiceStatus, 3006, 3007 and 3009
 * set voiceDuration, and 3008 sets emoji layout mode 2.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

class VoiceEffectReceiver extends BroadcastReceiver {
	final TruthDetailActivity owner;

	VoiceEffectReceiver(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void onReceive(final Context context,final Intent intent) {
		String action = intent.getAction();
		if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
			owner.stopPlaying();
			// A missing extra gives 0, which matches no case. Each case changes one setting and
			// leaves the other as it was.
			owner.voiceFileIndex = intent.getIntExtra("type", 0);
			switch (owner.voiceFileIndex) {
			case 3001:
				owner.voiceStatus = 0;
				break;
			case 3002:
				owner.voiceStatus = 8;
				break;
			case 3003:
				owner.voiceStatus = -3;
				break;
			case 3004:
				owner.voiceStatus = 4;
				break;
			case 3005:
				owner.voiceStatus = -8;
				break;
			case 3006:
				owner.voiceDuration = -50f;
				break;
			case 3007:
				owner.voiceDuration = 100f;
				break;
			case 3008:
				owner.emojiLayout.setMode(2);
				break;
			case 3009:
				owner.voiceDuration = 0f;
				break;
			}
		}
	}
}
