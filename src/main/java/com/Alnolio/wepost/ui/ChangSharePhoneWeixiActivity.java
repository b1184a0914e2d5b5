/*
 * Edits the phone number or the WeChat ID the user shares, depending on the "ShareType" extra: 1
 * for the phone, 2 for WeChat. The Finish button submits the trimmed text to "/api/edit_number"
 * through postJson. Phone input is checked first, but only when it is not empty. When the reply
 * comes back with metos "edit_number" and success set, the same text is copied into
 * AppState.currentUser. The code then raises AppState.shareContactChanged and closes the screen.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhoneWei;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用于分享的电话和微信号
 * 
 */
public class ChangSharePhoneWeixiActivity extends BaseActivity {
	/** 分享类型 **/
	private int shareType;
	/** 输入控件 **/
	private EditText edtInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.change_nick_age_birth);
		initViews();
	}

	private void initViews() {
		// shareType must be read before initTitleBar runs, because the title and the input type
		// both depend on it.
		shareType = getIntent().getExtras().getInt("ShareType");
		edtInformation = (EditText) findViewById(R.id.edt_information_content);
		// Called after the EditText is found, because initTitleBar sets its input type for the
		// phone case.
		initTitleBar();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		if (shareType == 1) {
			titleText.setText(getString(R.string.change_phone_number)
					.toUpperCase());
			// Only the phone case changes the keyboard. For shareType 2 the field keeps the
			// layout's own input type.
			edtInformation.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (shareType == 2) {
			titleText.setText(getString(R.string.change_weixi_number)
					.toUpperCase());
		}
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams btnRightLayoutParams = btnRight.getLayoutParams();
		btnRightLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(btnRightLayoutParams);
		btnRight.setText(R.string.finish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			// Empty text skips validation and is submitted as it is, so a blank value can be sent.
			// Only non-empty phone input must pass validateInput.
			if (!TextUtils.isEmpty(edtInformation.getText().toString().trim())) {
				if (shareType == 1) {
					if (!validateInput())
						return;
				}
			}
			showPushMessageDialog(edtInformation.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		if (isFinishing())
			return;
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
		} else {
			Result result = JSON.parseObject(data, Result.class);
			if (result != null) {
				if (!TextUtils.isEmpty(result.getMetos())) {
					if (result.getSuccess()
							&& result.getMetos().equals("edit_number")) {
						// The value is read again from the field when the reply arrives, not taken
						// from what was sent. If the text changes while the request is pending,
						// the newer text is what gets stored locally.
						String share_str = edtInformation.getText().toString()
								.trim();
						if (shareType == 1) {
							AppState.currentUser.setUser_phonenum(share_str);
						} else {
							AppState.currentUser.setUser_wechat(share_str);
						}
						// Flags the change in shared state so other screens can tell that the
						// contact details changed, then leaves this screen.
						AppState.shareContactChanged = true;
						finish();
					}
				}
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
	 * Despite its name, shows no dialog. It builds the PhoneWei payload and posts the edit request
	 * directly.
	 */
	private void showPushMessageDialog(String input) {
		PhoneWei phoneWei = new PhoneWei();
		phoneWei.setAuth_token(AppState.currentUser.getAuth_token());
		if (shareType == 1) {
			// cate mirrors shareType: 1 for the phone. Every other shareType is sent as 2, the
			// WeChat category.
			phoneWei.setCate(1);
		} else {
			phoneWei.setCate(2);
		}
		phoneWei.setUser_ID(AppState.currentUser.getUser_ID());
		phoneWei.setNumber(input);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", phoneWei);
		params.put("metos", "edit_number");
		postJson("/api/edit_number", params, true);
	}

	private boolean validateInput() {
		// Returns true only when neither checkEmpty nor checkPhoneLength returns true. A true from
		// either check rejects the input.
		return !(InputValidator.getInstance().checkEmpty(this, edtInformation,
				getString(R.string.hit_user_phone)) || InputValidator
						.getInstance().checkPhoneLength(this, edtInformation,
								getString(R.string.hit_user_phone)));
	}
}
