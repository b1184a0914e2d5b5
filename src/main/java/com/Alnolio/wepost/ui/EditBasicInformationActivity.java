/*
 * Edits the user's nickname, gender, age and birthday and posts them to the server. The screen is
 * filled from the shared current user, which is restored from the preference store when it is
 * absent. A text watcher limits the nickname as it is typed. A date wheel writes the chosen
 * birthday straight into its label. On a successful reply the values read from the views are
 * copied into the shared user and persisted, and the screen closes.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;
import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class EditBasicInformationActivity extends BaseActivity implements WheelMain.OnTimeChangeListener {

	private LayoutInflater inflater;
	private Button cancelButton;
	private Button finishButton;
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private LinearLayout birthdayWheelLayout;
	WheelMain datePicker;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private TextView usernameText;
	private EditText nicknameEdit;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	private EditText ageEdit;
	private TextView birthdayText;
	private RelativeLayout birthdayLayout;
	ScrollView scrollView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_edit_basic_information, null);
		setContentView(view);
		loadCurrentUser();
		initViews();
		fillUserInfo();
	}

	/**
	 * Restores the shared user from the stored JSON only when none is in memory; an empty stored
	 * string leaves it null.
	 */
	@Override
	protected void loadCurrentUser() {
		if (AppState.currentUser == null) {
			String jWPUser = MyApplication.getInstance().getPreferenceStore().getUser();
			if (!TextUtils.isEmpty(jWPUser)) {
				AppState.currentUser = JSON.parseObject(jWPUser, WP_User.class);
			}
		}
	}

	private void initViews() {
		initTitleBar();
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		finishButton = (Button) findViewById(R.id.btn_finish);
		cancelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
		birthdayLayout.setOnClickListener(this);
		birthdayWheelLayout = (LinearLayout) findViewById(R.id.ll_birthday_wheel);
		scrollView = (ScrollView) findViewById(R.id.scrollview);// 用于生日输入框弹出时滚动到最底部
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		usernameText = (TextView) findViewById(R.id.tv_username);
		nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
		maleLayout = (RelativeLayout) findViewById(R.id.rl_male);
		maleLayout.setOnClickListener(this);
		femaleLayout = (RelativeLayout) findViewById(R.id.rl_female);
		femaleLayout.setOnClickListener(this);
		ageEdit = (EditText) findViewById(R.id.edt_age);
		maleIcon = (ImageView) findViewById(R.id.iv_male);
		femaleIcon = (ImageView) findViewById(R.id.iv_female);
	}

	/**
	 * Cuts a nickname to a budget of 16 units, where a character that takes three UTF-8 bytes
	 * counts as 2 and any other character as 1. Example: nine such characters reach 16 after the
	 * eighth, the ninth makes 18, so the result is the first eight.
	 */
	private String truncateNickname(String nickname) {
		String str = null;
		int charLimit = 16;
		int position = nickname.length();
		int charCount = 0;
		for (int i = 0; i < position; i++) {
			str = nickname.substring(i, i + 1);
			try {
				byte[] strbyte = str.getBytes("utf-8");
				if (strbyte.length == 3) {// 中文字节数为3，所以进行模拟字节效验
					charCount += 2;
				} else {
					charCount++;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (charCount > charLimit) {
				nickname = nickname.substring(0, i);
				break;
			}
		}
		return nickname;
	}

	private void fillUserInfo() {
		usernameText.setText(AppState.currentUser.getUser_name());
		if (!TextUtils.isEmpty(AppState.currentUser.getUser_nickname())) {
			nicknameEdit.setText(AppState.currentUser.getUser_nickname());
			nicknameEdit.setSelection(AppState.currentUser.getUser_nickname().length());// 光标显示行尾
		}
		// The watcher is attached after the stored nickname is set, so the initial text is not
		// filtered.
		nicknameEdit.addTextChangedListener(new NicknameWatcher());
		// Only "1" marks male; any other value, null included, shows the female mark.
		if (AppState.currentUser.getUser_sex() != null && AppState.currentUser.getUser_sex().equals("1")) {
			maleIcon.setVisibility(View.VISIBLE);
		} else {
			femaleIcon.setVisibility(View.VISIBLE);
		}
		ageEdit.setText(AppState.currentUser.getUser_age());
		birthdayText.setText(AppState.currentUser.getUser_birthday());
	}

	private void submitBasicInfo() {
		WP_User requestInfo = new WP_User();
		requestInfo.setAuth_token(AppState.currentUser.getAuth_token());
		requestInfo.setUser_ID(AppState.currentUser.getUser_ID());
		requestInfo.setUser_nickname(nicknameEdit.getText().toString().trim());
		// Gender is read from which mark is visible: "1" for male, "0" otherwise.
		if (maleIcon.getVisibility() == View.VISIBLE) {
			requestInfo.setUser_sex("1");
		} else {
			requestInfo.setUser_sex("0");
		}
		requestInfo.setUser_age(ageEdit.getText().toString().trim());
		requestInfo.setUser_birthday(birthdayText.getText().toString().trim());

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", requestInfo);
		params.put("metos", "basic_uinfo_upd");

		postJson("/api/basic_uinfo_upd", params, true);
	}

	@Override
	public void onDataUpdated(final String jData) {
		super.onDataUpdated(jData);
		if (this.isFinishing()) {
			return;
		}
		// Nothing is changed when the activity is finishing or the response is not a success.
		if (CommonHelper.getInstance().isSuccessResponse(jData) == false) {
			showCustomToast();// 请求失败提示
			return;
		}
		Result mResult = JSON.parseObject(jData, Result.class);
		if (mResult != null) {
			if (mResult.getSuccess()) {
				// The values are read again from the views rather than from the request object, so
				// the local copy matches the screen at reply time.
				AppState.currentUser.setUser_nickname(nicknameEdit.getText().toString().trim());
				if (maleIcon.getVisibility() == View.VISIBLE) {
					AppState.currentUser.setUser_sex("1");
				} else {
					AppState.currentUser.setUser_sex("0");
				}
				AppState.currentUser.setUser_age(ageEdit.getText().toString().trim());
				AppState.currentUser.setUser_birthday(birthdayText.getText().toString().trim());
				MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
				AppState.profileChanged = true;
				finish();
			} else {
				// On failure the server's own message is shown: the English text when the language
				// code is "en", otherwise the default one.
				if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
					showLongToast(mResult.getMsg_en());
				} else {
					showLongToast(mResult.getMsg());
				}
			}
		}
	}

	@Override
	public void onDataError(final String jData) {
		super.onDataError(jData);
		if (this.isFinishing() == false) {
			showCustomToast();// 请求失败提示
		}
	}

	/**
	 * Limits the nickname while typing. A space just before the cursor becomes an underscore, and
	 * an edit whose text exceeds 16 GBK bytes has the character before the cursor removed.
	 */
	class NicknameWatcher implements TextWatcher {

		private byte[] nicknameArray;
		private CharSequence nicknameWatcher;
		private int subject;
		private int subject2;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			// Keeps the sequence passed in before each edit; afterTextChanged measures its GBK
			// byte length.
			nicknameWatcher = s;
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Selection start and end after the edit. When the start is 0 there is no character
			// before the cursor, so nothing is checked.
			subject = nicknameEdit.getSelectionStart();
			subject2 = nicknameEdit.getSelectionEnd();
			if (subject - 1 >= 0) {
				if (String.valueOf(s.charAt(subject - 1)).equals(" ")) {
					s.replace(subject - 1, subject2, "_");
				}
				try {
					nicknameArray = nicknameWatcher.toString().getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// In GBK an ASCII letter takes one byte and a Chinese character two, so the limit
				// amounts to 16 letters or 8 Chinese characters; resetting the text then moves the
				// cursor to the end.
				if (nicknameArray.length > 16) {
					s.delete(subject - 1, subject2);
					nicknameEdit.setText(s);
					nicknameEdit.setSelection(s.length());// 光标显示行尾
				}
			}
		}

	}

	/**
	 * Returns false at the first field that checkEmpty reports, checking the nickname before the
	 * age.
	 */
	private boolean validateInputs() {
		if (InputValidator.getInstance().checkEmpty(EditBasicInformationActivity.this, nicknameEdit, getString(R.string.nickname)) == true) {
			return false;
		} else if (InputValidator.getInstance().checkEmpty(EditBasicInformationActivity.this, ageEdit, getString(R.string.age)) == true) {
			return false;
		}
		return true;
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.edit_personal_information).toUpperCase());
		// Clears the right button's background and lets its width follow the save label.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.save_file);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.rl_male:
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.GONE);
			break;
		case R.id.rl_female:
			maleIcon.setVisibility(View.GONE);
			femaleIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_birthday:
			if (birthdayWheelLayout.getVisibility() == View.VISIBLE) {
				birthdayWheelLayout.setVisibility(View.GONE);
			} else {
				birthdayWheelLayout.setVisibility(View.VISIBLE);
				scrollView.post(new EditBasicInfoScrollRunnable(this));
				showBirthdayPicker();
			}
			break;

		case R.id.btn_cancel:
			// Cancel and Finish only hide the wheel. The label was already updated as the wheel
			// turned, so Cancel does not restore the earlier date.
			birthdayWheelLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_finish:
			birthdayWheelLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_right:// 保存设置
			if (validateInputs() == true) {
				submitBasicInfo();
			}
			break;
		}
	}
	
	/**
	 * Builds a new date wheel in the birthday panel each time it opens. The wheel starts at the
	 * labelled date, or at today when the label is empty.
	 */
	private void showBirthdayPicker() {
		ScreenInfo config = new ScreenInfo(this);

		datePicker = new WheelMain(birthdayWheelLayout);
		datePicker.setOnTimeChangeListener(EditBasicInformationActivity.this);
		datePicker.screenHeight = config.getHeight();

		String time = birthdayText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar months are zero-based, so today's month goes in unchanged while a parsed month
		// has 1 subtracted.
		if (birthdayText.getText().toString().trim().equals("")) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			datePicker.initDateTimePicker(year, month, day);
		} else {
			// Parses by position. For "1990-05-12", when the month word is absent, the last "-" is
			// at 7, giving year 1990, month "05" minus 1 = 4, and day "12".
			String birthday = birthdayText.getText().toString().trim();
			int year = Integer.parseInt(birthday.substring(0, 4));

			// Separator search order: the localised month word, then the last "-", then 月.
			int monthIndex = birthday.lastIndexOf(getString(R.string.month));
			if (monthIndex < 0) {
				monthIndex = birthday.lastIndexOf("-");
			}
			if (monthIndex < 0) {
				monthIndex = birthday.lastIndexOf("月");
			}
			int month = Integer.parseInt(birthday.substring(5, monthIndex)) - 1;

			int dayIndex = monthIndex + 1;
			int day = 0;
			try {
				day = Integer.parseInt(birthday.substring(dayIndex, birthday.length()));
			} catch (Exception e) {
				// A day with a trailing unit, such as "12日", fails to parse, so the last character
				// is dropped and the rest is parsed again.
				day = Integer.parseInt(birthday.substring(monthIndex + 1, birthday.length() - 1));
			}
			datePicker.initDateTimePicker(year, month, day);
		}
	}

	@Override
	public void onTimeChanged(final String time) {// 选择的出生日期
		// The argument is ignored and the formatted date is read back from the wheel.
		String newTime = datePicker.getTime();
		birthdayText.setText(newTime);
	}
}
