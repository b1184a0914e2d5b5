/*
 * Shows the login form, prefilled from the saved login config and the cached user's small avatar,
 * and sends the account and an MD5 hash of the password to /api/login. The server reply comes back
 * through onDataUpdated or onDataError, which hide the loading indicator that login() showed. On
 * success the user is stored in AppState and in preferences, the typed credentials are saved, and
 * the screen moves to InterestActivity or MainActivity and finishes. Starting it with the "flag"
 * extra set to 1 first releases the gesture password manager and broadcasts "loginout". Touches
 * outside the focused EditText hide the soft keyboard.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.LoginConfig;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.GesturePasswordManager;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {
	/**
	 * Loaded once in initViews and rewritten and saved after each successful login, so the next
	 * launch prefills the same account and password.
	 */
	private LoginConfig loginConfig;
	private TextView loginButton;
	private TextView registerView;
	private TextView forgetPasswordView;
	private EditText accountInput;
	private EditText passwordInput;
	private RoundImageView headerImage;
	private DisplayImageOptions displayOptions;
	private int screenWidth;

	/**
	 * Taken from the launching intent's "flag" extra; 0 when there is no intent or no extra, and 1
	 * means the user was logged out.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);

		Intent i = this.getIntent();

		if (i == null) {
			flag = 0;
		} else {

			flag = i.getIntExtra("flag", 0);

		}

		// The logout side effects run before initViews, so the gesture state is cleared before the
		// form is shown.
		if (flag == 1) {
			// 直接退出的
			GesturePasswordManager.release();
			sendBroadcast(new Intent("loginout"));

		}

		initViews();
	}

	protected void initViews() {
		// A missing avatar URL shows login_bg_icon and a failed load shows no_photo, so the
		// empty-string call below still gets an image.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.login_bg_icon)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		
		headerImage = (RoundImageView) findViewById(R.id.iv_header);
		// The cached user JSON exists only after an earlier successful login, because
		// onDataUpdated writes it.
		if(!TextUtils.isEmpty(MyApplication.getInstance().getPreferenceStore().getUser())) {
			WP_User u = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
			 loadImage(this, false, u.getUser_album_small(), headerImage, ImageLoader.getInstance(), displayOptions);
		} else {
			loadImage(this, false, "", headerImage, ImageLoader.getInstance(), displayOptions);
		}
		
		
		screenWidth = DisplayUtil.getInstance().getScreenHeight(this);
		loginConfig = getLoginConfig();

		registerView = (TextView) this.findViewById(R.id.tv_go_register);
		registerView.setOnClickListener(this);

		accountInput = (EditText) this.findViewById(R.id.edt_user_name);
		passwordInput = (EditText) this.findViewById(R.id.edt_password);
		forgetPasswordView = (TextView) this.findViewById(R.id.ll_forget_password);

		// 保留本地存储
		accountInput.setHint(getString(R.string.hint_phone));


		passwordInput.setHint(getString(R.string.hint_pwd));
		// Whatever onDataUpdated last saved through saveLoginConfig is shown here, including the
		// plain password text.
		accountInput.setText(loginConfig.getLonginName());

		passwordInput.setText(loginConfig.getPassword());


		forgetPasswordView.setOnClickListener(this);

		loginButton = (TextView) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_go_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.btn_login:
			// Login starts only when every validation check passes; otherwise the validator has
			// already reported the problem.
			if (validateInput()) {
				login();
				hideKeyboard();
			}
			break;
		case R.id.ll_forget_password:
			openActivity(PassWordActivity.class);
			break;

		default:
			break;
		}

	}

	/**
	 * Each InputValidator check returns true when it finds a problem, so the first failing check
	 * returns false and the later checks are skipped.
	 */
	private boolean validateInput() {

		if (InputValidator.getInstance().checkEmpty(this, accountInput,
				getString(R.string.hit_user_phone)))
			return false;

		if (InputValidator.getInstance().checkEmpty(this, passwordInput,
				getString(R.string.password)))
			return false;

		// A password of 7 characters fails here, while one of 8 passes.
		if (InputValidator.getInstance().checkMinLength(this, passwordInput, 8,
				getString(R.string.password)))
			return false;
		return true;
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// A reply that arrives after the activity has started finishing is ignored, so views are
		// not touched and no new screen is opened.
		if (!this.isFinishing()) {
			hideLoading();
			// Responses that CommonHelper does not accept as successful only show the generic
			// toast and are not parsed.
			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
				return;
			}

			// 读取成功
			Result result = JSON.parseObject(response, Result.class);
			if (result != null) {
				// Both the success flag and a non-empty datas payload are needed; success with
				// empty datas falls through to the message branch.
				if (result.getSuccess()
						&& !TextUtils.isEmpty(result.getDatas())) {
					AppState.currentUser = JSON.parseObject(result.getDatas(),
							WP_User.class);
					// Saving the user in preferences lets the next launch of this screen load the
					// user's avatar.
					MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));


					// 更新用户配置
					String longinName = accountInput.getText().toString()
							.trim();

					// The account name is trimmed but the password is saved exactly as typed,
					// which is the same text that login() hashed.
					String password = passwordInput.getText().toString();
					loginConfig.setLonginName(longinName);
					loginConfig.setUsername(AppState.currentUser.getUser_name());

					loginConfig.setPassword(password);
					saveLoginConfig(loginConfig);

					// An empty interest string or exactly ",0," means no interests are chosen, so
					// the user goes to InterestActivity first.
					if (TextUtils.isEmpty(AppState.currentUser
							.getUser_interest_in())
							|| AppState.currentUser.getUser_interest_in()
									.equals(",0,")) {
						openActivity(InterestActivity.class);
					} else {
						openActivity(MainActivity.class);
					}

					closeActivity();

				} else {
					
					// When the server gives no message, nothing is passed to setUserAccount.
					if (TextUtils.isEmpty(result.getMsg()))
						getString(R.string.login_fail);
					else {
					
						// The English message is used only when the language code is exactly "en";
						// every other code uses getMsg().
						if(CommonHelper.getInstance().getLanguageCode().equals("en")) {
							setUserAccount(result.getMsg_en());
						} else setUserAccount(result.getMsg());
					}
				}
			}
		}
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		if (!this.isFinishing()) {
			hideLoading();
			showCustomToast();
		}
	}

	/**
	 * Builds the request body from userinfo, the user with the hashed password, and the method
	 * name "user_login", then shows the loading indicator that the response callbacks hide.
	 */
	private void login() {
		WP_User user = new WP_User();
		// 使用MD5转换
		user.setUser_name(accountInput.getText().toString());
		user.setUser_password(CommonHelper.getInstance().md5(passwordInput.getText().toString()));
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		parameters.put("datas", user);
		parameters.put("metos", "user_login");
		showLoading();
		// The third argument is false. The reply is delivered asynchronously to onDataUpdated or
		// onDataError.
		postJson("/api/login", parameters, false);
	}

	public void closeActivity() {
		finish();
		// Passing -1 for both animations is meant to stop the normal closing transition.
		this.overridePendingTransition(-1, -1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so a single tap hides the keyboard once, and the event is
		// still passed on to the views below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, ev)) {
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 根据触摸事件和当前获得焦点的view，处理点击其它区域的时候自动隐藏键盘
	 * 
	 */
	private boolean isTouchOutsideEditText(View view, MotionEvent ev) {
		boolean ret = false;
		// Returns false for no focus or a focus that is not an EditText, so the caller then never
		// reads the window token of a null view.
		if (view == null || !(view instanceof EditText))
			return false;

		int[] locations = new int[2];

		view.getLocationInWindow(locations);

		int left = locations[0];
		int top = locations[1];
		int bottom = top + view.getHeight();
		int right = left + view.getWidth();

		// The bounds are strict, so a touch exactly on the view's edge counts as outside. For a
		// view at (10, 100) sized 200x50, a touch at (100, 120) is inside and one at (100, 150) is
		// outside.
		if (ev.getX() > left && ev.getX() < right && ev.getY() > top
				&& ev.getY() < bottom) {
			// 用户在EditText上点击
		} else {
			ret = true;
		}

		return ret;
	}

	private void hideKeyboard(IBinder token) {
		// A null token means the view is not attached to a window, so there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
