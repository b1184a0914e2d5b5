/*
 * Shows one user's profile and lets the signed-in user edit and save their own. initViews picks
 * the user from AppState.currentUser or from a JSON extra, and fillProfile copies the fields into
 * views, with red hints on empty fields of one's own profile and "---" on someone else's. Gender,
 * relationship and location share one wheel popup, and pickerType decides how onChanged reads the
 * wheels and how tv_finish applies the choice; birthday uses its own popup and WheelMain. Saving
 * may check the nickname first, then posts the form, and onDataUpdated routes each reply by its
 * metos value. A new portrait comes in as a local path through the "refresh_homepage_image"
 * broadcast, and onResume uploads it on a worker thread that reports to UploadResultHandler.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import area.wheel.widget.OnWheelChangedListener;
import area.wheel.widget.WheelView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.model.CityModel;
import com.Alnolio.wepost.model.ProfileQuestionIndex;
import com.Alnolio.wepost.model.ProvinceModel;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.RegionXmlHandler;
import com.alibaba.fastjson.JSON;
import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 编辑个人信息
 */
public class EditProfileActivity extends BaseActivity implements
		OnItemClickListener, OnWheelChangedListener, WheelMain.OnTimeChangeListener {

      
	/**
	 * Codes stored in pickerType and passed to showPickerPopup; onChanged and the tv_finish branch
	 * switch on them, and any other value falls through without effect.
	 */
	private static final int RELATIONSHIP_PICKER = 1;
	private static final int GENDER_PICKER = 2;
	private static final int LOCATION_PICKER = 3;
    /**
     * 用户对象
     */
	private WP_User user;
  
    /**
     * 跳转过来的页面类型
     */
	private String pageType;
   
	/**
	 * Filled from AppState.profileQuestionIndex in handleQuestionIndex to decide which section
	 * button to click on open.
	 */
	private ProfileQuestionIndex questionIndex;
   
    /**
     * 头部布局
     */
	private LinearLayout headerLayout;
    
	/**
     * 头像按钮
     */
	private RoundImageView headerImage;
  
	/**
     * wheel view 1
     */
	private WheelView firstWheel;
   
	/**
     * wheel view 2
     */
	private WheelView secondWheel;
	
	/**
	 * 滚轮可选项
	 */
	private String[] options;
	
	/**
	 * 被选择的值
	 */
	private String selectedValue;
	
	/**
	 * 弹出层布局
	 */
	private View popupView;
	
	/**
	 * 弹出布局
	 */
	private View pickerView;
	
	/**
	 * 弹出
	 */
	private PopupWindow pickerPopup;
	/**
	 * Popup for the birthday wheel, created on first use and reused; its content view is replaced
	 * by a freshly inflated layout on each opening.
	 */
	private PopupWindow timePopup;
	
	/**
	 * 拾取的类型
	 */
	private int pickerType;
	
	/**
	 * Hidden, together with the avatar and id row, when the profile belongs to someone else.
	 */
	private View divider;
	
    /**
     * 省份数据
     */
	private String[] provinces;
  
	/**
     * 城市数据
     */
	private Map<String, String[]> cityMap = new HashMap<String, String[]>();
 
    /**
     * 当前选择的省份
     */
	private String selectedProvince;
	/**
     * 当前选择的城市
     */
	private String selectedCity;
   
	/**
	 * Province and city joined by a comma, e.g. "A,B"; this form is what submitProfile sends and
	 * what is stored back into AppState, while locationView shows the two parts without the comma.
	 * It starts as "" so a user with no city submits an empty string.
	 */
	private String userCity = "";
 
	/**
	 * userCity split on commas: index 0 is matched against provinces and index 1, when present,
	 * against that province's cities; it stays null when the user has no city, which sends
	 * selectCurrentCity to its default branch.
	 */
	private String[] userCityParts;
	/**
	 * 生日滚轮
	 */
	private Button cancelButton;
	/**
	 * Birthday wheel buttons; their ids btn_cancel and btn_finish keep them apart from tv_cancel
	 * and tv_finish of the shared picker popup in onClick.
	 */
	private Button finishButton;
	/**
	 * Rebuilt on each birthday opening in initBirthdayPicker; its getTime value is copied into
	 * birthdayText.
	 */
	WheelMain dateWheel;
	/**
	 * Same pattern that initBirthdayPicker checks with JudgeDate before parsing the current
	 * birthday text.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 文本视图
	 */
	private TextView wepostIdView;
	
	private TextView editHeadView;
	private TextView genderView;
	private TextView birthdayView;
	private TextView relationshipView;
	private TextView locationView;
	private TextView collegeView;
	/**
	 * Cancel and finish labels of the shared wheel popup; rebound on each showPickerPopup because
	 * the popup layout is inflated anew every time.
	 */
	private TextView cancelView;
	private TextView finishView;
	private TextView wheelTitle;
	
	/**
	 * 编辑文本
	 */
	private EditText nicknameEdit;
	private EditText aboutEdit;
	
	/**
	 * For another user's profile these show "---" only when both the lock and status flags of the
	 * matching field are 1.
	 */
	private EditText phoneEdit;
	private EditText mailEdit;
	private EditText wechatEdit;
	
	/**
	 * 线性布局
	 */
	private LinearLayout genderLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout relationshipLayout;
	private LinearLayout locationLayout;
	private LinearLayout collegeLayout;
	private LinearLayout pickerLayout;
	private LinearLayout wepostIdLayout;
	private LinearLayout birthdayPickerLayout;

	/**
	 * Pending birthday chosen on the wheel; it reaches birthdayView only when btn_finish is
	 * pressed, so cancelling leaves the shown date unchanged while this value keeps the last wheel
	 * position.
	 */
	private String birthdayText;
	/**
	 * Value of the "tag" extra; when it is "CollegeFragment" a successful save also sets
	 * RESULT_COLLEGE_SAVED as this activity's result.
	 */
	private String fromTag;
	
	/**
	 * Header photo popup layout, inflated once by showHeaderPopup and reused; the views below are
	 * looked up from it at that time.
	 */
	private View deletePopupView;
	private TextView tipView;
	private TextView attentionView;
	private TextView codeView;
	
	/**
	 * Row with id ll_attention, which onClick treats as the take-photo choice; ll_delete_xun opens
	 * the local photo picker.
	 */
	private LinearLayout attentionLayout;
	private LinearLayout deleteXunLayout;
	private LinearLayout deletePopupLayout;
	
	PopupWindow headerPopup;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT so the photo is written to the fixed
	 * header.jpg path.
	 */
	private Uri imageUri;
	/**
	 * Path received through the homepage broadcast; onResume uploads only when this is non-null.
	 */
	private String localImagePath;
	
	/**
	 * Created lazily in onResume, on the main thread, so with the no-argument constructor its
	 * messages are handled on the main looper where views may be touched.
	 */
	private UploadResultHandler uploadHandler;
	private HomepageImageReceiver homepageReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		initViews();
		// initViews must run first because it sets pageType; the question-index jump only happens
		// for one's own profile with a "flag" extra of 0, and a missing flag reads as -1 and skips
		// it.
		if (pageType.equals("current_user") && getIntent().getIntExtra("flag", -1) == 0) {
			handleQuestionIndex();
		}
		// Receiver for the local portrait path; it is unregistered in onDestroy.
		homepageReceiver = new HomepageImageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_homepage_image");
		// 注册刷新首页的receiver
		CommonHelper.getInstance().registerReceiver(this, homepageReceiver, filter);
	}
	/**
	 * 初始化各种视图
	 */
	private void initViews() {
		// The extras and their "Type" value must be present, since pageType.equals is called on
		// the result here and in onCreate and fillProfile.
		Bundle new_name = getIntent().getExtras();
		pageType = new_name.getString("Type");
		// 判断当前的用户对象
		if (pageType.equals("current_user")) {
			// For one's own profile the edited object is the shared AppState.currentUser reference
			// itself.
			user = AppState.currentUser;
		} else { // 当前用户是别人
			String userInfo = new_name.getString("userInfo");
			// Someone else's profile arrives as a JSON string in the "userInfo" extra and is
			// parsed with fastjson.
			user = JSON.parseObject(userInfo, WP_User.class);
		}
		// 获得fromTag
		fromTag = new_name.getString("tag");
		// 初始化标题
		initTitleBar();
		// 初始化控件
		divider = findViewById(R.id.line);
		// All views must be bound before fillProfile runs at the end of this method, because it
		// writes into them directly.
		headerLayout = (LinearLayout) findViewById(R.id.ll_header);
		wepostIdLayout = (LinearLayout) findViewById(R.id.ll_wepost_id);
		wepostIdView = (TextView) findViewById(R.id.tv_wepostID);
		editHeadView = (TextView)findViewById(R.id.tv_edit_head);
		genderView = (TextView) findViewById(R.id.tv_gender);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		relationshipView = (TextView) findViewById(R.id.tv_relationship);
		locationView = (TextView) findViewById(R.id.tv_location);
		collegeView = (TextView) findViewById(R.id.tv_college);
		nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
		aboutEdit = (EditText) findViewById(R.id.edt_about);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		mailEdit = (EditText) findViewById(R.id.edt_mail);
		wechatEdit = (EditText) findViewById(R.id.edt_wechat);
		genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
		birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		relationshipLayout = (LinearLayout) findViewById(R.id.ll_relationship);
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		collegeLayout = (LinearLayout) findViewById(R.id.ll_college);
		headerImage = (RoundImageView) findViewById(R.id.iv_header);
		// 设置监听器
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		relationshipLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		collegeLayout.setOnClickListener(this);
		editHeadView.setOnClickListener(this);
		// 填充用户资料
		fillProfile();
	}
	
	/**
	 * 提交个人信息
	 */
	private void submitProfile() {
		// Builds a fresh request object carrying only the token and id of the signed-in user plus
		// the form values, so fields not on this form are not sent; this local name hides the user
		// field.
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		try {
			// The nickname is URL-encoded as UTF-8 for the request; if that encoding is reported
			// unsupported the trimmed raw text is sent instead.
			user.setUser_nickname(URLEncoder.encode(nicknameEdit.getText()
					.toString().trim(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			user.setUser_nickname(nicknameEdit.getText().toString().trim());
		}
		// Gender is read back by comparing the shown text with the localized male and female
		// strings, giving "1" or "0"; if neither matches, sex is left unset in the request.
		if (genderView.getText().equals(getString(R.string.male))) { 
                // 男性
			user.setUser_sex("1");
		} else if (genderView.getText().equals(getString(R.string.female))) { 
               // 女性
			user.setUser_sex("0");
		}
		user.setUser_about(aboutEdit.getText().toString().trim());
		user.setUser_birthday(birthdayView.getText().toString().trim());
		user.setUser_love(relationshipView.getText().toString().trim());
		// The comma-joined userCity is sent rather than locationView's text, because the view
		// drops the comma.
		user.setUser_city(userCity);
		user.setUser_college(collegeView.getText().toString().trim());
		user.setUser_phonenum(phoneEdit.getText().toString().trim());
		user.setUser_email(mailEdit.getText().toString().trim());
		user.setUser_wechat(wechatEdit.getText().toString().trim());
		// The request body has the keys "userinfo", "datas" and "metos"; the reply's metos value
		// is what onDataUpdated uses to tell this save from the nickname check.
		HashMap<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		userMap.put("datas", user);
		userMap.put("metos", "all_uinfo_upd");
		postJson("/api/all_uinfo_upd", userMap, true);
	}
    /**
     * 检查昵称 
     */
	private void checkNickname(String nickname) {
		// The test reads the edit box again rather than the argument; for an empty trimmed
		// nickname it only shows a toast and sends nothing.
		if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
			showLongToast(getString(R.string.nickname) + getString(R.string.not_null));
		} else {
			// Loading shown here is hidden in onDataUpdated when the reply arrives.
			showLoading();
			WP_User user = new WP_User();
			// Unlike submitProfile, the nickname is sent here without URL encoding.
			user.setUser_nickname(nickname);
			HashMap<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			userMap.put("datas", user);
			userMap.put("metos", "check_nickname");
			postJson("/api/check_nickname", userMap, false);
		}
	}
	
	@Override
	public void onDataUpdated(String response) {
		// Replies are ignored once the activity is finishing; both branches below also require a
		// non-empty datas field before acting.
		super.onDataUpdated(response);
		if (!isFinishing()) {
			hideLoading();
			if (CommonHelper.getInstance().isSuccessResponse(response)) {
				Result result = JSON.parseObject(response, Result.class);
				if (result != null) {
					if (!TextUtils.isEmpty(result.getDatas())) {
						// A successful nickname check goes straight on to submitProfile, so a
						// changed nickname costs two requests, each routed back here by its metos.
						if (result.getMetos().equals("check_nickname")) {
							if (result.getSuccess()) {
								submitProfile();
							} else {
								showToast(R.string.nickname_has_been_use);
							}
						} else if (result.getMetos().equals("all_uinfo_upd")) {
							// After a successful save, the form values are copied into
							// AppState.currentUser with the same rules as submitProfile; the
							// nickname is stored plainly while the request carried it encoded. A
							// failed save only hides the loading indicator.
							if (result.getSuccess()) {
								AppState.currentUser.setUser_nickname(nicknameEdit
										.getText().toString().trim());
								if (genderView.getText().equals(
										getString(R.string.male))) { // 男性
									AppState.currentUser.setUser_sex("1");
								} else if (genderView.getText().equals(
										getString(R.string.female))) { // 女性
									AppState.currentUser.setUser_sex("0");
								}
								AppState.currentUser.setUser_about(aboutEdit.getText()
										.toString().trim());
								AppState.currentUser.setUser_birthday(birthdayView
										.getText().toString().trim());
								AppState.currentUser.setUser_love(relationshipView
										.getText().toString().trim());
								AppState.currentUser.setUser_city(userCity);
								AppState.currentUser.setUser_college(collegeView
										.getText().toString().trim());
								AppState.currentUser.setUser_phonenum(phoneEdit.getText()
										.toString().trim());
								AppState.currentUser.setUser_wechat(wechatEdit.getText()
										.toString().trim());
								AppState.currentUser.setUser_email(mailEdit.getText()
										.toString().trim());
								// The updated user is saved as JSON in the preference store so the
								// change survives a restart.
								MyApplication.getInstance().getPreferenceStore()
										.setUser(JSON.toJSONString(AppState.currentUser));
								if (fromTag != null) {
									if (fromTag.equals("CollegeFragment")) {
										setResult(CollegeTabFragment.RESULT_COLLEGE_SAVED, new Intent(this,
												CollegeTabFragment.class));
									}
								}
								// An empty-extras "user_data_change" broadcast tells other screens
								// the profile changed before this screen closes.
								Intent intent = new Intent("user_data_change");
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								sendBroadcast(intent);
								finish();
							}
						}
					}
				}
			} else {
				// Any response that CommonHelper does not treat as a success shows the generic
				// custom toast.
				showCustomToast();
			}
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	@Override
	public void initTitleBar() {
		// The right title button is labelled save; its click reaches the btn_right branch of
		// onClick.
		super.initTitleBar();
		titleText.setText(getString(R.string.personal_info).toUpperCase());
		btnRight.setText(getString(R.string.save_file));
	}
    
	/***
	 * 填充用户资料
	 */
	private void fillProfile() {
		// The profile counts as one's own when its user id equals that of AppState.currentUser;
		// otherwise the avatar, edit link, id row and divider are hidden.
		if (!user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			headerImage.setVisibility(View.GONE);
			editHeadView.setVisibility(View.GONE);
			wepostIdLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			BaseActivity.loadImage(getApplicationContext(), false,
					AppState.currentUser.getUser_album_small(), headerImage);
			if (!TextUtils.isEmpty(user.getUser_name())) {
				wepostIdView.setText(user.getUser_name());
			}
		}
		// The stored city is comma-joined and shown with commas removed, e.g. "A,B" becomes "AB";
		// it is also split into userCityParts for preselecting the location wheels.
		if (!TextUtils.isEmpty(user.getUser_city())) {
			locationView.setText(user.getUser_city() == null ? ""
					: user.getUser_city().replace(",", ""));
			userCity = user.getUser_city();
			userCityParts = user.getUser_city().split(",");
		} else {
			// This pattern repeats for each field below: an empty field on one's own profile gets
			// a red hint prompting an edit, and on another's profile shows "---".
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				locationView.setHint(R.string.edit_location);
				locationView
						.setHintTextColor(getResources().getColor(R.color.light_red));
				locationView.setText("");
			} else {
				locationView.setText("---");
			}
		}
		if (!TextUtils.isEmpty(user.getUser_college())) {
			collegeView.setText(user.getUser_college());
			collegeView.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				collegeView.setHint(R.string.edit_alma_mater);
				collegeView.setHintTextColor(getResources().getColor(
						R.color.light_red));
				collegeView.setText("");
			} else {
				collegeView.setText("---");
			}
		}
		// The about text is URL-decoded and then run through ExpressionManager so expression codes
		// display at text_size_first size.
		if (!TextUtils.isEmpty(user.getUser_about())) {
			aboutEdit.setText(ExpressionManager.getInstance().parseExpressions(context,
					CommonHelper.getInstance().urlDecode(user.getUser_about()),
					R.dimen.text_size_first));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				aboutEdit.setHint(R.string.introduce_yourself);
				aboutEdit.setHintTextColor(getResources().getColor(
						R.color.light_red));
				aboutEdit.setText("");
			} else {
				aboutEdit.setText("---");
			}
		}
		if (!TextUtils.isEmpty(user.getUser_love())) {
			relationshipView.setText(user.getUser_love());
			relationshipView.setTextColor(getResources().getColor(
					R.color.filter_text_color));
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				relationshipView.setHint(R.string.edit_relationships);
				relationshipView.setHintTextColor(getResources().getColor(
						R.color.light_red));
				relationshipView.setText("");
			} else {
				relationshipView.setText("---");
			}
		}
		// The nickname watcher is attached only on one's own profile and before setText, so the
		// loaded nickname also passes through it.
		if (!TextUtils.isEmpty(user.getUser_nickname())) {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				nicknameEdit.addTextChangedListener(new NicknameWatcher());
			}
			nicknameEdit.setText(user.getUser_nickname());
		} else {
			nicknameEdit.setText("---");
		}
		// Puts the cursor after the last character of whatever nickname text is now shown.
		nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
		// Only "0" means female; null and every other value show male.
		if (user.getUser_sex() != null && user.getUser_sex().equals("0")) { // 女性
			genderView.setText(R.string.female);
		} else { // 男性
			genderView.setText(R.string.male);
		}
		if (!TextUtils.isEmpty(user.getUser_age())) {
			birthdayView.setText(user.getUser_age());
		} else {
			birthdayView.setText("---");
		}
		if (!TextUtils.isEmpty(user.getUser_birthday())) {
			birthdayView.setText(user.getUser_birthday());
			// Seeds the pending birthday with the stored one so btn_finish keeps it when the wheel
			// is not moved.
			birthdayText = user.getUser_birthday();
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				birthdayView.setHint(R.string.edit_relationships);
				birthdayView.setHintTextColor(getResources().getColor(
						R.color.light_red));
				birthdayView.setText("");
			} else {
				birthdayView.setText("---");
			}
		}
		if (!TextUtils.isEmpty(user.getUser_email())) {
			mailEdit.setText(user.getUser_email());
		} else {
			if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
				mailEdit.setHint(R.string.edit_mail);
				mailEdit.setHintTextColor(getResources().getColor(
						R.color.light_red));
				mailEdit.setText("");
			} else {
				mailEdit.setText("---");
			}
		}
		// Phone and wechat on one's own profile show the value or a red hint; on another's profile
		// they show "---" only when both lock and status flags are 1, and the stored value
		// otherwise.
		if (pageType.equals("current_user")) {
			if (!TextUtils.isEmpty(user.getUser_phonenum())) {
				phoneEdit.setText(user.getUser_phonenum());
				phoneEdit.setTextColor(getResources().getColor(
						R.color.filter_text_color));
			} else {
				phoneEdit.setHint(R.string.edit_phone_num);
				phoneEdit.setHintTextColor(getResources().getColor(
						R.color.light_red));
				phoneEdit.setText("");
			}
		} else {
			if (user.getPhonenum_islock() == 1 && user.getPhone_status() == 1) {
				phoneEdit.setText("---");
			} else {
				phoneEdit.setText(user.getUser_phonenum());
			}
		}
		if (pageType.equals("current_user")) {
			if (!TextUtils.isEmpty(user.getUser_wechat())) {
				wechatEdit.setText(user.getUser_wechat());
				wechatEdit.setTextColor(getResources().getColor(
						R.color.filter_text_color));
			} else {
				wechatEdit.setHint(R.string.edit_wechat);
				wechatEdit.setHintTextColor(getResources().getColor(
						R.color.light_red));
				wechatEdit.setText("");
			}
		} else {
			if (user.getWechat_islock() == 1 && user.getWechat_status() == 1) {
				wechatEdit.setText("---");
			} else {
				wechatEdit.setText(user.getUser_wechat());
			}
		}
	}
	
	/**
	 * Maps the stored question index to a section button and feeds it to onClick as if tapped;
	 * WECHAT and PHONE_NUM share one button, as do NICKNAME, SEX, AGE and BIRTHDAY, and a null
	 * index does nothing.
	 */
	private void handleQuestionIndex() {
		questionIndex = AppState.profileQuestionIndex;
		if (questionIndex != null) {
			switch (questionIndex) {
			case CITY:
				onClick(findViewById(R.id.btn_location));
				break;
			case WECHAT:
			case PHONE_NUM:
				onClick(findViewById(R.id.btn_contact));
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
			case NICKNAME:
			case SEX:
			case AGE:
			case BIRTHDAY:
				onClick(findViewById(R.id.btn_basic));
				break;
			case COLLEGE:
				onClick(findViewById(R.id.btn_graduate));
				break;
			}
		}
	}
	
	/**
	 * Inflates a new birthday layout on every call and sets birthdayPickerLayout, which
	 * initBirthdayPicker then needs, so this must run first.
	 */
	private void showTimePicker(LinearLayout layout) {
		pickerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_timepicker, null);
		
		// 获取视图
		cancelButton = (Button) pickerView.findViewById(R.id.btn_cancel);
		finishButton = (Button) pickerView.findViewById(R.id.btn_finish);
		birthdayPickerLayout = (LinearLayout) pickerView.findViewById(R.id.ll_birthday_wheel);
        // 设置监听器
		cancelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		pickerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		birthdayPickerLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_in));
		// 设置弹出窗口
		if (timePopup == null) {
			timePopup = new PopupWindow(getApplicationContext());
			timePopup.setWidth(LayoutParams.MATCH_PARENT);
			timePopup.setHeight(LayoutParams.MATCH_PARENT);
			// The empty background drawable together with outside-touchable lets a touch outside
			// the popup dismiss it.
			timePopup.setBackgroundDrawable(new BitmapDrawable());
			timePopup.setFocusable(true);
			timePopup.setOutsideTouchable(true);
		}
		// A new content view is set each time because the layout was freshly inflated above.
		timePopup.setContentView(pickerView);
		timePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		timePopup.update();
	}
	
	/**
	 * 显示弹出窗口
	 */
	private void showPickerPopup(LinearLayout layout, int type) {
		// Inflates a fresh popup on every opening, so the wheels get new adapters and listeners
		// for the requested type and no earlier state carries over.
		popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_relationship, null);
		pickerLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
		wheelTitle = (TextView) popupView.findViewById(R.id.tv_wheel_title);
		firstWheel = (WheelView) popupView.findViewById(R.id.wl_emotion);
		secondWheel = (WheelView) popupView.findViewById(R.id.wl_emotion2);
		cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
		finishView = (TextView) popupView.findViewById(R.id.tv_finish);
		// 设置监听器
		cancelView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		popupView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		pickerLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in));
		switch (type) {
		case RELATIONSHIP_PICKER: // 关系滚轮
			wheelTitle.setText(getString(R.string.relationship_status));
			// Relationship choices; index 0, single_state, is also what tv_finish falls back to
			// when the wheel was never moved.
			options = new String[] { getString(R.string.single_state),
					getString(R.string.contact_ing),
					getString(R.string.married),
					getString(R.string.relation_status), "---" };
			initFirstWheel();
			break;
		case GENDER_PICKER: // 性别滚轮
			wheelTitle.setText(getString(R.string.tv_sex));
			options = new String[] { getString(R.string.male),
					getString(R.string.female) };
			initFirstWheel();
			break;
		case LOCATION_PICKER: // 位置滚轮
			wheelTitle.setText(getString(R.string.address));
			// Only the location picker uses the second wheel; tv_finish hides it again.
			secondWheel.setVisibility(View.VISIBLE);
			initLocationWheels();
			bindWheelListeners();
			break;
		default:
			break;
		}
		// 初始化弹出窗口
		if (pickerPopup == null) {
			pickerPopup = new PopupWindow(getApplicationContext());
			pickerPopup.setWidth(LayoutParams.MATCH_PARENT);
			pickerPopup.setHeight(LayoutParams.MATCH_PARENT);
			pickerPopup.setBackgroundDrawable(new BitmapDrawable());
			pickerPopup.setFocusable(true);
			pickerPopup.setOutsideTouchable(true);
		}
		// Centered with MATCH_PARENT size, so the anchor layout only supplies the window to attach
		// to.
		pickerPopup.setContentView(popupView);
		pickerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		pickerPopup.update();
	}
	/**
	 * 初始化轮子
	 */
	private void initFirstWheel() {
		// Fills the first wheel from options with five visible rows and routes its changes to
		// onChanged, which reads options by the current index.
		firstWheel.setViewAdapter(new area.wheel.widget.adapters.ArrayWheelAdapter<
				String>(this, options));
		firstWheel.setVisibleItems(5);
		firstWheel.addChangingListener(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the ids below add this screen's own handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_cancel:
			// Cancelling the birthday wheel only dismisses it; birthdayView keeps its earlier
			// text.
			if (timePopup != null) {
				timePopup.dismiss();
			}
			break;
		case R.id.btn_finish:
			// Shows the pending birthday from birthdayText, which onTimeChanged or
			// initBirthdayPicker last set.
			birthdayView.setText(birthdayText);
			if (timePopup != null) {
				timePopup.dismiss();
			}
			break;
		case R.id.tv_edit_head:
			hideKeyboard();
			showHeaderPopup("change_header");
			break;
		case R.id.ll_gender: // 打开性别弹出窗口
			// Clearing the choice lets tv_finish apply its default when the wheel is not moved;
			// gender and location use the relationship row only as an anchor.
			selectedValue = "";
			hideKeyboard();
			pickerType = GENDER_PICKER;
			showPickerPopup(relationshipLayout, GENDER_PICKER);
			break;
		case R.id.ll_birthday:
			// 打开生日弹出窗口
			hideKeyboard();
			// showTimePicker creates birthdayPickerLayout, which initBirthdayPicker hands to
			// WheelMain, so the order matters.
			showTimePicker(birthdayLayout);
			initBirthdayPicker();
			break;
		case R.id.ll_relationship: // 打开关系弹出窗口
			selectedValue = "";
			hideKeyboard();
			pickerType = RELATIONSHIP_PICKER;
			showPickerPopup(relationshipLayout, RELATIONSHIP_PICKER);
			break;
		case R.id.ll_location: // 打开位置弹出窗口
			selectedValue = "";
			hideKeyboard();
			pickerType = LOCATION_PICKER;
			showPickerPopup(relationshipLayout, LOCATION_PICKER);
			break;
		case R.id.ll_college: // 打开高校
			hideKeyboard();
			Intent intent = new Intent(this, EditCollegeActivity.class);
			// Request code 1 goes out, while onActivityResult keys on a result code of 1 carrying
			// the chosen college.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_attention:
			// 更换头像
			headerPopup.dismiss();
			// The camera writes to header.jpg under the app's image directory on external storage;
			// the parent folders are created first so the camera has a place to write.
			File file = new File(AppConfig.SDCARD_ROOT + getString(R.string.dir) 
					+ getString(R.string.img_dir)+"/header"+"/"+"header.jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			imageUri = Uri.fromFile(file);
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent2, BroadcastActions.TAKE_PICTURE);
			break;
		// Opens the local photo picker tagged "personal_header"; the chosen path comes back
		// through the refresh_homepage_image broadcast.
		case R.id.ll_delete_xun:
			headerPopup.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("photo_type", "personal_header");
			openActivity(LocalPhotoActivity.class, bundle);
			break;
		case R.id.btn_right:
			// 提交个人资料
			String nickname = nicknameEdit.getText().toString().trim();
			// 判断文本框
			if (TextUtils.isEmpty(nickname)) {
				showLongToast(getString(R.string.nickname) + getString(R.string.not_null));
			} else {
				// The server nickname check runs only when the trimmed text differs from the
				// stored nickname; e.g. stored "abc" and typed " abc " trims to "abc", matches,
				// and submits directly.
				if (!AppState.currentUser.getUser_nickname().equals(nickname)) {
					// 验证昵称
					checkNickname(nickname);
				} else {
					// 提交信息
					submitProfile();
				}
			}
			break;
		case R.id.tv_cancel:
			// 取消
			if (pickerPopup != null) {
				pickerPopup.dismiss();
			}
			break;
		// The applied value depends on which picker was open: an unmoved relationship wheel gives
		// single_state, an unmoved gender wheel gives male, and location copies the selected
		// province and city into userCity.
		case R.id.tv_finish:
			// 完成
			switch (pickerType) {
			case RELATIONSHIP_PICKER:
				if (TextUtils.isEmpty(selectedValue)) {
					selectedValue = getString(R.string.single_state);
				}
				relationshipView.setText(selectedValue);
				relationshipView.setTextColor(getResources().getColor(
						R.color.push_line_color));
				break;
			case GENDER_PICKER:
				if (TextUtils.isEmpty(selectedValue)) {
					selectedValue = getString(R.string.male);
				}
				genderView.setText(selectedValue);
				genderView.setTextColor(getResources().getColor(
						R.color.push_line_color));
				break;
			case LOCATION_PICKER:
				applyLocation();
				break;
			default:
				break;
			}
			if (pickerPopup != null) {
				pickerPopup.dismiss();
			}
			// Resets the second wheel so only the location picker shows it.
			secondWheel.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Sets the wheel's start date from the birthday text: today when it is empty, else a manual
	 * parse, falling back to today when parsing fails.
	 */
	private void initBirthdayPicker() {
		ScreenInfo dateSwitch = new ScreenInfo(this);
		dateWheel = new WheelMain(birthdayPickerLayout);
		dateWheel.setOnTimeChangeListener(this);
		// WheelMain is given the screen height measured by ScreenInfo.
		dateWheel.screenHeight = dateSwitch.getHeight();
		String dateStr = birthdayView.getText().toString();
		Calendar lastCalendar = Calendar.getInstance();
		// lastCalendar starts at now and is replaced only by text in yyyy-MM-dd form, so it serves
		// as the fallback date below.
		if (JudgeDate.isDate(dateStr, "yyyy-MM-dd")) {
			try {
				lastCalendar.setTime(dateFormat.parse(dateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// 初始化
		if (birthdayView.getText().toString().trim().equals("")) {
			int year = lastCalendar.get(Calendar.YEAR);
			int month = lastCalendar.get(Calendar.MONTH);
			int day = lastCalendar.get(Calendar.DATE);
			dateWheel.initDateTimePicker(year, month, day);
		} else {
			try {
				String datePick = birthdayView.getText().toString().trim();
				// Year is the first four characters; the month ends at the last localized month
				// word, else the last "-", else the last "月". E.g. "1990-05-12" gives separator
				// index 7, month "05" becoming 4 since Calendar months start at 0, and day "12".
				int theYear = Integer.parseInt(datePick.substring(0, 4));
				int theMonth = datePick.lastIndexOf(getString(R.string.month));
				if (theMonth < 0) {
					theMonth = datePick.lastIndexOf("-");
				}
				if (theMonth < 0) {
					theMonth = datePick.lastIndexOf("月");
				}
				int monthInt = Integer.parseInt(datePick
						.substring(5, theMonth)) - 1;
				int theDay;
				int theDay2;
				try {
					theDay = Integer.parseInt(datePick.substring(theMonth + 1, datePick
							.length()));
				} catch (Exception e) {
					// When the rest of the text is not a plain number, the day is parsed again
					// without its final character, covering a day followed by a one-character
					// unit.
					theDay2 = theMonth +1;
					theDay = Integer.parseInt(datePick
							.substring(theDay2, datePick.length() -1));
				}
				dateWheel.initDateTimePicker(theYear, monthInt, theDay);
			} catch (Exception e) {
				// Any parse failure, such as "---" which is shorter than four characters, starts
				// the wheel at today and makes that the pending birthday, so btn_finish would show
				// today's date.
				int year2 = lastCalendar.get(Calendar.YEAR);
				int month2 = lastCalendar.get(Calendar.MONTH);
				int day2 = lastCalendar.get(Calendar.DATE);
				dateWheel.initDateTimePicker(year2, month2, day2);
				birthdayText = dateWheel.getTime();
			}
		}
	}
	/**
	 * 初始化地址
	 */
	private void initLocationWheels() {
		// Reloads the region data on each opening, then puts provinces on the first wheel with
		// seven rows on each wheel before preselecting the user's city.
		loadProvinceData();
		// 设置省份适配器
		firstWheel.setViewAdapter(new area.wheel.widget.adapters.ArrayWheelAdapter<String>(this,
				provinces));
		firstWheel.setVisibleItems(7);
		secondWheel.setVisibleItems(7);
		// 选择当前城市
		selectCurrentCity();
	}
    /**
     * 绑定轮子
     */
	private void bindWheelListeners() {
		// Both wheels report to onChanged, which tells them apart by reference in the location
		// case.
		firstWheel.addChangingListener(this);
		secondWheel.addChangingListener(this);
	}
    /***
     * 选择当前的城市
     */
	private void selectCurrentCity() {
		// With a stored city, the province wheel moves to the entry equal to part 0 and the city
		// wheel to the entry equal to part 1, else to 0; e.g. "A,B" selects province "A" and then
		// city "B" if listed.
		if (userCityParts != null) {
			for (int i = 0; i < provinces.length; i++) {
				if (provinces[i].equals(userCityParts[0])) {
					firstWheel.setCurrentItem(i);
					break;
				}
			}
			int pCurrent = firstWheel.getCurrentItem();
			selectedProvince = provinces[pCurrent];
			String[] cities = cityMap.get(selectedProvince);
			// A province missing from cityMap gets a single empty city so the wheel still has an
			// item.
			if (cities == null) {
				cities = new String[] { "" };
			}
			secondWheel
					.setViewAdapter(new area.wheel.widget.adapters.ArrayWheelAdapter<String>(this,
							cities));
			secondWheel.setCurrentItem(0);
			for (int j = 0; j < cities.length; j++) {
				if (userCityParts.length > 1) {
					if (cities[j].equals(userCityParts[1])) {
						secondWheel.setCurrentItem(j);
						break;
					}
				} else {
					break;
				}
			}
			selectedCity = cities[secondWheel.getCurrentItem()];
		} else {
			// Without a stored city, the city wheel is filled from whatever province the first
			// wheel now shows.
			updateCityOptions();
		}
	}
	/**
	 *更新城市选择
	 */
	private void updateCityOptions() {
		// Called when the province changes: rebuilds the city wheel for that province, resets it
		// to the first city and refreshes selectedCity.
		int pCurrent = firstWheel.getCurrentItem();
		selectedProvince = provinces[pCurrent];
		String[] cities = cityMap.get(selectedProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		secondWheel.setViewAdapter(new area.wheel.widget.adapters.ArrayWheelAdapter<String>(this,
				cities));
		secondWheel.setCurrentItem(0);
		updateSelectedCity();
	}
   /**
    * 应用该地方
    */
	private void applyLocation() {
		// E.g. province "A" and city "B" give userCity "A,B" and the shown text "AB".
		userCity = selectedProvince + "," + selectedCity;
		locationView.setText(selectedProvince + selectedCity);
		locationView.setTextColor(getResources().getColor(
				R.color.push_line_color));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 is handled; its data must carry the "univercity" extra, and an
		// empty value clears the field back to the red hint.
		if (resultCode == 1) {
			String college = data.getExtras().getString("univercity");
			if (TextUtils.isEmpty(college)) {
				collegeView.setText("");
				collegeView.setHint(R.string.edit_alma_mater);
				collegeView.setHintTextColor(getResources().getColor(
						R.color.light_red));
			} else {
				collegeView.setText(college);
				collegeView.setTextColor(getResources()
						.getColor(R.color.black));
			}
			hideKeyboard();
		}
	}
	
	/**
	 * 解析XML文件,获得省市数据
	 */
	private void loadProvinceData() {
		// Chooses the region XML asset by locale ("en_GB" or otherwise), parses it with SAX
		// through RegionXmlHandler, and builds provinces and cityMap; any failure is printed and
		// swallowed.
		AssetManager asset = getAssets();
		try {
			InputStream input;
			if (CommonHelper.getInstance().getLocale().equals("en_GB")) {
				input = asset.open("citys_others_en.xml");
			} else {
				input = asset.open("province_data.xml");
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			RegionXmlHandler handler = new RegionXmlHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getProvinces();
			if (provinceList != null && !provinceList.isEmpty()) {
				// The first province and its first city become the default selection before any
				// wheel moves.
				selectedProvince = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					selectedCity = cityList.get(0).getName();
				}
			}
			// Provinces keep the XML order, so wheel indexes match this array; cityMap is keyed by
			// province name, so a repeated name keeps its last city list.
			provinces = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinces[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cities = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cities[j] = cityList.get(j).getName();
				}
				cityMap.put(provinceList.get(i).getName(), cities);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新所选城市
	 */
	private void updateSelectedCity() {
		// Reads the city straight from cityMap at the second wheel's index, without the empty-city
		// fallback used when filling the wheel.
		int sCurrent = secondWheel.getCurrentItem();
		selectedCity = cityMap.get(selectedProvince)[sCurrent];
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onChanged(WheelView wheel, int oldVal, int newVal) {
		// The single-wheel pickers always read the first wheel's index into options; for location,
		// a province move rebuilds the city wheel and a city move only updates selectedCity.
		selectedValue = "";
		switch (pickerType) {
		case RELATIONSHIP_PICKER:
			int rCurrent = firstWheel.getCurrentItem();
			selectedValue = options[rCurrent];
			break;
		case GENDER_PICKER:
			int gCurrent = firstWheel.getCurrentItem();
			selectedValue = options[gCurrent];
			break;
		case LOCATION_PICKER:
			if (wheel == firstWheel) {
				updateCityOptions();
			} else if (wheel == secondWheel) {
				updateSelectedCity();
			}
			break;
		}
	}
	
	@Override
	public void onTimeChanged(String time) {
		// Keeps birthdayText in step with the wheel so btn_finish shows the last position.
		birthdayText = dateWheel.getTime();
	}
	
	// 昵称输入: 空格替换为下划线, 超过16个GBK字节时删除新输入的内容
	class NicknameWatcher implements TextWatcher {
		
		/**
		 * temp holds the text passed to beforeTextChanged; editStart and editEnd are the selection
		 * after the change, used to find the character just typed.
		 */
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private byte[] temp2 = null;
		private boolean replaceSpace = true;
	
		@Override
		public void afterTextChanged(Editable s) {
			editStart = nicknameEdit.getSelectionStart();
			editEnd = nicknameEdit.getSelectionEnd();
			
			// Acts only when the cursor has at least one character before it.
			if (editStart-1 >=0) {
				
				if (replaceSpace) {
					// A space just before the cursor is replaced by "_", e.g. typing "a b" ends as
					// "a_b"; replaceSpace is never cleared, so this always applies.
					if (String.valueOf(s.charAt(editStart - 1)).equals(" ")) {
						s.replace(editStart - 1, editEnd, "_");
					}
				}
				
				try {
					// The limit counts GBK bytes, where ASCII takes one byte and a Chinese
					// character two, so 16 bytes allow e.g. 16 Latin letters or 8 Chinese
					// characters.
					temp2 = temp.toString().getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (temp2.length > 16) {
					// Over the limit, the just-typed range is deleted, the text is set again and
					// the cursor moved to the end.
					s.delete(editStart - 1, editEnd);
					nicknameEdit.setText(s);
					nicknameEdit.setSelection(s.length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
		}
	
	}

	/**
	 * Inflates the popup once and reuses it; the source string picks the labels, and only
	 * "change_header" is passed from this screen. It is anchored to the bottom of the window with
	 * content height.
	 */
	private void showHeaderPopup(String source) {
		if (deletePopupView == null) {
			deletePopupView = View.inflate(this, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) deletePopupView.findViewById(R.id.ll_delete_popup);
			tipView = (TextView) deletePopupView.findViewById(R.id.tv_tip);
			LinearLayout deleteCancleLayout = (LinearLayout) 
					deletePopupView.findViewById(R.id.ll_delete_cancle);
			attentionLayout = (LinearLayout) 
					deletePopupView.findViewById(R.id.ll_attention);
			attentionView = (TextView) 
					deletePopupView.findViewById(R.id.tv_attention);
			deleteXunLayout = (LinearLayout) 
					deletePopupView.findViewById(R.id.ll_delete_xun);
			codeView = (TextView) deletePopupView.findViewById(R.id.tv_code);
			attentionLayout.setOnClickListener(this);
			deleteXunLayout.setOnClickListener(this);
			deleteCancleLayout.setOnClickListener(new HeaderPopupCancelListener(this));
		}
		// "more" is checked separately, so its labels stay unless a later branch also matches; an
		// unknown source keeps the previous labels.
		if (source.equals("more")) {
			tipView.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.VISIBLE);
			attentionView.setText(R.string.change_header);
			codeView.setText(R.string.change_background);
		}
		if (source.equals("change_background")) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.change_background);
			attentionLayout.setVisibility(View.VISIBLE);
			attentionView.setText(R.string.takephoto);
			codeView.setText(R.string.local_photo);
		} else if (source.equals("change_header")) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.change_header);
			attentionLayout.setVisibility(View.VISIBLE);
			attentionView.setText(R.string.takephoto);
			codeView.setText(R.string.local_photo);
		}
		deletePopupView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_in));
		if (headerPopup == null) {
			headerPopup = new PopupWindow(this);
			headerPopup.setWidth(LayoutParams.MATCH_PARENT);
			headerPopup.setHeight(LayoutParams.WRAP_CONTENT);
			headerPopup.setBackgroundDrawable(new BitmapDrawable());
			headerPopup.setFocusable(true);
			headerPopup.setOutsideTouchable(true);
		}
		headerPopup.setContentView(deletePopupView);
		headerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		headerPopup.update();
	}
	
	private void showLocalImage(String path) {
		localImagePath = path;
		BaseActivity.loadImage(getApplicationContext(), false, "file:///" + path, headerImage);
	}
	
	@Override
	public void onDestroy() {
		// Clearing the clipped flag here keeps a later screen from uploading a portrait chosen on
		// this one.
		AppState.headerPictureClipped = false;
		unregisterReceiver(homepageReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before uploading so one clipped picture is uploaded once; with no
		// path a toast reports the missing picture.
		if (AppState.headerPictureClipped) {
			AppState.headerPictureClipped = false;// 换头像广播
			if (localImagePath != null) {
				if (uploadHandler == null) {
					uploadHandler = new UploadResultHandler();
				}
				// The upload blocks on the network, so it runs on a new thread and reports back
				// through uploadHandler.
				new Thread(new UploadPortraitTask()).start();
			} else {
				showToast(R.string.not_found_picture);
			}
		}
	}
	
	// 上传头像图片的线程
	class UploadPortraitTask implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			Bundle data = new Bundle();
			// The server's reply text is carried in the Bundle under the key "path".
			String result = ImagePicker.getInstance(EditProfileActivity.this).uploadFromPath(
					localImagePath, "album", "/api/change_portrait");
			data.putString("path", result);
			message.setData(data);
			// Sends the result to the handler so the views are touched on the main thread.
			uploadHandler.sendMessage(message);
		}
	}
	
	// 执行上传头像图片任务的handler
	class UploadResultHandler extends Handler {
		public UploadResultHandler() {
			super();
		}
		public UploadResultHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a reply starting with {"success" is parsed; anything else shows the generic
			// failure toast. A parsed reply acts only when it reports success with non-empty
			// datas.
			hideLoading();
			Bundle dataBundle = msg.getData();
			String result = dataBundle.getString("path");
			if (!TextUtils.isEmpty(result) && result.startsWith("{\"success\"")) {
				Result imgUpResult = JSON.parseObject(result, Result.class);
				if (imgUpResult != null) {
					if (imgUpResult.getSuccess()
							&& !TextUtils.isEmpty(imgUpResult.getDatas())) {
						// "wallpaper" replies carry the new image address directly in datas, while
						// "change_portrait" replies carry a user JSON whose small album image is
						// stored and shown.
						if (imgUpResult.getMetos().equals("wallpaper")) {
							AppState.currentUser.setUser_wallpaper(imgUpResult
									.getDatas());
							MyApplication.getInstance().getPreferenceStore()
									.setUser(JSON.toJSONString(AppState.currentUser));
							BaseActivity.loadImage(EditProfileActivity.this, false,
									imgUpResult.getDatas(), headerImage);
							showToast(R.string.upload_bg_success);
							AppState.backgroundPictureClipped = false;
						} else if (imgUpResult.getMetos().equals(
								"change_portrait")) {
							WP_User changedUser = JSON.parseObject(
									imgUpResult.getDatas(), WP_User.class);
							AppState.currentUser.setUser_album_small(changedUser
									.getUser_album_small());
							MyApplication.getInstance().getPreferenceStore()
									.setUser(JSON.toJSONString(AppState.currentUser));
							BaseActivity.loadImage(EditProfileActivity.this, false,
									changedUser.getUser_album_small(), headerImage);
							AppState.headerPictureClipped = false;// 把头像标志复原
						}
					}
				}
			} else {
				showCustomToast(); // 修改失败
			}

		}
	}
	
	class HomepageImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the local image path under "refresh_image"; it is previewed
			// now and uploaded by onResume once the clipped flag is set.
			if (intent.getAction().equals("refresh_homepage_image")) {
				Bundle b = intent.getExtras();
				String path = b.getString("refresh_image");
				showLocalImage(path);
			}
		}
	}
}
