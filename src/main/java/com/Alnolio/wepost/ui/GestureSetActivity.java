/*
 * Shows the gesture-lock setting and lets the user change it. On each resume the switch is set
 * from the stored gesture-password flag, and the shared listener is attached only after that.
 * Tapping the reset row opens CreateGesturePasswordActivity.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.SwitchButton;

public class GestureSetActivity extends BaseActivity {

	private LinearLayout resetGestureLayout;
	private SwitchButton gestureSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadCurrentUser();

		setContentView(R.layout.gesture_set);
		initView();
	}

	private void initView() {
		initTitleBar();

		resetGestureLayout = (LinearLayout) findViewById(R.id.ll_reset_gesture);
		// The activity is the click listener, and onClick dispatches on the view id.
		resetGestureLayout.setOnClickListener(this);

		gestureSwitch = (SwitchButton) findViewById(R.id.swbtn_gestureset);

	}

	/**
	 * Created once per activity instance and reattached on every resume. What a toggle does is
	 * handled inside GestureSetCheckedChangeListener.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new GestureSetCheckedChangeListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// detach the listener so that restoring the saved state does not trigger it
		gestureSwitch.setOnCheckedChangeListener(null);
		// The switch shows the stored gesture lock flag, so checked means the gesture lock is on.
		gestureSwitch.setChecked(MyApplication.getInstance().getPreferenceStore().getGesturePassword());
		gestureSwitch.setOnCheckedChangeListener(checkedListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.xun_gesture).toUpperCase());
		// The right title-bar button has no use on this screen.
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_reset_gesture:
			openActivity(CreateGesturePasswordActivity.class);
			break;

		}
	}

}
