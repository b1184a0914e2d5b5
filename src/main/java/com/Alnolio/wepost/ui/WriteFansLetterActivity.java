/*
 * Screen for composing a letter to one receiver, with a title, a content body with emoji, a
 * letter-paper background and a date line. The receiver comes either from the launching intent or
 * from a picker, and the paper name from a second picker; both land in fields that sendLetter
 * later reads. Tapping send checks the three inputs, then opens a yes/no popup whose two choices
 * call sendLetter with state 1 or 2. The reply reaches onDataUpdated, which rebuilds the letter
 * locally, broadcasts it as JSON and closes the screen. The emoji panel keeps its pages, adapters
 * and dot indicators in parallel lists that are rebuilt together whenever the emoji theme changes.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.model.WritingPage;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.InputValidator;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 写信页面
 *
 */

public class WriteFansLetterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Paper file name sent as letter_paper; it stays "a3.png" unless the paper picker returns a
	 * selection with a usable image.
	 */
	private String letterPaperName = "a3.png";
	private WP_User receiverUser;
	/**
	 * Only the value "PrivateHomePage" makes initViews read a ready-made receiver from the extras.
	 */
	private String entrance;
	private FrameLayout pageBgLayout;
	private DisplayImageOptions imageOptions;
	private TextView wordLimitView;
	private TextView timeView;
	private EditText titleEdit;
	EditText contentEdit;
	private TextView receiverView;
	/**
	 * Holds the screen width and is used as the background frame's height, so the paper area is
	 * square.
	 */
	private int pageBgHeight;
	private ImageView pageBgImage;
	private LinearLayout changeThemeLayout;
	private LinearLayout receiverLayout;
	private WritingPage writingPage;
	/**
	 * Upper bound in visibleLength units, shared by ContentTextWatcher and the emoji insert check
	 * in onItemClick.
	 */
	private static final int MAX_CONTENT_LENGTH = 200;
	private SimpleDateFormat dateFormat;
	private TextView pictureTipView;
	private LinearLayout localPhotoLayout;

	private LinearLayout takePhotoLayout;

	private LinearLayout headerPopupLayout;
	/**
	 * Although it holds the send-confirmation popup, its two rows ll_takephoto and ll_local_photo
	 * send with state 1 and 2 respectively.
	 */
	PopupWindow photoMenuPopup;// 发送确认弹窗
	private View popupMenuView;
	private TextView yesView, noView;
	/**
	 * Kept so that onDataUpdated can copy the chosen state into the letter it broadcasts, since
	 * the reply is handled separately from the send.
	 */
	private int sendState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_fans_letter);
		loadCurrentUser();
		// Must be set before initViews, which copies it into the background frame's layout height.
		pageBgHeight = DisplayUtil.getInstance().getScreenWidth(this);
		// The a3 drawable covers loading, empty URI and failure, so the paper area always shows a
		// default sheet; RGB_565 drops the alpha channel to halve bitmap memory.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.a3)
				.showImageForEmptyUri(R.drawable.a3)
				.showImageOnFail(R.drawable.a3).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Used only to stamp send_time on the letter built after a successful reply.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initViews();
	}

	private void initViews() {
		// The extras and the "entrance" key are read without checks, so every caller must supply
		// both.
		entrance = getIntent().getExtras().getString("entrance");
		if (entrance.equals("PrivateHomePage")) {
			receiverUser = JSON.parseObject(getIntent().getExtras().getString(
					"acceptUser"), WP_User.class);
		}
		initTitleBar();
		receiverView = (TextView) findViewById(R.id.tv_receiver);
		receiverLayout = (LinearLayout) findViewById(R.id.ll_receiver);
		// With a preset receiver the row gets no click listener, so the receiver cannot be
		// changed; otherwise tapping the row opens the picker handled under request code 123.
		if (receiverUser != null) {
			receiverView.setText(receiverUser.getUser_nickname().trim());
		} else {
			receiverLayout.setOnClickListener(this);
		}
		changeThemeLayout = (LinearLayout) findViewById(R.id.ll_change_theme);
		changeThemeLayout.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.edt_letter_title);
		titleEdit.setOnClickListener(this);
		titleEdit.addTextChangedListener(new TitleTextWatcher());
		titleEdit
				.setOnFocusChangeListener(new WriteFansLetterFocusHider(this));
		contentEdit = (EditText) findViewById(R.id.edt_letter_content);
		contentEdit.setOnFocusChangeListener(new WriteFansLetterFocusListener(this));
		contentEdit.addTextChangedListener(new ContentTextWatcher());
		contentEdit.setOnClickListener(this);
		pageBgLayout = (FrameLayout) findViewById(R.id.fl_letter_page_bg);
		// Forces the frame height to the screen width; the width comes from the layout.
		ViewGroup.LayoutParams params = pageBgLayout.getLayoutParams();
		params.height = pageBgHeight;
		pageBgLayout.setLayoutParams(params);
		pageBgImage = (ImageView) findViewById(R.id.img_letter_page_bg);
		loadPageBackground();
		wordLimitView = (TextView) findViewById(R.id.tv_word_limit);
		timeView = (TextView) findViewById(R.id.tv_time);
		setDateText();// 设置时间
		faceContainer = (RelativeLayout) findViewById(R.id.rl_face_container);
		faceChooseLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		faceLayout = (LinearLayout) findViewById(R.id.ll_face);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		faceButton = (Button) findViewById(R.id.btn_face);
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		normalEmojiLayout = (RelativeLayout) findViewById(R.id.rl_normal_emoji);
		christmasEmojiLayout = (RelativeLayout) findViewById(R.id.rl_chrismas_emoji);
		springEmojiLayout = (RelativeLayout) findViewById(R.id.rl_spring_emoji);
		normalEmojiIcon = (ImageView) findViewById(R.id.iv_normal);
		christmasEmojiIcon = (ImageView) findViewById(R.id.iv_chrismas);
		springEmojiIcon = (ImageView) findViewById(R.id.iv_spring);

		// Emoji tab and panel clicks all route into onClick by view id.
		contentEdit.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		faceContainer.setOnClickListener(this);
		normalEmojiLayout.setOnClickListener(this);
		christmasEmojiLayout.setOnClickListener(this);
		springEmojiLayout.setOnClickListener(this);
		// The emoji panel starts hidden and only appears after a tap on the content box or the
		// face button.
		faceContainer.setVisibility(View.GONE);

		// Loads pages for the default "normal" theme; refreshEmojiPages then builds the grids,
		// dots and pager from emojiLists.
		emojiLists = ExpressionManager.getInstance().loadEmojiPages(
				getApplication(), currentEmojiTheme);
		refreshEmojiPages();

	}

	/**
	 * Called from initViews before any paper has been picked, so the displayed sheet comes from
	 * the placeholder drawables in imageOptions, which onCreate must set first.
	 */
	private void loadPageBackground() {
		loadImage(context, false, "", pageBgImage, imageLoader, imageOptions);
	}

	@Override
	public void initTitleBar() {
		// The base title bar must be set up first because btnRight and titleText are used right
		// after.
		super.initTitleBar();
		titleText.setText(R.string.write_page_to_someone);
		// Removes the button background and lets its width wrap the "send" text.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.report_send);
	}

	/**
	 * Builds the request from the signed-in user, the current receiver and the chosen paper, then
	 * posts it; only reached from the popup, after checkInput found the receiver text filled.
	 */
	private void sendLetter(int sendState) {
		this.sendState = sendState;
		EventTracker.getInstance().trackEvent(context, "sendWithPrivateOrOpen");
		FansLetter fansLetter = new FansLetter();
		fansLetter.setAuth_token(AppState.currentUser.getAuth_token());
		fansLetter.setSender(AppState.currentUser.getUser_ID());
		fansLetter.setAccept(receiverUser.getUser_ID());
		// Title and content are URL-encoded as UTF-8; if encoding throws, the trimmed raw text is
		// sent instead.
		try {
			// 特殊字符串处理
			fansLetter.setTitle(URLEncoder.encode(titleEdit.getText()
					.toString().trim(), "utf-8"));
			fansLetter.setContent(URLEncoder.encode(contentEdit.getText()
					.toString().trim(), "utf-8"));
		} catch (Exception e) {
			fansLetter.setTitle(titleEdit.getText().toString().trim());
			fansLetter.setContent(contentEdit.getText().toString().trim());
		}

		fansLetter.setState(sendState);
		fansLetter.setLetter_paper(letterPaperName);
		// The response handler only acts on a Result whose metos is "letter_sender", the same tag
		// put in this map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", fansLetter);
		map.put("metos", "letter_sender");
		postJson("/letter/send_letter", map, true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		// Keyboard and emoji panel are closed first so the confirmation popup is not covered; the
		// popup opens only when all three fields pass checkInput.
		case R.id.btn_right:
			hideKeyboard();
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			if (checkInput()) {
				showSendPopup();
			}
			break;
		case R.id.ll_receiver:
			Intent receiverIntent = new Intent(this,
					ReceiverUserListAcivity.class);
			receiverIntent.putExtra("type", 1);
			// Request code 123 is matched in onActivityResult to read the picked receiver.
			startActivityForResult(receiverIntent, 123);
			break;
		case R.id.ll_change_theme:
			Intent paperIntent = new Intent(this,
					WritePaperListViewAcivity.class);
			// Request code 456 is matched in onActivityResult to read the picked paper.
			startActivityForResult(paperIntent, 456);
			break;
		case R.id.edt_letter_title:
			faceContainer.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			break;
		case R.id.edt_letter_content:
			showFacePanel();
			break;
		case R.id.btn_face:
			toggleFacePanel();
			break;
		case R.id.rl_face_container:
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;
		// Each theme tab reloads pages only when the theme actually changes, so tapping the
		// current tab does nothing.
		case R.id.rl_normal_emoji:
			if (currentEmojiTheme.equals("normal") == false) {
				currentEmojiTheme = "normal";
				emojiLists = ExpressionManager.getInstance()
						.loadEmojiPages(context, currentEmojiTheme);
				refreshEmojiPages();
				// selectEmojiTab resets all three icons to their plain images, so the selected
				// icon must be set after it, not before.
				selectEmojiTab(normalEmojiLayout);
				normalEmojiIcon.setBackgroundResource(R.drawable.p_face_selected);
			}
			break;
		case R.id.rl_chrismas_emoji:
			if (currentEmojiTheme.equals("chrismas") == false) {
				currentEmojiTheme = "chrismas";
				emojiLists = ExpressionManager.getInstance()
						.loadEmojiPages(context, currentEmojiTheme);
				refreshEmojiPages();
				selectEmojiTab(christmasEmojiLayout);
				christmasEmojiIcon
						.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (currentEmojiTheme.equals("spring") == false) {
				currentEmojiTheme = "spring";
				emojiLists = ExpressionManager.getInstance()
						.loadEmojiPages(context, currentEmojiTheme);
				refreshEmojiPages();
				selectEmojiTab(springEmojiLayout);
				springEmojiIcon.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		// The first popup row sends with state 1.
		case R.id.ll_takephoto:
			photoMenuPopup.dismiss();
			sendLetter(1);
			break;
		// The second popup row sends with state 2.
		case R.id.ll_local_photo:
			photoMenuPopup.dismiss();
			sendLetter(2);
			break;
		default:
			break;
		}

	}

	// ============================表情选择代码区域

	RelativeLayout faceContainer;
	private Button faceButton;// 表情按钮
	/**
	 * Visibility of this layout is what toggleFacePanel tests to decide between showing emoji and
	 * returning to the keyboard.
	 */
	RelativeLayout faceChooseLayout;// 整个表情选择区域父布局
	LinearLayout faceLayout;// 装表情
	private LinearLayout pointLayout;// 装点de布局
	ViewPager viewPager;// 表情viewpager
	/**
	 * Index into emojiAdapters used by onItemClick; setupPager resets it to 0 each time the pages
	 * are rebuilt.
	 */
	int currentPageIndex = 0;
	private ArrayList<ImageView> pointViews;// 点
	private ArrayList<View> gridViews;

	private String currentEmojiTheme = "normal";

	/**
	 * One inner list per pager page, produced by ExpressionManager for currentEmojiTheme.
	 */
	private List<List<ChatEmoji>> emojiLists;
	/**
	 * Parallel to gridViews: the adapter at index i backs page i, which lets onItemClick find the
	 * clicked emoji by page index.
	 */
	private List<EmojiAdapter> emojiAdapters;

	/**
	 * Cached the first time either panel method runs, then reused to reset the face bar's bottom
	 * margin.
	 */
	RelativeLayout.LayoutParams faceLayoutParams = null;
	private RelativeLayout normalEmojiLayout;
	private RelativeLayout christmasEmojiLayout;
	private RelativeLayout springEmojiLayout;

	private ImageView normalEmojiIcon;
	private ImageView christmasEmojiIcon;
	private ImageView springEmojiIcon;

	/**
	 * Shows the container and the face bar but hides the emoji grid itself, resetting the bar's
	 * margin to 0 so it sits at the bottom, and then asks the input method to show the keyboard.
	 */
	final void showFacePanel() {
		faceContainer.setVisibility(View.VISIBLE);
		faceLayout.setVisibility(View.VISIBLE);
		faceButton.setBackgroundResource(R.drawable.btn_face_selector);
		if (faceLayoutParams == null) {
			faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout
					.getLayoutParams();
		}
		faceChooseLayout.setVisibility(View.GONE);
		faceLayoutParams.bottomMargin = 0;
		faceLayout.setLayoutParams(faceLayoutParams);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(faceContainer.getWindowToken(), 0);
	}

	/**
	 * Ignores replies once the screen is finishing; a failed response shows the generic toast, and
	 * only a successful "letter_sender" result continues.
	 */
	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		if (result == null || result.getMetos() == null) {
			return;
		}
		if (result.getSuccess()) {
			if (result.getMetos().equals("letter_sender")) {
				// The parsed letter gets the plain title and content from the edit boxes rather
				// than the URL-encoded ones that were sent, plus fixed report "1", del 1 and num
				// "0".
				FansLetter fansLetter = new FansLetter();
				fansLetter = JSON.parseObject(result.getDatas(),
						FansLetter.class);
				fansLetter.setLetter_accept(receiverUser.getUser_ID());
				fansLetter.setLetter_sender(AppState.currentUser.getUser_ID());
				Date date = new Date();
				fansLetter.setSend_time(dateFormat.format(date));
				fansLetter.setTitle(titleEdit.getText().toString().trim());
				fansLetter.setContent(contentEdit.getText().toString().trim());
				fansLetter.setState(sendState);
				fansLetter.setReport("1");
				fansLetter.setDel(1);
				fansLetter.setNum("0");

				// Other screens receive the new letter as JSON under the "send_fan_letter" action
				// and extra key.
				Intent intent = new Intent("send_fan_letter");
				intent.putExtra("send_fan_letter",
						JSON.toJSONString(fansLetter));
				sendBroadcast(intent);
				showToast(R.string.write_page_succeess);
				finish();
			}
		}
	}

	@Override
	public void onDataError(String errorInfo) {
		super.onDataError(errorInfo);
		if (isFinishing()) {
			return;
		}
		showCustomToast();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123) {
			// The picker result is read without a null check on data, so the picker must always
			// return an intent with extras.
			WP_User pickedUser = JSON.parseObject(data.getExtras().getString(
					"acceptUser"), WP_User.class);
			// Only a user flagged as clicked was confirmed; backing out of the picker keeps the
			// receiver already shown.
			if (pickedUser.getIsclickState() == 1) {
				receiverUser = pickedUser;
				receiverView.setText(receiverUser.getUser_nickname().trim());
			}

		} else if (requestCode == 456) {
			// Paper picks are applied only when the selection is flagged as clicked.
			writingPage = JSON.parseObject(data.getExtras().getString(
					"selectpagebg"), WritingPage.class);
			if (writingPage.getIsclickState() == 1) {

				// imageWay 2 means a local file: the name is updated only when a URI was found, so
				// a failed lookup keeps the previous paper and its name together.
				if (writingPage != null && writingPage.getImageWay() == 2
						&& !TextUtils.isEmpty(writingPage.getBigPagePath())) {
					// 本地
					Uri uri = FileUtils.getInstance().getFileUri(this,
							writingPage.getBigPagePath());
					if (uri != null) {
						letterPaperName = writingPage.getPageFileName();
						loadImage(context, false, uri.toString(),
								pageBgImage, imageLoader, imageOptions);
					}
				} else if (writingPage != null && writingPage.getImageWay() == 1
						&& !TextUtils.isEmpty(writingPage.getPageFile())) {
					// 默认
					String url = "assets://letter_paper_big/"
							+ writingPage.getPageFile();
					loadImage(context, false, url, pageBgImage, imageLoader, imageOptions);
					letterPaperName = writingPage.getPageFileName();
				}
			}

		}
	}

	/**
	 * 设置时间文本
	 */
	private void setDateText() {
		// Calendar months start at 0, hence the +1; numbers are not zero-padded, and the year,
		// month and day words come from string resources.
		Calendar calendar = Calendar.getInstance();
		String dateString = (new StringBuilder())
				.append(calendar.get(Calendar.YEAR))
				.append(getString(R.string.year))
				.append(calendar.get(Calendar.MONTH) + 1)
				.append(getString(R.string.month))
				.append(calendar.get(Calendar.DAY_OF_MONTH))
				.append(getString(R.string.day)).toString();
		timeView.setText(dateString);
	}

	/**
	 * 检查用户输入
	 */
	private boolean checkInput() {
		// Fields are checked in the order receiver, title, content and the || stops at the first
		// field that checkEmpty reports, so later fields are not checked in that pass.
		if (InputValidator.getInstance().checkEmpty(this, receiverView,
				getString(R.string.page_receiver))
				|| InputValidator.getInstance().checkEmpty(this, titleEdit,
						getString(R.string.write_title))
				|| InputValidator.getInstance().checkEmpty(this, contentEdit,
						getString(R.string.page_content))) {
			return false;
		}
		return true;
	}

	/**
	 * 发送确认弹出框
	 */

	private void showSendPopup() {
		// The popup view is inflated and wired once, then reused on later sends.
		if (popupMenuView == null) {
			popupMenuView = View.inflate(this,
					R.layout.user_change_popup_menu, null);
			localPhotoLayout = (LinearLayout) popupMenuView
					.findViewById(R.id.ll_local_photo);
			takePhotoLayout = (LinearLayout) popupMenuView
					.findViewById(R.id.ll_takephoto);
			headerPopupLayout = (LinearLayout) popupMenuView
					.findViewById(R.id.ll_header_popup);
			pictureTipView = (TextView) popupMenuView
					.findViewById(R.id.tv_picture_tip);
			LinearLayout cancelLayout = (LinearLayout) popupMenuView
					.findViewById(R.id.ll_comment_cancle);
			pictureTipView.setText(R.string.whether_send_an_write);
			yesView = (TextView) popupMenuView
					.findViewById(R.id.tvcomment_priase);
			yesView.setText(R.string.yes);
			noView = (TextView) popupMenuView
					.findViewById(R.id.tvcomment_stamp);
			noView.setText(R.string.no);
			takePhotoLayout.setOnClickListener(this);
			localPhotoLayout.setOnClickListener(this);
			cancelLayout
					.setOnClickListener(new WriteFansLetterDismissListener(this));
		}

		// The fade and slide-in animations are replayed on every show, including reuse.
		popupMenuView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		headerPopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// Created once; a background drawable is set together with focusable and outside-touchable
		// so that the window can be dismissed by touches outside it and by the back key.
		if (photoMenuPopup == null) {
			photoMenuPopup = new PopupWindow(this);
			photoMenuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			photoMenuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			photoMenuPopup.setBackgroundDrawable(new BitmapDrawable());
			photoMenuPopup.setFocusable(true);
			photoMenuPopup.setOutsideTouchable(true);
		}
		// Full-screen size anchored at the bottom of btnRight's window; update applies the
		// settings to the shown popup.
		photoMenuPopup.setContentView(popupMenuView);
		photoMenuPopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		photoMenuPopup.update();
	}

	// 切换表情区域
	private void toggleFacePanel() {
		// Caches the face bar's params so the else branch can reset its margin.
		if (faceLayoutParams == null) {
			faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout
					.getLayoutParams();
		}
		// When the emoji grid is hidden, the button switches to a keyboard icon, a layout task is
		// posted to run 200 ms later, and the keyboard is hidden in the meantime.
		if (faceChooseLayout.getVisibility() == View.GONE) {// 显示当前布局，显示表情panel
			faceButton
					.setBackgroundResource(R.drawable.btn_keyboard_selector);
			new Handler().postDelayed(new WriteFansLetterLayoutTask(this), 200);
			hideKeyboard();
		} else {// 切换到软键盘，隐藏当前布局
			// Otherwise the grid is hidden, the face icon restored, the margin reset and the
			// keyboard toggled back.
			faceChooseLayout.setVisibility(View.GONE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			toggleKeyboard();
		}
	}

	/**
	 * Makes one six-column GridView per emoji page and records its adapter at the same index; a
	 * null emojiLists leaves both lists empty.
	 */
	private void buildEmojiGrids() {
		gridViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		if (emojiLists != null) {
			for (int i = 0; i < emojiLists.size(); i++) {
				GridView view = new GridView(context);
				EmojiAdapter emojiAdapter = new EmojiAdapter(context,
						emojiLists.get(i), 6);
				view.setAdapter(emojiAdapter);
				emojiAdapters.add(emojiAdapter);
				view.setOnItemClickListener(this);
				view.setNumColumns(6);
				view.setBackgroundColor(context.getResources().getColor(
						R.color.bg_color));
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				gridViews.add(view);
			}
		}
	}

	/**
	 * Order matters: buildPointIndicators and setupPager both read the gridViews list that
	 * buildEmojiGrids has just replaced.
	 */
	private void refreshEmojiPages() {
		buildEmojiGrids();
		buildPointIndicators();
		setupPager();
	}

	/**
	 * Gives all three tabs the plain background and icon, then highlights only the passed tab's
	 * background; the caller sets the selected icon.
	 */
	private void selectEmojiTab(RelativeLayout view) {
		normalEmojiLayout.setBackgroundResource(R.color.bg_color);
		christmasEmojiLayout.setBackgroundResource(R.color.bg_color);
		springEmojiLayout.setBackgroundResource(R.color.bg_color);
		view.setBackgroundResource(R.color.picture_title_color);

		normalEmojiIcon.setBackgroundResource(R.drawable.p_face);
		christmasEmojiIcon.setBackgroundResource(R.drawable.p_chrismas);
		springEmojiIcon.setBackgroundResource(R.drawable.p_spring);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through currentPageIndex rather than the clicked parent, so that
		// index must point at the page being shown.
		ChatEmoji emoji = (ChatEmoji) (emojiAdapters.get(currentPageIndex))
				.getItem(position);
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			android.text.SpannableString ss = ExpressionManager.getInstance()
					.createDrawableSpan(getAppContext(), emoji.getId(),
							emoji.getCharacter(), R.dimen.title_size);
			// An emoji counts as 1 toward the limit: at 199 it is inserted, reaching 200; at 200
			// it is refused.
			if (CommonHelper.getInstance().visibleLength(
					contentEdit.getText().toString())
					+ 1 <= MAX_CONTENT_LENGTH) {
				contentEdit.getText().insert(contentEdit.getSelectionStart(),
						ss);
			}
		} else if (emoji.getId() == R.drawable.face_del_icon) {
			// The delete emoji removes a whole emoji code when one ends at the cursor. For
			// "hi[em]12[/em]" with the cursor at 13, the last five characters are "[/em]", the
			// last "[em]" before them is at 2, and the range from 2 to 13 is deleted, leaving
			// "hi".
			int selection = contentEdit.getSelectionStart();
			String text = contentEdit.getText().toString();
			if (selection > 0) {
				if (selection > 5
						&& "[/em]".equals(text.substring(selection - 5,
								selection))) {
					int start = text.substring(0, selection - 5).lastIndexOf(
							"[em]");
					// If no "[em]" precedes the closing tag, only the single character before the
					// cursor is removed.
					contentEdit.getText().delete(start >= 0 ? start : selection - 1, selection);
				} else
					contentEdit.getText().delete(selection - 1, selection);
			}
		}
	}

	/**
	 * Rebuilds the dots from scratch; with zero or one page there are no dots and pointViews stays
	 * empty.
	 */
	private void buildPointIndicators() {
		pointLayout.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		if (gridViews.size() <= 1) {
			return;
		}
		for (int i = 0; i < gridViews.size(); i++) {
			ImageView point = new ImageView(context);
			point.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Sizes and margins are raw pixels, 8 by 8 dots spaced 10 on each side.
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;
			pointLayout.addView(point, params);
			// The first dot starts in the selected d2 image because the pager is reset to page 0.
			if (i == 0) {
				point.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(point);
		}
	}

	private void setupPager() {
		// Page 0 is shown and currentPageIndex reset so it matches emojiAdapters after a theme
		// change.
		viewPager.setAdapter(new ViewListPagerAdapter(gridViews));
		viewPager.setCurrentItem(0);
		currentPageIndex = 0;
		viewPager
				.setOnPageChangeListener(new WriteFansLetterPageChangeListener(
						this));
	}

	/**
	 * Marks the dot at position with d2 and every other dot with d1; with no dots it does nothing.
	 */
	public void updatePointIndicator(int position) {
		for (int i = 0; i < pointViews.size(); i++) {
			if (position == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key; only a second press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& faceContainer.getVisibility() == View.VISIBLE) {
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 标题监听
	class TitleTextWatcher implements TextWatcher {

		/**
		 * Trimmed title as it was before the current edit; the length limit is checked on this,
		 * not on the new text.
		 */
		private String previousText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			// The limit test is weightedLength(previousText) - 1 > 10, so the earlier title must
			// weigh at least 12 and the cursor must be past position 0 before the last input is
			// trimmed.
			selectionStart = titleEdit.getSelectionStart();
			selectionEnd = titleEdit.getSelectionEnd();
			int visibleLenth = CommonHelper.getInstance().weightedLength(
					previousText) - 1;// 计算字符长度
			if (visibleLenth > 10 && selectionStart > 0) {
				// Removes the most recent character before the cursor, up to the selection end,
				// and then writes the text back. The watcher is detached meanwhile, so these
				// edits do not trigger it again.
				titleEdit.removeTextChangedListener(this);
				s.delete(selectionStart - 1, selectionEnd);
				titleEdit.setText(s);
				titleEdit.addTextChangedListener(this);
				// The caret is placed at the length of the pre-edit title, and a toast reports the
				// limit.
				titleEdit.setSelection(previousText.length());
				showToast(R.string.page_world_limit);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = titleEdit.getText().toString().trim();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	// 内容框
	class ContentTextWatcher implements TextWatcher {
		/**
		 * Text captured in beforeTextChanged; its visibleLength decides whether the latest input
		 * is cut back.
		 */
		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			int contentLength = CommonHelper.getInstance().visibleLength(
					previousText.toString());
			// When that length is above 200 and the cursor is not at the start, the character
			// before the cursor up to the selection end is deleted, the text written back and the
			// caret moved to the end.
			if (contentLength > MAX_CONTENT_LENGTH && selectionStart > 0) {
				s.delete(selectionStart - 1, selectionEnd);
				contentEdit.setText(s);
				contentEdit.setSelection(s.length());
			}
			// The counter always shows the trimmed content's visibleLength against the limit, for
			// example "37/200".
			wordLimitView.setText(CommonHelper.getInstance().visibleLength(
					contentEdit.getText().toString().trim())
					+ "/" + MAX_CONTENT_LENGTH + "");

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

}
