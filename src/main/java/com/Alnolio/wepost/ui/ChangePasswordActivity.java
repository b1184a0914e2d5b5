/*
 * Lets the signed-in user change their password. The title bar's right button first runs
 * validation, then posts to /api/change_password with MD5 hashes of the old and new passwords plus
 * the current user's ID and auth token. The reply comes back through onDataUpdated or onDataError.
 * On success the current user is saved again to preferences, the stored login config gets the new
 * password, and the screen closes. On a failed result the server's message is shown, in English
 * when the language code is "en".
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.LoginConfig;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 * 
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText edtOldPassword;

	private EditText edtNewPassword;

	private EditText edtConfirmPassword;

	private LoginConfig loginConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.change_password);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		edtOldPassword = (EditText) findViewById(R.id.tv_oldpassword);
		edtNewPassword = (EditText) findViewById(R.id.edt_newpassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_passwordsign);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The right button loses its background and its width wraps its content, so it reads as a
		// text "confirm" label.
		titleText.setText(getString(R.string.update_psw).toUpperCase());
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams btnRightLayoutParams = btnRight.getLayoutParams();
		btnRightLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(btnRightLayoutParams);
		btnRight.setText(R.string.confirm);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			// The validator shows its own prompt, so an invalid form just returns without sending
			// anything.
			if (!validateInputs())
				return;
			submitPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用修改密码接口
	 */
	private void submitPassword() {
		hideKeyboard();
		WP_User user = new WP_User();
		// Both passwords are trimmed before hashing, the same trim used when saving the new
		// password, so the stored value and the hashed one agree.
		user.setOldpassword(CommonHelper.getInstance().md5(
				edtOldPassword.getText().toString().trim()));
		user.setNewpassword(CommonHelper.getInstance().md5(
				edtNewPassword.getText().toString().trim()));
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",
				CommonHelper.getInstance().getUserInfo(
						ChangePasswordActivity.this));
		params.put("datas", user);
		// "metos" names the operation the server should run.
		params.put("metos", "change_password");
		postJson("/api/change_password", params, true);
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		// The reply can arrive after the screen was closed, so UI work is skipped then.
		if (isFinishing())
			return;
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
		} else {
			Result result = JSON.parseObject(data, Result.class);
			if (result != null) {
				if (result.getSuccess()) {
					showToast(R.string.update_successful);
					MyApplication.getInstance().getPreferenceStore()
							.setUser(JSON.toJSONString(AppState.currentUser));
					loginConfig = getLoginConfig();
					// The login config keeps the new password in plain form, not the MD5 hash that
					// was sent.
					loginConfig.setPassword(edtNewPassword.getText().toString()
							.trim());
					saveLoginConfig(loginConfig);
					finish();
				} else {
					// Any language code other than "en" falls back to the default message.
					if (CommonHelper.getInstance().getLanguageCode()
							.equals("en")) {
						showLongToast(result.getMsg_en());
					} else {
						showLongToast(result.getMsg());
					}
				}
			} else {
				showToast(R.string.update_fail);
			}
		}

	}

	@Override
	public void onDataError(String data) {
		super.onDataError(data);
		if (isFinishing())
			return;
		showCustomToast();
	}

	/**
	 * 检测旧密码、新密码及确认密码的输入合法性，只要提示一次，有问题就不提交
	 */
	private boolean validateInputs() {
		// Each check returns true when it finds a problem and shows a prompt, and || stops at the
		// first true, so only one prompt appears. Example: an empty old password makes checkEmpty
		// true, nothing else runs, and false is returned. The new password needs at least 8
		// characters.
		return !(InputValidator.getInstance().checkEmpty(ChangePasswordActivity.this, edtOldPassword,
				getString(R.string.oldpassword))
				|| InputValidator.getInstance().checkMinLength(ChangePasswordActivity.this, edtNewPassword,
						8, getString(R.string.newpassword))
				|| InputValidator.getInstance().checkEmpty(ChangePasswordActivity.this,edtConfirmPassword,
						getString(R.string.confirm_password)) 
				|| InputValidator.getInstance().checkMatch(ChangePasswordActivity.this,edtNewPassword,
								edtConfirmPassword));
	}
}
