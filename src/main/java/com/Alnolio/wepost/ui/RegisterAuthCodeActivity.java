/*
 * Takes the phone, password and header path from the previous screen's extras and lets the user
 * enter a six-digit code, which is posted as compare_verify together with the phone. On a
 * successful compare_verify reply it opens RegisterCompleteActivity when the "type" extra is 1, or
 * PassWordCompleteActivity when it is 2, passing the phone and code along. Failed replies show a
 * toast.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
public class RegisterAuthCodeActivity extends BaseActivity{

	private EditText codeEdit;
	private TextView nextButton, cancelButton, phoneView;
	private String phone;
	private String password;
	private String headerPath;
	/**
	 * Read from the "type" extra with a default of 0. A value of 0, or anything other than 1 or 2,
	 * leads to no next screen after a successful check.
	 */
	private int registerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_next2);


		registerType = getIntent().getIntExtra("type", 0);

		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screen closes itself on resume whenever the app-wide passwordReset flag is set.
		if (AppState.passwordReset) {
			this.finish();
		}
	}
	
	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	}

	protected void initViews() {
		// Requires non-null extras carrying "phone", "psw" and "header", as RegisterActivity
		// supplies them.
		Bundle b = getIntent().getExtras();
		phone = b.getString("phone");
		password = b.getString("psw");
		headerPath = b.getString("header");

		//验证码相关设置
		codeEdit = (EditText) this.findViewById(R.id.edt_auth_code);
        codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		//下一步相关设置
		nextButton = (TextView) this.findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
		
		//返回相关设置
		cancelButton = (TextView) this.findViewById(R.id.tv_cancal);
		cancelButton.setOnClickListener(this);

		phoneView = (TextView) this.findViewById(R.id.tv_phonenum);
		phoneView.setText(phone);

		// Assigns the popupLayout field inherited from BaseActivity.
		this.popupLayout = (LinearLayout) this.findViewById(R.id.ll_register_next_popup);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click before the switch below handles this screen's buttons.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.tv_cancal:
				finish();
				break;
			case R.id.tv_next:
				// A code rejected locally shows the same check_code_error toast as one the server
				// rejects.
				if(isCodeValid()){
					requestCompareCode();
				}else{
					this.showToast(R.string.check_code_error);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 验证入力的验证码是否符合规则
	 */
	private boolean isCodeValid(){
		// Examples: "12a456" fails the digit test, "12345" fails the length test, and "123456"
		// passes. An empty string passes the digit test because the loop never runs, and is then
		// rejected by the length test.
		String input = codeEdit.getText().toString();

		//首先验证是否为数字
		if(!isDigitsOnly(input)){
			return false;
		}

		//其次验证位数
		if(input.length() != 6){
			return false;
		}

		//为空的情况
		if(input.equals("")){
			return false;
		}

		return true;
	}

	/**
	 * 验证是否为数字
	 */
	public static boolean isDigitsOnly(String str) {
		// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9, so
		// full-width digits also pass.
		final int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private void requestCompareCode(){
		WP_User wp_user = new WP_User();
		wp_user.setUser_phone(phone);
		wp_user.setVerification(codeEdit.getText().toString());
		HashMap<String,Object> mapParam = new HashMap<String, Object>();
		mapParam.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		mapParam.put("datas",wp_user);
		mapParam.put("metos","compare_verify");
		String JSONParam = JSON.toJSONString(mapParam);
		postJson("/api/compare_verify",mapParam,true);

	}
	
	@Override
	public void onDataUpdated(String result){
		super.onDataUpdated(result);
		
		if(isFinishing()){
			return;
		}
		
		if(!CommonHelper.getInstance().isSuccessResponse(result)){
			showCustomToast();
		}else{
			Result resp = JSON.parseObject(result,Result.class);
			if (resp!= null) {
				// A reply must carry a non-null metos and success to move on; otherwise the
				// code-error toast is shown. A successful reply whose metos is not
				// "compare_verify" does nothing.
				if(resp.getMetos()!= null && resp.getSuccess()){
					if(resp.getMetos().equals("compare_verify")){
						// 确认验证码通过后，根据状态分别调转不同画面
						// 状态为1时，注册完成的情况
						if(registerType == 1){
							Bundle b = new Bundle();
							b.putString("user_phone", phone);
							// The code is read from the field again when the reply arrives, not
							// when the request was sent.
							b.putString("Verification", codeEdit.getText().toString());
							b.putString("psw", password);
							b.putString("header", headerPath);
							openActivity(RegisterCompleteActivity.class, b);
						}else if(registerType == 2){

							// 状态为2时，修改密码的情况
							Bundle b = new Bundle();
							b.putString("user_phone", phone);
							b.putString("Verification", codeEdit.getText().toString());
							openActivity(PassWordCompleteActivity.class, b);
						}
					}
				}else{
					this.showToast(R.string.check_code_error);
				}
			}
		}
		
	}

	@Override
	public void onDataError(String result){
		super.onDataError(result);
		
		if(isFinishing()){
			return;
		}
		
		showCustomToast();
	}
	
	public void finishActivity() {
		this.finish();
		overridePendingTransition(-1, -1);
	}
}
