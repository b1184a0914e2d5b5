/*
 * Lets the user set their college: it fills a text field from the cached current user, and the
 * field can be refilled from a picker activity's result. The title bar's right button posts the
 * field text to "/api/uinfo_upd". On a successful reply, the text is copied into
 * AppState.currentUser, profileChanged is set, the whole user is saved as JSON in the preference
 * store, and the screen closes. loadCurrentUser must run before initViews, because initViews reads
 * AppState.currentUser.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class EditCollegeActivity extends BaseActivity {
	
	private Button chooseButton;
	private EditText collegeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_college);
		loadCurrentUser();
		initViews();
	}
	
	private void initViews() {
		initTitleBar();
		collegeEdit = (EditText) findViewById(R.id.edt_select);
		chooseButton = (Button) findViewById(R.id.btn_choose);
		chooseButton.setOnClickListener(this);

		// Only a non-empty saved college replaces the field's layout text.
		if(!TextUtils.isEmpty(AppState.currentUser.getUser_college())) {
			collegeEdit.setText(AppState.currentUser.getUser_college());
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.edit_personal_information).toUpperCase());
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.save_file);
	}

	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_choose:
			Intent intent = new Intent(this, SelectCollegeActivity.class);
			// onActivityResult checks resultCode, not this request code, so the picker must finish
			// with result code 1001 and a "result" extra for the field to be filled.
			startActivityForResult(intent, 1001);
            break;
        case R.id.btn_right:
        	submitCollege();
            break;
        default:
            break;
	    }
	}
	
	private void submitCollege() {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setVal(collegeEdit.getText().toString()); // 大学
		user.setType("10"); // 大学type

		// The body carries the caller's user info, the update payload and a method name that
		// matches the URL path.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", user);
		params.put("metos", "uinfo_upd");

		postJson("/api/uinfo_upd", params, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1001:
			String college = data.getStringExtra("result");
			collegeEdit.setText(college);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onDataUpdated(String json) {
		super.onDataUpdated(json);
		// A reply can arrive after the screen is closing; it is then ignored.
		if(isFinishing()) {
			return;
		}
		if(!CommonHelper.getInstance().isSuccessResponse(json)) {
			showCustomToast();
			return;
		}
		
		Result r = JSON.parseObject(json, Result.class);
		if (r == null) {
			return;
		}
		
		if (r.getSuccess()) {
			// The cache is changed only after the server confirms, using the field text as it is
			// at reply time.
			AppState.currentUser.setUser_college(collegeEdit.getText().toString());
			AppState.profileChanged = true;
			MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
			finish();
		} else {
			showToast(R.string.request_fail);
		}
	}

	@Override
	public void onDataError(String json) {
		super.onDataError(json);
		if(isFinishing()) {
			return;
		}
		hideLoading();
	}

}
