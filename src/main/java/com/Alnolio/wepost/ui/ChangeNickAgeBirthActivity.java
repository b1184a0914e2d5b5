/*
 * Lets the user edit one profile field (wechat, phone, age, nickname or birthday), chosen by the
 * "UIType" extra, and save it to the server. initViews fills the shared inputField from
 * currentUser and attaches a length or digit watcher. initTitleBar then sets the title, the server
 * type code and which panels show; for birthday, a wheel date picker writes its choice into the
 * field. The save button runs per-type checks and submitValue, which posts to one of two
 * endpoints; on a successful reply onDataUpdated copies the field back into currentUser, persists
 * it as JSON and finishes. uiType, typeCode and lockFlag are shared between these steps and must
 * be set before a save.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.SwitchButton;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.InputValidator;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import static com.Alnolio.wepost.AppState.currentUser;
import static com.Alnolio.wepost.AppState.profileChanged;

/**
 * @ClassName: ChangeNickAgeBirthActivity
 * @Description: 个人资料
 */
public class ChangeNickAgeBirthActivity extends BaseActivity implements com.gghl.view.wheelview.WheelMain.OnTimeChangeListener {

	private LinearLayout wechatPhoneLayout;
	private LinearLayout timePickerLayout;

	private TextView changeText; //提示设置微信或手机号的文字

	private EditText inputField;
	private SwitchButton privateSwitch;

	private int maxLength; //内容最大长度
	/**
	 * Set only by AgeInputWatcher. The watcher is attached after the stored age is written into
	 * the field, so this stays false until the user edits the age, and saving before that shows an
	 * error instead of submitting.
	 */
	private boolean ageValid;
	private String typeCode; //接口-修改信息时的数据类型编码
	/**
	 * One of "mywechat", "phone", "age", "nickname" or "birthday" from the intent; every branch in
	 * this class compares against these literal values.
	 */
	private String uiType;
	/**
	 * Chosen in submitValue from the switch and reused in onDataUpdated, so the local user gets
	 * the same 1 (private) or 2 (public) that was sent.
	 */
	private int lockFlag;

