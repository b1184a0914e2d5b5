/*
 * Runs the first password reset screen: it checks the entered phone number, posts it to the
 * verify-code endpoint with type "2", and on success opens RegisterAuthCodeActivity with the phone
 * and type 2. A countdown on the reset button is restored from AppState in onResume, started after
 * a successful request and stored in AppState.countdownTimers so a later visit can cancel it.
 * AppState.passwordReset is cleared on creation and checked on restart, so the screen closes once
 * a later screen reports a finished reset.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.Alnolio.wepost.util.TextCountDownTimer;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PassWordActivity extends BaseActivity {
	private EditText phoneInput;
	private TextView cancelButton;
	private TextView resetButton;
	private TextCountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password2);

		// Cleared so that a flag left from an earlier reset cannot close this new screen on its
		// first restart.
		AppState.passwordReset = false;

		initViews();
	}

	// 初始化控件
	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.edt_photo);
		resetButton = (TextView) findViewById(R.id.tv_reset);
		resetButton.setOnClickListener(this);

		cancelButton = (TextView) findViewById(R.id.tv_cancal);
		cancelButton.setOnClickListener(this);

		phoneInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// PassWordCompleteActivity sets this flag after a successful reset; finishing and clearing
		// it here ends the flow with this screen.
		if (AppState.passwordReset) {
			finish();
			AppState.passwordReset = false;
		}
	}

	// 获取读秒
	@Override
	protected void onResume() {
		super.onResume();
		// A stored remaining time other than 60001, the length a fresh timer gets below, resumes
		// that countdown; 42000 gives a 42 second countdown ticking every 1000 ms.
		if (AppState.countdownTimeLeft.get("countdown") != null
				&& AppState.countdownTimeLeft.get("countdown") != 60001l) {

			countDown = new TextCountDownTimer(
					AppState.countdownTimeLeft.get("countdown"),
					1000l, resetButton, R.string.resetpsw);
			// Cancelled so two timers do not both drive the reset button.
			if (AppState.countdownTimers.get("countdown") != null) {
				AppState.countdownTimers.get("countdown").cancel();
			}
			countDown.start();
		} else {
			// Built but not started; onDataUpdated starts it after a successful request and relies
			// on onResume having set countDown first.
			countDown = new TextCountDownTimer(60001l,
					1000l, resetButton, R.string.resetpsw);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_cancal:
			finish();
			break;
		case R.id.tv_reset:
			if (isPhoneValid()) {
				hideKeyboard();
				requestVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	private boolean isPhoneValid() {
		// && stops at the first check that returns true, so an empty field never reaches the
		// length check and no request is sent.
		return !InputValidator.getInstance().checkEmpty(this, phoneInput, getString(R.string.hit_user_phone))
				&& !InputValidator.getInstance().checkPhoneLength(this, phoneInput, getString(R.string.hit_user_phone));
	}

	// 提交手机号
	private void requestVerifyCode() {
		WP_User wp_user = new WP_User();
		wp_user.setUser_phone(phoneInput.getText().toString());
		wp_user.setType("2");
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", wp_user);
		params.put("metos", "get_verify");
		
		postJson("/api/get_verify", params, true);
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(data, Result.class);
		if (result == null) {
			return;
		}
		if (result.getSuccess()) {
			Bundle bundle = new Bundle();
			bundle.putString("phone", phoneInput.getText().toString());
			bundle.putInt("type", 2);
			openActivity(RegisterAuthCodeActivity.class, bundle);
			overridePendingTransition(-1, -1);
			
			countDown.start();
			// Registering the running timer lets the next onResume cancel it before starting a
			// replacement.
			AppState.countdownTimers.put("countdown", countDown);
		} else {
			setUserAccount(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.register_fail) : result.getMsg());
		}
	}

	@Override
	public void onDataError(String errorMsg) {
		super.onDataError(errorMsg);
		if (isFinishing()) {
			return;
		}

		showCustomToast();
	}

	public void exitActivity() {
		finish();
		overridePendingTransition(-1, -1);
	}

	@Override
	public boolean onKeyDown(int keyode, KeyEvent event) {
		switch (keyode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyode, event);
	}
}
