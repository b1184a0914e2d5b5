package com.Alnolio.wepost.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;

/**
 * 验证码倒计时: counts down on a button, showing the seconds left and keeping it disabled. The time
 * left is kept in AppState.countdownTimeLeft under "countdown", so a screen opened again resumes the
 * count; 60001 there means idle. When the count ends the button gets its text back.
 */
public class TextCountDownTimer extends CountDownTimer {
	/**
	 * Both the length of a full count and the idle mark. 60001 / 1000 shows "60s" at the start.
	 */
	private static final long IDLE = 60001;
	private final TextView button;
	private final int finishText;
	private final CharSequence label;

	public TextCountDownTimer(long millisInFuture, long countDownInterval, TextView button, int finishText) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.finishText = finishText;
		// The text before counting, given back at the end when finishText is 0.
		this.label = button.getText();
	}

	public TextCountDownTimer(TextView button) {
		this(IDLE, 1000, button, 0);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Saved on every tick so a screen opened again can resume from the time left.
		AppState.countdownTimeLeft.put("countdown", millisUntilFinished);
		button.setEnabled(false);
		// Whole seconds, truncated, so 5999 ms shows "5s".
		button.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		AppState.countdownTimeLeft.put("countdown", IDLE);
		button.setEnabled(true);
		// 0 means no string resource was given.
		if (finishText != 0) {
			button.setText(finishText);
		} else {
			button.setText(label);
		}
	}
}
