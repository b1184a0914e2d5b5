/*
 * Receiver that handles only the change-voice broadcast for the comment screen. It stops any
 * playback, stores the "type" extra in voiceIndex, and maps that value onto playbackOffset, pageNo
 * or the emoji layout mode.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Alnolio.wepost.BroadcastActions;

class CommentActionReceiver extends BroadcastReceiver {

	final CommentActivity activity;

	CommentActionReceiver(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BroadcastActions.CHANGE_VOICE_ACTION.equals(action)) {
			// Playback is stopped before the settings change, so nothing keeps playing with the
			// old values.
			activity.stopPlayback();
			// A missing extra gives 0, which matches no case, so only playback stops and
			// voiceIndex becomes 0.
			activity.voiceIndex = intent.getIntExtra("type", 0);
			// Each case sets just one field, and the others keep their earlier values: 3006 and
			// then 3003 leaves playbackOffset at -50 and pageNo at -3.
			switch (activity.voiceIndex) {
				case 3006:
					activity.playbackOffset = -50F;
					break;
				case 3007:
					activity.playbackOffset = 100F;
					break;
				case 3008:
					activity.emojiLayout.setMode(2);
					break;
				case 3009:
					activity.playbackOffset = 0F;
					break;
				case 3003:
					activity.pageNo = -3;
					break;
				case 3004:
					activity.pageNo = 4;
					break;
				case 3005:
					activity.pageNo = -8;
					break;
				case 3002:
					activity.pageNo = 8;
					break;
				case 3001:
					activity.pageNo = 0;
					break;
				default:
					break;
			}

		}
	}

}
