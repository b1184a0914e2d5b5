/*
 * Collects a phone number, a password with its confirmation, and a header photo for a new account,
 * checks them locally, and then posts a get_verify request. A successful reply opens
 * RegisterAuthCodeActivity with the phone, password, header path and type 1, and starts the
 * send-button countdown. The photo comes from one of two sources. The camera writes a fixed
 * header.jpg that is handed to ClipImageActivity, and the other source is LocalPhotoActivity.
 * Separately, the "refresh_homepage_image" receiver stores the path it is given as headerPath and
 * redraws photoView. Countdown state is kept app-wide in the AppState maps under the key
 * "countdown", so onResume can restart a countdown with its remaining time.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.InputValidator;
import com.Alnolio.wepost.util.TextCountDownTimer;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity{
	private EditText userNameEdit, passwordEdit, confirmPasswordEdit;
	private TextView sendCodeButton, loginButton;
	/**
	 * Reassigned in initViews and again in every onResume. Only the instance that onDataUpdated
	 * starts is stored in AppState.countdownTimers.
	 */
	private TextCountDownTimer sendCodeTimer;

	private TextView hintView;
	private TextView extraTextView;

	private TextView tipView;

	private RoundImageView photoView;
	private DisplayImageOptions imageOptions;

	// 照片相关设置
	private View photoPopupView;
	PopupWindow photoPopup;
	private LinearLayout headerPopupLayout;
	private TextView pictureTipView;
	private LinearLayout localPhotoLayout, takePhotoLayout;

	// 图片路径
	private Uri photoUri;
	/**
	 * Starts empty. The register click refuses to request a code while this is blank, which makes
	 * a photo mandatory.
	 */
	private String headerPath = "";
	private RefreshImageReceiver refreshReceiver = null;

	/**
	 * Reacts only to the "refresh_homepage_image" action. If the "refresh_image" extra is null, it
	 * is ignored and the previous headerPath and picture stay.
	 */
	class RefreshImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_homepage_image")) {
				String imgPath = intent.getExtras().getString("refresh_image");
				if (imgPath != null) {
					headerPath = imgPath;
					loadImage(RegisterActivity.this, false, "file:///" + headerPath,
							photoView, ImageLoader.getInstance(), imageOptions);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		
		refreshReceiver = new RefreshImageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_homepage_image");
		// The receiver stays registered for the whole life of the screen and is removed in
		// onDestroy.
		CommonHelper.getInstance().registerReceiver(this, refreshReceiver, intentFilter);

		// 初始化图片设置
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer is restarted with the remaining time, ticking every 1000, only when a stored
		// time exists and is not 60001, the full length given to a fresh timer below. A missing
		// entry or 60001 takes the else branch.
		if (AppState.countdownTimeLeft.get("countdown") != null && AppState.countdownTimeLeft.get("countdown") != 60001) {
			// 用剩余时间重新启动倒计时
			sendCodeTimer = new TextCountDownTimer(AppState.countdownTimeLeft.get("countdown"), 1000, sendCodeButton, R.string.sendbut);

			// 取消旧的
			if (AppState.countdownTimers.get("countdown") != null) {
				// The timer left in countdownTimers by an earlier send still ticks on the same
				// button. It is cancelled so that two timers do not write to the label together.
				AppState.countdownTimers.get("countdown").cancel();
			}
			// 倒计时
			sendCodeTimer.start();
		} else {
			// This idle timer is not started here; onDataUpdated starts it after a successful
			// request. Because onResume always follows onCreate, the timer made in initViews is
			// always replaced.
			sendCodeTimer = new TextCountDownTimer(60001, 1000, sendCodeButton, R.string.or_create_account);
		}
	}
	
	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	  unregisterReceiver(refreshReceiver);
	}

	/**
	 * The tip line is built as plain text, then the policy span, " ", the "and" string, " ", and
	 * the terms span. The LinkMovementMethod set at the end is what lets the two spans receive
	 * taps.
	 */
	protected void initViews() {
		//验证码提示文字
		tipView = (TextView) this.findViewById(R.id.register_tip);
		tipView.setText(getString(R.string.login_account_tip));
		SpannableString pp = new SpannableString(getString(R.string.privacypolicy));
		// The span covers the whole policy string, from 0 to its length, so every character of it
		// is clickable.
		pp.setSpan(new PrivacyPolicyLinkSpan(this),0,getString(R.string.privacypolicy).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.append(" ");
		tipView.append(pp);
		tipView.append(" ");
		tipView.append(getResources().getString(R.string.and));
		SpannableString tos = new SpannableString(getString(R.string.terms_of_service));
		tos.setSpan(new TermsOfServiceLinkSpan(this),0,getString(R.string.terms_of_service).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.append(" ");
		tipView.append(tos);
		tipView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// 个人照片
		photoView = (RoundImageView) this.findViewById(R.id.rv_photo);
		photoView.setOnClickListener(this);
		
		//用户名相关设置
		userNameEdit = (EditText) this.findViewById(R.id.edt_user_name);
		passwordEdit= (EditText) this.findViewById(R.id.edt_password);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.edt_password_again);
        // The user name is the phone number, so a phone keypad is used; its text is later sent as
        // user_phone.
        userNameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		//下一步相关设置
		sendCodeButton = (TextView) this.findViewById(R.id.tv_register);
		sendCodeButton.setOnClickListener(this);
		
		//登录相关设置
		loginButton = (TextView) this.findViewById(R.id.tv_login);
		loginButton.setOnClickListener(this);
				
		//计时器初始化
		sendCodeTimer = new TextCountDownTimer(sendCodeButton);
	}

	/**
	 * Handles the activity's own views and also the popup's two rows, because showPhotoPopup
	 * registers this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rv_photo:
				showPhotoPopup();
				hideKeyboard();
				break;
			case R.id.tv_register:
				hideKeyboard();

				//如果头像路径为空，弹出提示
				if (headerPath.trim().equals("")) {
					this.showToast(R.string.header_empter_tip);
					break;
				}

				if (checkInput()) {
					requestVerifyCode();
				}
				break;
			case R.id.tv_login:
				this.finish();
				break;
			case R.id.ll_takephoto:
				// The capture always goes to the same header/header.jpg path, so each new photo
				// overwrites the last. The parent folders are created first so the file URI handed
				// to the camera points into an existing directory.
				File picturePath = new File(AppConfig.SD_CARD_PATH +
						getString(R.string.dir) + getString(R.string.img_dir)
						+ "/" + "header" + "/" + "header.jpg");
				if (!picturePath.getParentFile().exists()) {
					picturePath.getParentFile().mkdirs();
				}
				photoUri = Uri.fromFile(picturePath);
				Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
				// The same request code is matched in onActivityResult, which forwards the capture
				// to the clipping screen.
				startActivityForResult(cameraintent, BroadcastActions.REQUEST_CODE_1112);

				photoPopup.dismiss();
				break;
			case R.id.ll_local_photo:
				// The picker is told the image is a "personal_header".
				Bundle b = new Bundle();
				b.putString("photo_type", "personal_header");
				openActivity(LocalPhotoActivity.class, b);
				photoPopup.dismiss();;
				break;
			default:
				break;
		}
	}
	

	/**
	 * 校验输入
	 */
	private boolean checkInput() {
		// Each validator returns true when its field fails. The || chain stops at the first
		// failure, so later checks are not evaluated. The order is phone empty, phone length,
		// password empty, password shorter than 8, and password and confirmation mismatch.
		if (InputValidator.getInstance().checkEmpty(this, userNameEdit, getString(R.string.hit_user_phone))
				|| InputValidator.getInstance().checkPhoneLength(this, userNameEdit, getString(R.string.hit_user_phone))
				|| InputValidator.getInstance().checkEmpty(this, passwordEdit, getString(R.string.password))
				|| InputValidator.getInstance().checkMinLength(this, passwordEdit, 8, getString(R.string.password))
				|| InputValidator.getInstance().checkMatch(this, passwordEdit, confirmPasswordEdit)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the body with the raw phone text, type "1" and metos "get_verify". This screen reacts
	 * to replies in onDataUpdated and onDataError.
	 */
	private void requestVerifyCode() {
		WP_User wp_user = new WP_User();
		wp_user.setUser_phone(userNameEdit.getText().toString());
		wp_user.setType("1");
		HashMap<String,Object> mapParam = new HashMap<String, Object>();
		mapParam.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		mapParam.put("datas",wp_user);
		mapParam.put("metos","get_verify");
		postJson("/api/get_verify",mapParam,true);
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
				if(resp.getSuccess()){
					Bundle b = new Bundle();
					b.putString("phone", userNameEdit.getText().toString().trim());
					b.putString("psw", passwordEdit.getText().toString().trim());
					b.putString("header", headerPath);
					b.putInt("type", 1);
					openActivity(RegisterAuthCodeActivity.class, b);
					overridePendingTransition(-1, -1);
					sendCodeTimer.start();
					// Stored under "countdown" so a later onResume can cancel this timer before
					// starting a replacement on the same button.
					AppState.countdownTimers.put("countdown", sendCodeTimer);
				}else{
					// Picks the server's English message when the helper's language code is
					// exactly "en", otherwise the default message.
					if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
						setUserAccount(resp.getMsg_en());
					} else {
						setUserAccount(resp.getMsg());
					}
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
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply closes this screen. Returning true consumes the key, so the base handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *  显示相片操作Popup
	 */
	private void showPhotoPopup() {
		// The popup views are inflated and wired only on the first call; later calls reuse them
		// and only replay the animations and show the popup again.
		if (photoPopupView == null) {
			photoPopupView = View.inflate(context,
					R.layout.user_change_popup_menu, null);
			localPhotoLayout = (LinearLayout) photoPopupView
					.findViewById(R.id.ll_local_photo);
			takePhotoLayout = (LinearLayout) photoPopupView
					.findViewById(R.id.ll_takephoto);
			headerPopupLayout = (LinearLayout) photoPopupView
					.findViewById(R.id.ll_header_popup);
			pictureTipView = (TextView) photoPopupView
					.findViewById(R.id.tv_picture_tip);
			pictureTipView.setVisibility(View.GONE);

			// 设置按钮监听
			localPhotoLayout.setOnClickListener(this);
			takePhotoLayout.setOnClickListener(this);

			LinearLayout backPopup = (LinearLayout) photoPopupView
					.findViewById(R.id.ll_comment_cancle);
			backPopup.setOnClickListener(new RegisterDismissClickListener(this));
		}
		// 显示动画
		headerPopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		headerPopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The PopupWindow is also created once. It fills the screen and is focusable and
		// outside-touchable.
		if (photoPopup == null) {
			photoPopup = new PopupWindow(context);
			photoPopup.setWidth(LayoutParams.MATCH_PARENT);
			photoPopup.setHeight(LayoutParams.MATCH_PARENT);
			photoPopup.setBackgroundDrawable(new BitmapDrawable());
			photoPopup.setFocusable(true);
			photoPopup.setOutsideTouchable(true);
		}

		photoPopup.setContentView(photoPopupView);
		// photoView only supplies the window to attach to; the full-size popup is placed with
		// bottom gravity at offset 0, 0.
		photoPopup.showAtLocation(photoView, Gravity.BOTTOM, 0, 0);
		photoPopup.update();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取照相的路径，进入裁剪画面
		if (requestCode == BroadcastActions.REQUEST_CODE_1112 && resultCode == RESULT_OK && photoUri != null) {
			Bundle b = new Bundle();
			b.putString("Imagepath", photoUri.toString());
			b.putString("photo_type", "personal_header");
			openActivity(ClipImageActivity.class, b);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press down, the keyboard is hidden when the focused view is an EditText and the
        // press lands outside it. super is still called, so the touch is delivered normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            // Example: an EditText at window position (40, 300) that is 200 by 50 gives right 240
            // and bottom 350. A touch at (100, 320) is inside and returns false, while (100, 400)
            // is outside and returns true. Because the comparisons are strict, a touch exactly on
            // an edge counts as outside.
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	
    public String getLanguageCode() {
		// The TW country check runs before the language check, so zh_TW gives "zh-Hant", any other
		// "zh" gives "zh-Hans", and every other locale returns its bare language code, such as
		// "en".
		if (Locale.getDefault().getCountry().equals("TW")) {
			return "zh-Hant";
		} else {
			if (Locale.getDefault().getLanguage().equals("zh")) {
				return "zh-Hans";
			} else {
				return Locale.getDefault().getLanguage();
			}
		}
	}
    
	/**
	 * A null token, such as when no view has focus, skips the call. The flag 2 is
	 * InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    token, 2);
        }
    }
}
