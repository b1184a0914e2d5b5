/*
 * Each tick shows the remaining lock seconds, and the normal tip returns near the end. When the
 * timer finishes, the pattern view is enabled again and failCount is reset to 0.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.Alnolio.wepost.R;

class UnlockCountdownTimer extends CountDownTimer {
	final UnlockCountdownStarter owner;

	UnlockCountdownTimer(final UnlockCountdownStarter starter, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		owner = starter;
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		// One second is subtracted from each reading: a tick with 30001 ms left shows 29, while
		// 1500 ms gives 0 and shows the tip in white.
		int sec = (int) (millisUntilFinished / 1000) - 1;
		if (sec > 0) {
			owner.owner.messageText
					.setText(sec + owner.owner.context.getString(R.string.draw_again));
		} else {
			owner.owner.messageText
					.setText(owner.owner.context.getString(R.string.draw_gestrue_tip));
			owner.owner.messageText.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onFinish() {
		owner.owner.lockPatternView.setEnabled(true);
		owner.owner.failCount = 0;
	}
}
