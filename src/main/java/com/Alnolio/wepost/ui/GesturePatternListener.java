/*
 * Drives the two-step gesture password setup. The first drawing must use at least 4 cells and is
 * saved as chosenPattern; the second must equal it. All stage changes go through
 * CreateGesturePasswordActivity.setStage. Whenever a drawing starts or the pattern is cleared, any
 * pending refreshRunnable is removed from the pattern view, and starting a drawing also disables
 * the next and cancel buttons.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.ui.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

class GesturePatternListener implements LockPatternView.PatternEventListener {

	final CreateGesturePasswordActivity activity;

	GesturePatternListener(
			CreateGesturePasswordActivity paramCreateGesturePasswordActivity) {
		this.activity = paramCreateGesturePasswordActivity;
	}

	/**
	 * Both buttons stay disabled for the whole drawing; this listener never re-enables them.
	 */
	private void disableButtons() {
		this.activity.nextButton.setEnabled(false);
		this.activity.cancelButton.setEnabled(false);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
	}

	@Override
	public void onPatternCleared() {
		// Removing the pending refreshRunnable stops a delayed clear from firing after the pattern
		// is already gone.
		this.activity.patternView
				.removeCallbacks(this.activity.refreshRunnable);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
		// A null pattern is ignored and leaves the stage unchanged.
		if (pattern != null) {
			if ((this.activity.stage == CreateGesturePasswordActivity.Stage.NeedToConfirm)
					|| (this.activity.stage == CreateGesturePasswordActivity.Stage.ConfirmWrong)) {
				// The confirm stages can only be reached after a valid first choice, so a missing
				// chosenPattern is treated as a state error.
				if (this.activity.chosenPattern == null) {
					throw new IllegalStateException(
							"null chosen pattern in stage 'need to confirm");
				}
				// List.equals compares cells one by one in order, so the same cells drawn in a
				// different order fail to match; ConfirmWrong stays in this branch for the next
				// attempt.
				if (this.activity.chosenPattern.equals(pattern)) {
					CreateGesturePasswordActivity.setStage(this.activity,
							CreateGesturePasswordActivity.Stage.ChoiceConfirmed);
				} else {
					CreateGesturePasswordActivity.setStage(this.activity,
							CreateGesturePasswordActivity.Stage.ConfirmWrong);
				}
			} else if ((this.activity.stage == CreateGesturePasswordActivity.Stage.Introduction)
					|| (this.activity.stage == CreateGesturePasswordActivity.Stage.ChoiceTooShort)) {
				// Fewer than 4 cells is too short: 3 cells gives ChoiceTooShort, while 4 cells is
				// saved and accepted.
				if (pattern.size() < 4) {
					CreateGesturePasswordActivity.setStage(this.activity,
							CreateGesturePasswordActivity.Stage.ChoiceTooShort);
				} else {
					// The list is copied so that later changes to the list passed in do not alter
					// the saved choice.
					this.activity.chosenPattern = new ArrayList<LockPatternView.PatternCell>(
							pattern);
					CreateGesturePasswordActivity.setStage(this.activity,
							CreateGesturePasswordActivity.Stage.FirstChoiceValid);
				}
			} else {
				// Drawing in any other stage, such as FirstChoiceValid or ChoiceConfirmed, throws.
				throw new IllegalStateException("Unexpected stage "
						+ this.activity.stage + " when "
						+ "entering the pattern.");
			}
		}
	}

	@Override
	public void onPatternStart() {
		// Cancelling the pending clear here keeps it from wiping the drawing that is just
		// starting.
		this.activity.patternView
				.removeCallbacks(this.activity.refreshRunnable);
		disableButtons();
	}
}
