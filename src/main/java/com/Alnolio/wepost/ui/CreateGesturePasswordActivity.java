package com.Alnolio.wepost.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.LockPatternView;
import com.Alnolio.wepost.util.GesturePasswordManager;

import java.util.List;

/**
 * Records a new gesture: the user draws it (at least four dots), continues, draws it again to
 * confirm, and confirms. The gesture is then saved in the key file (GesturePasswordManager) and
 * the gesture lock is switched on. GesturePatternListener moves the stages on as patterns are
 * drawn; the two buttons move them on as the user decides.
 */
public class CreateGesturePasswordActivity extends BaseActivity {

	/** How long a wrong or too short pattern stays on screen before it clears. */
	private static final long CLEAR_PATTERN_DELAY = 2000;

	/** What the cancel (left) button does in a stage. */
	enum LeftButtonMode {
		Cancel, Retry, Gone
	}

	/** What the next (right) button does in a stage. */
	enum RightButtonMode {
		Continue, Confirm
	}

	/**
	 * The stages of creating a gesture, each with its message, its buttons and whether a pattern
	 * may be drawn.
	 */
	enum Stage {
		/**
		 * Columns are message, left button, right button, right enabled, pattern enabled. Only
		 * FirstChoiceValid and ChoiceConfirmed enable the right button, and both freeze the
		 * pattern.
		 */
		Introduction(R.string.gesture_draw_unlock_pattern, LeftButtonMode.Cancel, RightButtonMode.Continue, false, true),
		ChoiceTooShort(R.string.gesture_pattern_too_short, LeftButtonMode.Retry, RightButtonMode.Continue, false, true),
		FirstChoiceValid(R.string.gesture_pattern_entered, LeftButtonMode.Retry, RightButtonMode.Continue, true, false),
		NeedToConfirm(R.string.gesture_draw_pattern_again, LeftButtonMode.Cancel, RightButtonMode.Confirm, false, true),
		ConfirmWrong(R.string.gesture_pattern_not_match, LeftButtonMode.Cancel, RightButtonMode.Confirm, false, true),
		ChoiceConfirmed(R.string.gesture_pattern_confirmed, LeftButtonMode.Gone, RightButtonMode.Confirm, true, false);

		final int headerMessage;
		final LeftButtonMode leftMode;
		final RightButtonMode rightMode;
		final boolean rightEnabled;
		final boolean patternEnabled;

		Stage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode,
				boolean rightEnabled, boolean patternEnabled) {
			this.headerMessage = headerMessage;
			this.leftMode = leftMode;
			this.rightMode = rightMode;
			this.rightEnabled = rightEnabled;
			this.patternEnabled = patternEnabled;
		}
	}

	LockPatternView patternView;
	TextView headerText;
	Button nextButton;
	Button cancelButton;
	/**
	 * Written by updateStage, which also refreshes the views. onClick reads it to decide what the
	 * buttons do.
	 */
	Stage stage = Stage.Introduction;
	/** The pattern drawn first, which the second drawing must repeat. */
	List<LockPatternView.PatternCell> chosenPattern;
	/**
	 * Posted by postClearPattern and removed in onDestroy, so it never runs after the screen is
	 * gone.
	 */
	Runnable refreshRunnable = new GesturePasswordRefreshRunnable(this);
	protected LockPatternView.PatternEventListener patternListener = new GesturePatternListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.gesturepassword_create);
		initViews();
		// The field's initial value does not set texts or buttons, so the first stage must be
		// applied to the views here.
		updateStage(Stage.Introduction);
	}

	private void initViews() {
		initTitleBar();
		patternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		patternView.setOnPatternListener(patternListener);
		patternView.setFeedbackEnabled(true);
		headerText = (TextView) findViewById(R.id.gesturepwd_create_text);
		nextButton = (Button) findViewById(R.id.btn_gesture_next);
		nextButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_gesture_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.xun_gesture).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	/** Called by GesturePatternListener when a drawn pattern moves the stage on. */
	static void setStage(CreateGesturePasswordActivity activity, Stage stage) {
		activity.updateStage(stage);
	}

	private void updateStage(Stage newStage) {
		stage = newStage;
		headerText.setText(newStage.headerMessage);
		// Red marks the two error stages. Every other stage resets to white.
		if (newStage == Stage.ChoiceTooShort || newStage == Stage.ConfirmWrong) {
			headerText.setTextColor(Color.RED);
		} else {
			headerText.setTextColor(Color.WHITE);
		}

		if (newStage.leftMode == LeftButtonMode.Gone) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			// Retry and Cancel share one button, and its text follows the mode.
			cancelButton.setText(newStage.leftMode == LeftButtonMode.Cancel
					? R.string.gesture_cancel : R.string.gesture_retry);
			cancelButton.setEnabled(true);
		}
		nextButton.setText(newStage.rightMode == RightButtonMode.Continue
				? R.string.gesture_continue : R.string.gesture_confirm);
		nextButton.setEnabled(newStage.rightEnabled);

		patternView.setEnabled(newStage.patternEnabled);

		switch (newStage) {
		case Introduction:
			patternView.clearPattern();
			break;
		case ChoiceTooShort:
		case ConfirmWrong:
			// The pattern stays enabled in these stages so it can be redrawn after it clears.
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			postClearPattern();
			break;
		case FirstChoiceValid:
			break;
		case NeedToConfirm:
			patternView.clearPattern();
			break;
		case ChoiceConfirmed:
			break;
		}
	}

	private void postClearPattern() {
		// Removing first keeps only one clear pending, so a second error waits the full 2000 ms
		// again.
		patternView.removeCallbacks(refreshRunnable);
		patternView.postDelayed(refreshRunnable, CLEAR_PATTERN_DELAY);
	}

	/** Saves the confirmed gesture in the key file and turns the gesture lock on. */
	private void saveChosenPatternAndFinish() {
		GesturePasswordManager.getInstance(this).saveGesture(chosenPattern);
		// The lock is switched on only after the gesture is saved.
		MyApplication.getInstance().getPreferenceStore().setGesturePassword(true);
		showToast(R.string.gesture_saved);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_gesture_cancel:
			// Retry drops the first pattern and starts over. Cancel leaves the screen. Gone hides
			// the button.
			if (stage.leftMode == LeftButtonMode.Retry) {
				chosenPattern = null;
				patternView.clearPattern();
				updateStage(Stage.Introduction);
			} else if (stage.leftMode == LeftButtonMode.Cancel) {
				finish();
			}
			break;
		case R.id.btn_gesture_next:
			// Only the two stages that enable this button act on it. In any other stage a click
			// does nothing.
			if (stage == Stage.FirstChoiceValid) {
				updateStage(Stage.NeedToConfirm);
			} else if (stage == Stage.ChoiceConfirmed) {
				saveChosenPatternAndFinish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending clear so it cannot touch the pattern view after destruction.
		patternView.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
}
