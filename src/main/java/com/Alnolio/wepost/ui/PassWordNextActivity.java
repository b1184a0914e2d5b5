/*
 * Runs the middle password reset screen: it shows the phone number from the "phone" extra, accepts
 * a six-digit verification code and posts it with the phone to the compare_verify endpoint. When
 * the response succeeds and names compare_verify, it opens PassWordCompleteActivity with the phone
 * and code; otherwise it shows the server message in the device language. It finishes on restart
 * once AppState.passwordReset is set.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PassWordNextActivity extends BaseActivity {
	private EditText authCodeInput;
	private TextView sendButton;
	private TextView cancelButton;
	private TextView phoneText;

	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordnext2);

		initViews();
	}

	// 初始化
	private void initViews() {
		Bundle extras = getIntent().getExtras();
		phoneNumber = extras.getString("phone");

		sendButton = (TextView) findViewById(R.id.btn_send_next);
		sendButton.setOnClickListener(this);

		authCodeInput = (EditText) findViewById(R.id.edt_auth_code);

		cancelButton = (TextView) findViewById(R.id.tv_cancal);
		cancelButton.setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.tv_phonenum);
		phoneText.setText(phoneNumber);

		authCodeInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The flag is not cleared here, so PassWordActivity further down still sees it on its own
		// restart and clears it there.
		if (AppState.passwordReset) {

			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The root layout is handled like cancel and closes the screen.
		case R.id.ll_root:
		case R.id.tv_cancal:
			finish();
			break;
		case R.id.btn_send_next:
			if (isAuthCodeValid()) {
				submitAuthCode();
			} else {
				showToast(R.string.check_code_error);
			}
			break;
		}
	}

	private void submitAuthCode() {
		WP_User wp_user = new WP_User();
		wp_user.setUser_phone(phoneNumber);
		wp_user.setVerification(authCodeInput.getText().toString());

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", wp_user);
		params.put("metos", "compare_verify");
		postJson("/api/compare_verify", params, true);

	}

	private boolean isAuthCodeValid() {
		String code = authCodeInput.getText().toString();

		// "12a456" fails the digit check, "12345" passes it but fails the length check, and an
		// empty code passes the digit loop but is stopped by the length test.
		return showPushMessageDialog(code) && code.length() == 6 && !code.equals("")
				;
	}
	// 判断接收的六位验证码是否是 int

	public static boolean showPushMessageDialog(String verifyCode) {
		boolean judgeInt = false;
		// Returns false at the first non-digit and true otherwise, including for an empty string;
		// Character.isDigit also accepts non-ASCII Unicode digits.
		for (int i = 0; i < verifyCode.length(); i++) {
			System.out.println(verifyCode.charAt(i));
			if (!Character.isDigit(verifyCode.charAt(i))) {

				return judgeInt;
			}
		}
		judgeInt = true;
		return judgeInt;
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
		// A successful response without metos falls to the else branch and shows its message as a
		// failure would.
		if (result.getMetos() != null && result.getSuccess()) {

			// Only a compare_verify reply moves on; a successful reply with any other metos does
			// nothing.
			if (result.getMetos().equals("compare_verify")) {
				Bundle bundle = new Bundle();
				bundle.putString("user_phone", phoneNumber);
				// The code is read again from the field, so the next screen gets what it holds
				// when the reply arrives.
				bundle.putString("Verification", authCodeInput.getText().toString());
				openActivity(PassWordCompleteActivity.class, bundle);
			}
		} else {
			if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
				setUserAccount(result.getMsg_en());
			} else {
				setUserAccount(result.getMsg());
			}
		
		}
	}

	@Override
	public void onDataError(String data) {
		super.onDataError(data);
		if (isFinishing()) {
			return;
		}

		showCustomToast();
	}

	@Override
	public boolean onKeyDown(int keyode, KeyEvent event) {
		boolean flag = false;
		switch (keyode) {
		// Back finishes without the transition override that exitActivity applies and consumes the
		// key; other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyode, event);
			break;
		}
		return flag;
	}

	public void exitActivity() {
		finish();
		overridePendingTransition(-1, -1);
	}
}
