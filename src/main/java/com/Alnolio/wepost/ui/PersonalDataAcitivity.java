/*
 * Shows one user's profile and, when the profile is the signed-in user's own, opens an editor
 * screen for each section. The launch extras choose the user: a "Type" of "current_user" uses the
 * shared AppState.currentUser, and anything else parses the "userInfo" JSON extra into a WP_User.
 * initViews binds the views and enables editing only when the shown user's ID equals the signed-in
 * ID, then refreshData fills each field with a value, a red prompt or "---". When an editor has
 * changed the profile, onResume redraws the screen and broadcasts the change. A "flag" extra of 0
 * jumps straight to the editor for the field named in AppState.profileQuestionIndex.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ProfileQuestionIndex;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * The row layouts and text views below are bound once in initViews and are assumed non-null
 * afterwards by onClick and refreshData.
 */
public class PersonalDataAcitivity extends BaseActivity {

	private Button basicButton;
	private Button locationButton;
	private Button emotionalButton;
	private Button graduateButton;
	private Button hobbyButton;
	private Button aboutMeButton;
	private Button contactButton;

	private RelativeLayout aboutMeLayout;
	private RelativeLayout hobbyLayout;
	private RelativeLayout relationshipLayout;
	private RelativeLayout collegeLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout basicLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout phoneLayout;

	private TextView usernameText;
	private TextView nicknameText;
	private TextView genderText;
	private TextView ageText;
	private TextView birthdayText;
	private TextView joinTimeText;
	private TextView collegeText;
	private TextView addressText;
	private TextView hobbyText;
	private TextView relationshipText;
	private TextView aboutMeText;

	private TextView phoneText;// 手机号

	private TextView wechatText;// 微信

	/**
	 * The profile being displayed: the same object as AppState.currentUser on the own-profile
	 * page, or a separately parsed copy for another user.
	 */
	private WP_User user;

	/**
	 * Value of the "Type" extra. Only the exact string "current_user" is treated as the
	 * own-profile page. It must be present, because it is dereferenced without a null check.
	 */
	private String pageType;
	