	/**
	 * Parses birthday text in the same "yyyy年MM月dd日" pattern that showDatePicker checks with
	 * JudgeDate before parsing.
	 */
	DateFormat dateFormat;
	com.gghl.view.wheelview.WheelMain timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nick_age_birth);
		loadCurrentUser();
		initViews();
		EventTracker.getInstance().trackEvent(context, "editUserInfo");
	}

	private void initViews() {
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with UIType; a missing bundle or key fails at the first
		// uiType.equals below.
		uiType = bundle.getString("UIType");

		inputField = (EditText) findViewById(R.id.edt_information_content);
		timePickerLayout = (LinearLayout) findViewById(R.id.ll_time_picke);
		wechatPhoneLayout = (LinearLayout) findViewById(R.id.ll_wechatorphone);

		changeText = (TextView) findViewById(R.id.tv_changetext);
		privateSwitch = (SwitchButton) findViewById(R.id.swbtn_private);
		// Wechat and phone prefill the stored value with the cursor at its end, and the switch is
		// checked when the stored lock value is 1.
		if (uiType.equals("mywechat")) {
			if (!TextUtils.isEmpty(currentUser.getUser_wechat())) {
				inputField.setText(currentUser.getUser_wechat());
				inputField.setSelection(currentUser.getUser_wechat().length());
			}
			if (currentUser.getWechat_islock() == 1)
				privateSwitch.setChecked(true);
			else
				privateSwitch.setChecked(false);
		} else if (uiType.equals("phone")){
			if (!TextUtils.isEmpty(currentUser.getUser_phonenum())) {
				inputField.setText(currentUser.getUser_phonenum());
				inputField.setSelection(currentUser.getUser_phonenum().length());
			}
			if (currentUser.getPhonenum_islock() == 1)
				privateSwitch.setChecked(true);
			else
				privateSwitch.setChecked(false);
		} else if (uiType.equals("age")) {
			// maxLength caps age at 3 characters and nickname at 8; the wechat, phone and birthday
			// branches leave it at 0 and add no watcher.
			maxLength = 3;
			if (!TextUtils.isEmpty(currentUser.getUser_age())) {
				inputField.setText(currentUser.getUser_age());
				inputField.setSelection(currentUser.getUser_age().length());
			}
			inputField.addTextChangedListener(new AgeInputWatcher());

		} else if (uiType.equals("nickname")) {
			maxLength = 8;
			if (!TextUtils.isEmpty(currentUser.getUser_nickname())) {
				inputField.setText(currentUser.getUser_nickname());
				inputField.setSelection(currentUser.getUser_nickname().length());
			}
			inputField.addTextChangedListener(new NicknameLengthWatcher());
		}
		// initTitleBar relies on uiType and the views found above, so it runs last.
		initTitleBar();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		if (uiType.equals("nickname")) {
			titleText.setText(R.string.nickname);
			timePickerLayout.setVisibility(View.INVISIBLE);
			typeCode = "6";
			openKeyBoard(inputField);
		} else if (uiType.equals("age")){
			titleText.setText(R.string.age);
			timePickerLayout.setVisibility(View.INVISIBLE);
			typeCode = "8";
			// The phone keypad can still produce non-digit dial characters, which is why
			// AgeInputWatcher also checks for digits only.
			inputField.setInputType(InputType.TYPE_CLASS_PHONE);
			if (!TextUtils.isEmpty(currentUser.getUser_age()))
				inputField.setSelection(currentUser.getUser_age().length());
			openKeyBoard(inputField);
		} else if (uiType.equals("birthday")) {
			titleText.setText(R.string.birthday);
			typeCode = "9";
			timePickerLayout.setVisibility(View.VISIBLE);
			showDatePicker();
			if (!TextUtils.isEmpty(currentUser.getUser_birthday()))
				inputField.setText(currentUser.getUser_birthday());
			// TYPE_NULL keeps the soft keyboard from editing the text, so the date normally
			// changes only through the picker's onTimeChanged.
			inputField.setInputType(InputType.TYPE_NULL);
			inputField.setOnClickListener(this);

		} else if (uiType.equals("mywechat")) {
			typeCode ="1";
			titleText.setText(R.string.wechat);
			changeText.setText(R.string.publish_wechat);
			wechatPhoneLayout.setVisibility(View.VISIBLE);
			timePickerLayout.setVisibility(View.INVISIBLE);
			openKeyBoard(inputField);

		} else if (uiType.equals("phone")){
			typeCode ="2";
			titleText.setText(R.string.phone);
			changeText.setText(R.string.publish_phone);
			wechatPhoneLayout.setVisibility(View.VISIBLE);
			timePickerLayout.setVisibility(View.INVISIBLE);
			openKeyBoard(inputField);
		}

		// btnRight and titleText come from BaseActivity; the right button loses its background and
		// is widened to 60 dp, converted to pixels for this screen, to hold the save text.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams lps = btnRight.getLayoutParams();
		DisplayUtil displayUtil = DisplayUtil.getInstance();
		lps.width = displayUtil.dpToPx(this, 60.0F);
		btnRight.setLayoutParams(lps);
		btnRight.setText(R.string.save_file);
	}

	private void submitValue(String value) {
		WP_User userActionData = new WP_User();
		userActionData.setAuth_token(currentUser.getAuth_token());
		userActionData.setUser_ID(currentUser.getUser_ID());
		userActionData.setVal(value);
		userActionData.setType(typeCode); //1为微信，2为手机，6为昵称，8为年龄，9为生日

		HashMap<String, Object> mapParams = null;
		String method = "";
		String restapi = "";
		if (uiType.equals("mywechat") || uiType.equals("phone")) {
			//微信和手机用unum_upd
			if (privateSwitch.isChecked())
				lockFlag = 1;
			else
				lockFlag = 2;
			userActionData.setIslock_val(lockFlag); //1表示私密，2表示公开
			method = "unum_upd";
			restapi = "/api/unum_upd";
		} else {
			//昵称、年龄和生日用uinfo_upd
			method = "uinfo_upd";
			restapi = "/api/uinfo_upd";
		}
		mapParams = new HashMap<String, Object>();
		mapParams.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		mapParams.put("datas", userActionData);
		mapParams.put("metos", method);
		postJson(restapi, mapParams, true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;

		// Age and nickname are validated first; birthday, wechat and phone are sent as they are,
		// so an empty trimmed value can be submitted for them.
		case R.id.btn_right:
			//保存信息
			hideKeyboard();
			if (uiType.equals("age")) {
				// Age is sent only when the last edit passed AgeInputWatcher's digit check.
				if (ageValid)
					submitValue(inputField.getText().toString().trim());
				else
					showToast(R.string.error_format);
			} else if (uiType.equals("nickname")) {
				//昵称检测格式
				if (checkNicknameValid())
					submitValue(inputField.getText().toString().trim());
			} else if (uiType.equals("birthday")) {
				submitValue(inputField.getText().toString().trim());
			} else if (uiType.equals("mywechat")) {
				submitValue(inputField.getText().toString().trim());
			} else if (uiType.equals("phone")) {
				submitValue(inputField.getText().toString().trim());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Set in onDestroy so replies arriving after the screen is gone don't show toasts or update
	 * the user.
	 */
	private Boolean isDestroyed = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}
	
	@Override
	public void onDataUpdated(String responseStr) {
		super.onDataUpdated(responseStr);
		// The unbraced if covers the whole if/else below, so nothing runs after destruction. A
		// reply failing isSuccessResponse shows a generic toast, a Result with success false shows
		// its msg, and a null Result is ignored.
		if (!isDestroyed)
		if (!CommonHelper.getInstance().isSuccessResponse(responseStr)) showCustomToast();
		else {
			Result result = JSON.parseObject(responseStr, Result.class);

			if (result != null) {
				if (result.getSuccess()) {

					//修改昵称、年龄、生日和微信手机号后更新本地用户信息
					if (uiType.equals("nickname")) {
						// The local user is updated from the field's current text, not from the
						// value passed to submitValue.
						currentUser.setUser_nickname(inputField.getText().toString().trim());
					} else if (uiType.equals("age")) {
						currentUser.setUser_age(inputField.getText().toString().trim());
					} else if (uiType.equals("birthday")) {
						currentUser.setUser_birthday(inputField.getText().toString().trim());
					} else if (uiType.equals("mywechat")) {
						currentUser.setUser_wechat(inputField.getText().toString().trim());
						currentUser.setWechat_islock(lockFlag); //1表示私密
					} else if (uiType.equals("phone")) {
						currentUser.setUser_phonenum(inputField.getText().toString().trim());
						currentUser.setPhonenum_islock(lockFlag);
					}
					// Saved as one JSON string through the application's preference store, after
					// the field updates above.
					MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(currentUser));
					profileChanged = true; //标记用户信息已修改
					finish();
				} else {
					showLongToast(result.getMsg());
				}
			}
		}
	}

	@Override
	public void onDataError(String responseStr) {
		super.onDataError(responseStr);
		if (!isDestroyed)
		showCustomToast();
	}

	/**
	 * The date argument is ignored; the field is set from timePicker.getTime() instead.
	 */
	@Override
	public void onTimeChanged(String date) {
		//传递出选中时间
		inputField.setText(timePicker.getTime());
	}

	/**
	 * Builds the wheel picker inside timePickerLayout, registers this activity for changes, and
	 * starts it at the date in the field, or at today when the text doesn't match the pattern or
	 * fails to parse.
	 */
	public void showDatePicker() {
		com.gghl.view.wheelview.ScreenInfo pickerBuilder = new com.gghl.view.wheelview.ScreenInfo(this);
		timePicker = new com.gghl.view.wheelview.WheelMain(timePickerLayout);
		timePicker.setOnTimeChangeListener(this);
		timePicker.screenHeight = pickerBuilder.getHeight();

		//使首次弹出时间筛选框默认为输入框中的日期
		String dateStr = inputField.getText().toString();
		Calendar cal = Calendar.getInstance();
		if (com.gghl.view.wheelview.JudgeDate.isDate(dateStr, "yyyy年MM月dd日")) {
			try {
				cal.setTime(dateFormat.parse(dateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// Calendar.MONTH is zero-based, so a March date reaches initDateTimePicker as month 2.
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		timePicker.initDateTimePicker(year, month, day);
	}

	/**
	 * The * lets the empty string match, so a cleared field counts as digits-only, while "12a"
	 * does not match.
	 */
	public static boolean isDigitsOnly(String str) {
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	/**
	 * Caps the nickname by deleting the character just before the cursor when the text captured in
	 * beforeTextChanged is longer than maxLength. For example, with maxLength 8 and the cursor at
	 * 9 after typing, it deletes range 8 to 9 and puts the cursor back at 8.
	 */
	class NicknameLengthWatcher implements TextWatcher {
		private CharSequence  previousText;
		private int  selectionStart;
		private int selectionEnd;
		private boolean firstChange = true;

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = inputField.getSelectionStart();
			selectionEnd = inputField.getSelectionEnd();
			if (previousText.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				inputField.setText(s);
				inputField.setSelection(tempSelection);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
			// Keeps the sequence seen before the edit so afterTextChanged can compare its length
			// with maxLength.
			previousText = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
		}
	}

	/**
	 * After every age edit, records in ageValid whether the trimmed text is all digits and shows
	 * error_tip when it isn't. When the digits run past maxLength, it trims the character before
	 * the cursor the same way NicknameLengthWatcher does and also shows the toast.
	 */
	class AgeInputWatcher implements TextWatcher {
		private CharSequence  previousText;
		private int  selectionStart;
		private int selectionEnd;
		private boolean firstChange = true;

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = inputField.getSelectionStart();
			selectionEnd = inputField.getSelectionEnd();
			ageValid = isDigitsOnly(inputField.getText().toString().trim());
			if (ageValid) {
				if (previousText.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					inputField.setText(s);
					inputField.setSelection(tempSelection);
					showToast(R.string.error_tip);
				}
			} else {
				showToast(R.string.error_tip);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
			previousText = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
		}
	}

	//检测昵称是否有效
	private boolean checkNicknameValid() {

		// A true result from checkEmpty rejects the nickname; any other text is accepted with no
		// further format check.
		if (InputValidator.getInstance().checkEmpty(this, inputField, getString(R.string.nickname))) return false;
		return true;
	}

}
