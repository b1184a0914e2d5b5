/*
 * Runs the last password reset screen: it takes the phone and verification code from the intent
 * extras, checks the new password and its confirmation, and posts the MD5 of the trimmed password
 * with them to the forget_password endpoint. On success it sets AppState.passwordReset and
 * finishes, so the earlier reset screens close themselves when restarted; on failure it shows the
 * server message in the device language.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PassWordCompleteActivity extends BaseActivity {
	private EditText passwordInput;
	private EditText confirmInput;
	private TextView submitButton;
	private TextView loginText;

	private String userPhone;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new_password);

		initViews();
	}

	private void initViews() {
		// These keys must match the ones PassWordNextActivity puts in its bundle.
		Bundle extras = getIntent().getExtras();
		userPhone = extras.getString("user_phone");
		verifyCode = extras.getString("Verification");

		passwordInput = (EditText) findViewById(R.id.edt_newpassword);
		confirmInput = (EditText) findViewById(R.id.edt_user_sign);

		loginText = (TextView) findViewById(R.id.tv_go_login);
		loginText.setOnClickListener(this);

		submitButton = (TextView) findViewById(R.id.btn_resetpsw);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		// Only the submit button is handled here; other clicks go no further than the base class
		// handler.
		case R.id.btn_resetpsw:
			if (isInputValid()) {
				submitNewPassword();
			}
			break;
		}
	}

	private void submitNewPassword() {
		WP_User wp_user = new WP_User();
		wp_user.setVerification(verifyCode);
		wp_user.setUser_phone(userPhone);
		// The password is trimmed before hashing, so leading or trailing spaces never become part
		// of it.
		wp_user.setNewpassword(CommonHelper.getInstance().md5(passwordInput.getText().toString().trim()));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", wp_user);
		params.put("metos", "forget_password");
		postJson("/api/forget_password", params, true);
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
			showToast(R.string.find_successful);
			// Set before exiting so that PassWordNextActivity and PassWordActivity finish too when
			// they restart beneath this screen.
			AppState.passwordReset = true;
			exitActivity();
		} else {
			String status;
			// 如果返回错误信息为空，则使用指定错误信息
			if (TextUtils.isEmpty(result.getMsg())) {
				status = getString(R.string.find_fail);
			} else {
				
				// An "en" language code selects the English message, any other code the default
				// one.
				if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
					status = result.getMsg_en();
				} else {
					status = result.getMsg();
				}
			}
			
			setUserAccount(status);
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

	// 输入验证
	private boolean isInputValid() {
		// The checks run in order and && stops at the first failure; a 7-character password stops
		// at the minimum length of 8, and the two fields are compared only after both pass the
		// empty checks.
		return !InputValidator.getInstance().checkMinLength(this, passwordInput, 8, getString(R.string.newpassword))
				&& !InputValidator.getInstance().checkEmpty(this, passwordInput, getString(R.string.newpassword))
				&& !InputValidator.getInstance().checkEmpty(this, confirmInput, getString(R.string.newpassword))
				&& !InputValidator.getInstance().checkMatch(this, passwordInput, confirmInput);
	}

	public void exitActivity() {
		finish();
		overridePendingTransition(-1, -1);
	}

	@Override
	public boolean onKeyDown(int keyode, KeyEvent event) {
		switch (keyode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes only this screen and leaves passwordReset unset, so the previous screen
			// stays open.
			finish();
			overridePendingTransition(-1, -1);
			return true;
		}
		return super.onKeyDown(keyode, event);
	}
}
