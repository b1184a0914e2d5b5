/*
 * Shows another user's profile from a WP_User parsed from the JSON in the "userInfo" intent extra.
 * onCreate sets the layout, then initViews parses the user and finds each TextView before
 * bindUserInfo fills them, so the user must be parsed before binding. Empty fields show "---"
 * placeholders, and the phone and WeChat values are hidden when their lock and status flags are
 * both 1.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;

/**
 * 他人的信息界面
 */
public class OthersProfileActivity extends BaseActivity {

	private WP_User user;
	private TextView nicknameView, genderView, aboutView, birthdayView,
			relationshipView, locationView, collegeView, phoneView, mailView,
			wechatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_profile);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		// The intent must carry extras with "userInfo", or getExtras() returns null and this line
		// throws.
		user = JSON.parseObject(getIntent().getExtras().getString("userInfo"),
				WP_User.class);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		genderView = (TextView) findViewById(R.id.tv_gender);
		aboutView = (TextView) findViewById(R.id.tv_about);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		relationshipView = (TextView) findViewById(R.id.tv_relationship);
		locationView = (TextView) findViewById(R.id.tv_location);
		collegeView = (TextView) findViewById(R.id.tv_college);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		mailView = (TextView) findViewById(R.id.tv_mail);
		wechatView = (TextView) findViewById(R.id.tv_wechat);
		bindUserInfo();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The title is the personal info string in upper case, and the right button is hidden.
		titleText.setText(getString(R.string.personal_info).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void bindUserInfo() {
		if (!TextUtils.isEmpty(user.getUser_nickname())) {
			nicknameView.setText(user.getUser_nickname());
		} else {
			nicknameView.setText("---");
		}
		// Only the value "0" shows female; null or any other value shows male.
		if (user.getUser_sex() != null && user.getUser_sex().equals("0")) {
			genderView.setText(R.string.female);
		} else {
			genderView.setText(R.string.male);
		}
		if (!TextUtils.isEmpty(user.getUser_about())) {
			// The about text is URL-decoded first, then its expressions are parsed at the
			// text_size_first dimension.
			aboutView.setText(ExpressionManager.getInstance().parseExpressions(context,
					CommonHelper.getInstance().urlDecode(user.getUser_about()), R.dimen.text_size_first));
		} else {
			aboutView.setText("---");
		}
		if (!TextUtils.isEmpty(user.getUser_birthday())) {
			birthdayView.setText(user.getUser_birthday());
		} else {
			birthdayView.setText("---");
		}
		if (!TextUtils.isEmpty(user.getUser_love())) {
			relationshipView.setText(user.getUser_love());
		} else {
			relationshipView.setText("---");
		}
		// The number is hidden only when both flags equal 1; otherwise the raw value is shown,
		// even if empty.
		if (user.getPhonenum_islock()==1&&user.getPhone_status()==1) {
			phoneView.setText("---");
		} else {
			phoneView.setText(user.getUser_phonenum());
		}
		if (user.getWechat_islock()==1&&user.getWechat_status()==1) {
			wechatView.setText("---");
		} else {
			wechatView.setText(user.getUser_wechat());
		}
		if (!TextUtils.isEmpty(user.getUser_email())) {
			mailView.setText(user.getUser_email());
		} else {
			mailView.setText("---");
		}
		if (!TextUtils.isEmpty(user.getUser_city())) {
			locationView.setText(user.getUser_city());
		} else {
			locationView.setText("---");
		}
		if (!TextUtils.isEmpty(user.getUser_college())) {
			collegeView.setText(user.getUser_college());
		} else {
			// This placeholder has four dashes, while the other fields use three.
			collegeView.setText("----");
		}
	}

}
