package com.Alnolio.wepost.ui;

import android.graphics.Color;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.LockPatternView;
import com.Alnolio.wepost.util.GesturePasswordManager;

import java.util.List;

/**
 * Checks each drawn pattern with GesturePasswordManager. A match shows the Correct mode and
 * finishes the activity. A miss shows the Wrong mode, counts failures for patterns of 4 or more
 * cells, and shows the remaining tries. After 2 seconds it then either clears the pattern or, once
 * failCount reaches 5, runs retryRunnable.
 */
class UnlockPatternListener implements LockPatternView.PatternEventListener {
	final UnlockGesturePasswordActivity owner;

	UnlockPatternListener(final UnlockGesturePasswordActivity activity) {
		owner = activity;
	}

	@Override
	public void onPatternStart() {
		// Cancels any pending delayed clear, so it cannot wipe the pattern now being drawn.
		owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
		resetPattern();
	}

	@Override
	public void onPatternCleared() {
		owner.lockPatternView.removeCallbacks(owner.clearPatternRunnable);
	}

	@Override
	public void onPatternDetected(final List<LockPatternView.PatternCell> pattern) {
		if (pattern != null) {
			if (GesturePasswordManager.getInstance(owner)
					.verifyGesture(pattern)) {
				owner.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				owner.finish();
			} else {
				owner.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Patterns under 4 cells show the Wrong mode but are not counted.
				if (pattern.size() >= 4) {
					owner.failCount++;
					// After the 3rd counted failure count is 2. At the 5th it is 0 and a toast is
					// added. Past 5 the message is left as it was.
					int count = 5 - owner.failCount;
					if (count >= 0) {
						if (count == 0) {
							owner.showLongToast(owner.context
									.getString(R.string.unlocke_fifth_time_tip));
						}
						owner.messageText.setText(owner.getString(
								R.string.password_mistake_tip, count));
						owner.messageText
								.setTextColor(Color.RED);
						owner.messageText
								.startAnimation(owner.shakeAnimation);
					}
				}

				// retryRunnable is posted on the activity's handler; the normal clear is posted on
				// the lock view itself.
				if (owner.failCount >= 5) {
					owner.handler.postDelayed(
							owner.retryRunnable, 2000);
				} else {
					owner.lockPatternView.postDelayed(
							owner.clearPatternRunnable, 2000);
				}
			}
		}
	}

	@Override
	public void onPatternCellAdded(final List<LockPatternView.PatternCell> pattern) {
	}

	private void resetPattern() {
	}
}
