package com.Alnolio.wepost.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Remembers a first press (of back, or of send) for a short while, so that only a second press
 * within that time acts; FlagResetTask clears the mark when the time is up.
 */
public class SendGuard {

	/** How long a first press counts, in milliseconds. */
	static final long RESET_DELAY = 2000;

	boolean sending = false;

	/**
	 * Bound to the main looper, so the reset runs on the UI thread whichever thread records the
	 * press.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * True when a press was recorded less than RESET_DELAY ago.
	 */
	public boolean isSecondPress() {
		return sending;
	}

	/**
	 * Marks a first press; the mark clears itself after RESET_DELAY.
	 */
	public void recordPress() {
		sending = true;
		// For example, a press at 0 ms counts as the first press until 2000 ms.
		handler.postDelayed(new FlagResetTask(this), RESET_DELAY);
	}
}