	/**
	 * Set from AppState.profileQuestionIndex when openPendingEditor runs. It decides which editor
	 * opens on launch.
	 */
	private ProfileQuestionIndex pendingQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and before initViews reads the extras, so initViews sees its
		// result through AppState.currentUser.
		loadCurrentUser();
		setContentView(R.layout.personal_data_new);
		initViews();
		// pageType is only assigned inside initViews, so this check must stay after that call or
		// it throws a NullPointerException.
		if (pageType.equals("current_user")) {
			int flag = getIntent().getIntExtra("flag", -1);
			// Only a flag of exactly 0 auto-opens an editor. A missing extra gives the default -1
			// and leaves the page as it is.
			if (flag == 0) {
				openPendingEditor();
			}
		}

	}

	private void initViews() {
		basicLayout = (RelativeLayout) findViewById(R.id.rl_basic);
		Bundle bundle = getIntent().getExtras();
		pageType = bundle.getString("Type");
		if (pageType.equals("current_user")) {
			user = AppState.currentUser;
		} else {
			// For another user the basic-info block is hidden entirely, rather than filled with
			// "---" like the other sections.
			user = JSON.parseObject(bundle.getString("userInfo"), WP_User.class);
			basicLayout.setVisibility(View.GONE);
		}
		initTitleBar();

		wechatLayout = (RelativeLayout) findViewById(R.id.ll_wechat);
		// The WeChat and phone rows get listeners for every user, so onClick repeats the ownership
		// check for them.
		wechatLayout.setOnClickListener(this);

		phoneLayout = (RelativeLayout) findViewById(R.id.ll_myphone);
		phoneLayout.setOnClickListener(this);

		collegeLayout = (RelativeLayout) findViewById(R.id.ll_college);
		addressLayout = (RelativeLayout) findViewById(R.id.ll_address);
		basicButton = (Button) findViewById(R.id.btn_basic);
		basicButton.setOnClickListener(this);
		aboutMeButton = (Button) findViewById(R.id.btn_aboutme);
		aboutMeButton.setOnClickListener(this);
		contactButton = (Button) findViewById(R.id.btn_contact);
		contactButton.setOnClickListener(this);
		emotionalButton = (Button) findViewById(R.id.btn_emotional);
		emotionalButton.setOnClickListener(this);
		graduateButton = (Button) findViewById(R.id.btn_graduate);
		graduateButton.setOnClickListener(this);
		hobbyButton = (Button) findViewById(R.id.btn_hobby);
		hobbyButton.setOnClickListener(this);
		locationButton = (Button) findViewById(R.id.btn_location);
		locationButton.setOnClickListener(this);
		collegeText = (TextView) findViewById(R.id.tv_college);
		addressText = (TextView) findViewById(R.id.tv_address);
		aboutMeLayout = (RelativeLayout) findViewById(R.id.ll_aboutme);
		aboutMeText = (TextView) findViewById(R.id.tv_aboutme);
		hobbyLayout = (RelativeLayout) findViewById(R.id.ll_hobby);
		wechatText = (TextView) findViewById(R.id.tv_wechat);
		phoneText = (TextView) findViewById(R.id.tv_myphone);
		hobbyText = (TextView) findViewById(R.id.tv_hobby);
		relationshipLayout = (RelativeLayout) findViewById(R.id.ll_relationship_status);
		relationshipText = (TextView) findViewById(R.id.tv_relationship_status);
		usernameText = (TextView) findViewById(R.id.tv_username);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		genderText = (TextView) findViewById(R.id.tv_gender);
		ageText = (TextView) findViewById(R.id.tv_age);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		joinTimeText = (TextView) findViewById(R.id.tv_join_time);

		// Editing is gated on ID equality, not on pageType. A "userInfo" copy of the signed-in
		// user therefore still gets edit buttons and clickable rows.
		if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			basicButton.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.VISIBLE);
			graduateButton.setVisibility(View.VISIBLE);
			hobbyButton.setVisibility(View.VISIBLE);
			emotionalButton.setVisibility(View.VISIBLE);
			aboutMeButton.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			relationshipLayout.setOnClickListener(this);
			hobbyLayout.setOnClickListener(this);
			aboutMeLayout.setOnClickListener(this);
			addressLayout.setOnClickListener(this);
			collegeLayout.setOnClickListener(this);
		}
		// Must run after every text view above is bound, because it writes to all of them.
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing so that one change triggers exactly one redraw and
		// one "user_data_change" broadcast. A later resume without edits does neither.
		if (AppState.profileChanged) {
			AppState.profileChanged = false;
			refreshData();
			sendBroadcast(new Intent("user_data_change"));
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.personal_info).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onDataUpdated(String result) {
		// Handles the reply to the "/user/code" request. Nothing runs once the activity is
		// finishing, so a late reply cannot show a toast over a closing screen.
		super.onDataUpdated(result);
		if (!isFinishing()) {
			if (!CommonHelper.getInstance().isSuccessResponse(result)) {
				showCustomToast();
				return;
			}
			Result resultObj = JSON.parseObject(result, Result.class);
			// Only the code field is copied into the shared current user. Every other field of the
			// returned user is ignored.
			if (resultObj != null && resultObj.getSuccess()) {
				WP_User u = JSON.parseObject(resultObj.getDatas(),
						WP_User.class);
				AppState.currentUser.setCode(u.getCode());
			}
		}
	}

	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		if (!isFinishing()) {
			showCustomToast();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_address:
			// Reached only on the own profile, since the row listener is registered there alone.
			// The ID check repeats that gate.
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
				openActivity(EditAddressActivity.class);
			break;
		case R.id.ll_college:
			// Unlike the address row, this case has no ownership check of its own. It relies on
			// the college row getting a listener only for the owner.
			openActivity(EditCollegeActivity.class);
			break;

		case R.id.btn_basic:
			openActivity(EditBasicInformationActivity.class);
			break;

		case R.id.btn_location:
			openActivity(EditAddressActivity.class);
			break;

		case R.id.btn_graduate:
			openActivity(EditCollegeActivity.class);
			break;

		case R.id.btn_hobby:
			Bundle bundle1 = new Bundle();
			// Type 2 is passed to InterestActivity by both the hobby button and the hobby row.
			bundle1.putInt("type", 2);
			openActivity(InterestActivity.class, bundle1);
			break;

		case R.id.ll_hobby: // 爱好

			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				openActivity(InterestActivity.class, bundle);
			}
			break;
		case R.id.btn_emotional:
			Intent intent1 = new Intent(this, EditEmotionMeContactActivity.class);
			// EditEmotionMeContactActivity is shared by three sections, chosen by "type".
			// Relationship uses 1, about-me uses 2 and the contact rows use 3.
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.ll_relationship_status: // 情感状态
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				Intent intent = new Intent(this,
						EditEmotionMeContactActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.btn_aboutme:
			Intent intent2 = new Intent(this, EditEmotionMeContactActivity.class);
			intent2.putExtra("type", 2);
			startActivity(intent2);
			break;
		case R.id.ll_aboutme: // 关于我
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				Intent intent = new Intent(this,
						EditEmotionMeContactActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
		case R.id.btn_contact:
			Intent intent3 = new Intent(this, EditEmotionMeContactActivity.class);
			intent3.putExtra("type", 3);
			startActivity(intent3);
			break;
		case R.id.ll_myphone:
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				Intent intent = new Intent(this,
						EditEmotionMeContactActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;

		case R.id.ll_wechat:
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				Intent intent = new Intent(this,
						EditEmotionMeContactActivity.class);
				// The WeChat and phone rows both open the same contact editor with type 3.
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void refreshData() {
		TextUtils.isEmpty(user.getUser_signature());
		// 城市
		if (!TextUtils.isEmpty(user.getUser_city())) {
			addressText
					.setText(user.getUser_city() == null ? "" : user.getUser_city().replace(",", ""));
			addressText.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				addressText.setText(R.string.edit_location);
				addressText
						.setTextColor(getResources().getColor(R.color.light_red));
			} else {
				addressText.setText("---");
			}
		}
		// 学校
		if (!TextUtils.isEmpty(user.getUser_college())) {
			collegeText.setText(user.getUser_college());
			collegeText.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				collegeText.setText(R.string.edit_alma_mater);
				collegeText.setTextColor(getResources().getColor(
						R.color.light_red));
			} else {
				collegeText.setText("---");
			}
		}
		// 关于我
		if (!TextUtils.isEmpty(user.getUser_about())) { // 处理表情
			// Emoji tags are padded first so that ExpressionManager can turn them into inline
			// images sized by text_size_first.
			String parseText = CommonHelper.getInstance().padEmojiTags(
					user.getUser_about());
			aboutMeText
					.setText(ExpressionManager.getInstance()
							.parseExpressions(context, parseText,
									R.dimen.text_size_first));
			aboutMeText.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				aboutMeText.setText(R.string.introduce_yourself);
				aboutMeText.setTextColor(getResources().getColor(
						R.color.light_red));
			} else {
				aboutMeText.setText("---");
			}
		}
		// 爱好
		if (!TextUtils.isEmpty(user.getUser_hobby())) { // 处理表情
			String parseText = CommonHelper.getInstance().padEmojiTags(
					user.getUser_hobby());
			hobbyText
					.setText(ExpressionManager.getInstance()
							.parseExpressions(context, parseText,
									R.dimen.text_size_first));
			hobbyText.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				hobbyText.setText(R.string.edit_hobby);
				hobbyText.setTextColor(getResources().getColor(
						R.color.light_red));
			} else {
				hobbyText.setText("---");
			}
		}
		// 情感状态

		if (!TextUtils.isEmpty(user.getUser_love())) {
			relationshipText.setText(user.getUser_love());
			relationshipText.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				relationshipText.setText(R.string.edit_relationships);
				relationshipText.setTextColor(getResources().getColor(
						R.color.light_red));
			} else {
				relationshipText.setText("---");
			}
		}

		usernameText.setText(user.getUser_name());
		// 昵称 个人信息
		if (!TextUtils.isEmpty(user.getUser_nickname())) {
			nicknameText.setText(user.getUser_nickname());
		} else {
			nicknameText.setText("---");
		}
		// 性别
		if (user.getUser_sex() != null && user.getUser_sex().equals("0")) {
			genderText.setText(R.string.female);
		} else {
			genderText.setText(R.string.male);
		}
		// 年龄
		if (!TextUtils.isEmpty(user.getUser_age())) {
			ageText.setText(user.getUser_age());
		} else {
			ageText.setText("---");
		}
		// 生日
		if (!TextUtils.isEmpty(user.getUser_birthday())) {
			birthdayText.setText(user.getUser_birthday());
		} else {
			birthdayText.setText("---");
		}
		// 注册时间
		if (!TextUtils.isEmpty(user.getUser_regtime())) {
			joinTimeText.setText(user.getUser_regtime());
		} else {
			joinTimeText.setText("---");
		}

		// 手机号
		if (pageType.equals("current_user")) { // 当前用户
			if (!TextUtils.isEmpty(user.getUser_phonenum())) {
				phoneText.setText(user.getUser_phonenum());
				phoneText.setTextColor(getResources().getColor(
						R.color.filter_text_color));
			} else {
				phoneText.setText(R.string.edit_phone_num);
				phoneText.setTextColor(getResources().getColor(
						R.color.light_red));
			}
		} else {
			// For another user the number is masked only when both the lock flag and the status
			// flag are 1. Otherwise the raw value is shown, even when it is null or empty.
			if (user.getPhonenum_islock() == 1 && user.getPhone_status() == 1) {
				phoneText.setText("---");
			} else {
				phoneText.setText(user.getUser_phonenum());
			}
		}

		// 微信
		if (pageType.equals("current_user")) {
			if (!TextUtils.isEmpty(user.getUser_wechat())) {
				wechatText.setText(user.getUser_wechat());
				wechatText.setTextColor(getResources().getColor(
						R.color.filter_text_color));
			} else {
				wechatText.setText(R.string.edit_wechat);
				wechatText.setTextColor(getResources().getColor(
						R.color.light_red));
			}
		} else {
			// Same masking rule as the phone number: the WeChat ID is hidden only when both the
			// lock and status flags equal 1.
			if (user.getWechat_islock() == 1 && user.getWechat_status() == 1) {
				wechatText.setText("---");
			} else {
				wechatText.setText(user.getUser_wechat());
			}

		}
	}

	// 请求当前用户的code
	public void requestUserCode() {
		// This local variable hides the user field. It carries only the signed-in user's token and
		// ID as the "datas" payload.
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		data.put("datas", user);
		data.put("metos", "user_code");
		// onDataUpdated reads a code from this kind of reply and stores it on
		// AppState.currentUser.
		postJson("/user/code", data, true);
	}
	
	private void openPendingEditor() {
		// The question index is read from shared state rather than from the intent, so it must be
		// set before this screen is launched with flag 0.
		pendingQuestion = AppState.profileQuestionIndex;
		if (pendingQuestion == null) {
			return;
		}
		// Each question is routed through onClick using the matching button's view, which reuses
		// the same intents a tap would send. onClick dispatches on the view's ID, so the button's
		// visibility does not matter here.
		switch (pendingQuestion) {
		case CITY:
			onClick(findViewById(R.id.btn_location));
			break;
		case NICKNAME:
		// The nickname, sex, age and birthday questions all share the basic-information editor.
		case SEX:
		case AGE:
		case BIRTHDAY:
			onClick(findViewById(R.id.btn_basic));
			break;
		case COLLEGE:
			onClick(findViewById(R.id.btn_graduate));
			break;
		case ABOUT:
			onClick(findViewById(R.id.btn_aboutme));
			break;
		case HOBBY:
			onClick(findViewById(R.id.btn_hobby));
			break;
		case LOVE:
			onClick(findViewById(R.id.btn_emotional));
			break;
		case WECHAT:
		// The WeChat and phone questions both open the contact editor (type 3).
		case PHONE_NUM:
			onClick(findViewById(R.id.btn_contact));
			break;
		default:
			break;
		}
	}
}
