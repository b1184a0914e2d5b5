/*
 * One screen serves three profile editors, chosen by the intent extra "type": 1 picks a
 * relationship status on a wheel, 2 edits an about-me text with an emoji panel, and 3 edits phone
 * and WeChat with privacy switches. onCreate inflates the layout for the type, and setupForType
 * binds only that layout's views, so the fields for the other types stay null. Every later path
 * branches on the same type. saveProfile posts to uinfo_upd (types 1 and 2) or unum_upd (type 3).
 * On success, onDataUpdated copies the edited values into AppState.currentUser, sets
 * profileChanged, saves the user and closes.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import area.wheel.widget.OnWheelChangedListener;
import area.wheel.widget.WheelView;
import area.wheel.widget.adapters.ArrayWheelAdapter;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.ui.view.SwitchButton;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditEmotionMeContactActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnWheelChangedListener {

	/**
	 * Root view inflated in onCreate for the current type.
	 */
	private View contentView;
	/**
	 * Read once from the intent (default 0). It selects the layout, the bindings, the request and
	 * how the reply is applied.
	 */
	private int type;
	private LayoutInflater inflater;

	// type = 1;
	private String selectedEmotion;
	private TextView emotionText;
	private WheelView wheelView;
	/**
	 * Wheel positions index straight into this array. The last entry, "---", stands for no status
	 * and is saved as an empty string.
	 */
	private String[] emotionItems;

	// type =3
	private EditText phoneEdit;
	private EditText wechatEdit;
	private SwitchButton phoneLockSwitch;
	private SwitchButton wechatLockSwitch;
	InputMethodManager inputManager;
	/**
	 * Created only for type 3, to post the delayed keyboard runnable.
	 */
	private Handler handler;
	
	RelativeLayout faceChooser;
	ViewPager viewPager;
	private LinearLayout pointContainer;
	LinearLayout faceLayout;
	private EditText aboutEdit;
	private Button faceButton;
	
	/**
	 * Visible-length limit for the about text; it is set, to 250, only for type 2.
	 */
	private int maxLength;
	/**
	 * Key of the loaded emoji category, one of "normal", "chrismas" or "spring". A tab click
	 * reloads only when its key differs, and the initial value matches the first load in
	 * setupForType.
	 */
	private String emojiCategory = "normal";
	
	/**
	 * gridViews, emojiAdapters and pointViews are rebuilt together for each category and hold one
	 * entry per emoji page, in page order.
	 */
	private ArrayList<View> gridViews;
	private ArrayList<ImageView> pointViews;
	private List<List<ChatEmoji>> emojiPages;
	private List<EmojiAdapter> emojiAdapters;
	/**
	 * Fetched lazily on the first face toggle and then reused, so margin changes always go to the
	 * same object.
	 */
	RelativeLayout.LayoutParams faceLayoutParams = null;
	
	private RelativeLayout emojiPanel;
	private RelativeLayout normalTab;
	private RelativeLayout christmasTab;
	private RelativeLayout springTab;
	private ImageView normalIcon;
	private ImageView christmasIcon;
	private ImageView springIcon;
	
	private EmotionTextWatcher textWatcher = new EmotionTextWatcher();
	/**
	 * Index of the visible emoji page. onItemClick uses it to pick the adapter, and setupViewPager
	 * resets it to 0.
	 */
	int currentPage = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		inflater = LayoutInflater.from(this);

		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			contentView = inflater.inflate(R.layout.relationship_status, null);
			break;

		case 2:
			contentView = inflater.inflate(R.layout.edit_aboutme, null);
			break;

		case 3:
			contentView = inflater.inflate(R.layout.edit_contact, null);
			break;

		default:
			break;
		}
		// The layout must be set before setupForType, because every findViewById there searches
		// it.
		setContentView(contentView);
		setupForType(type);
	}

	private void setupForType(int type) {
		initTitleBar();
		switch (type) {
		case 1:
			// Five entries, matching the five visible wheel rows. saveProfile and onDataUpdated
			// compare against the literal "---".
			emotionItems = new String[] { 
					getString(R.string.single_state),
					getString(R.string.contact_ing), 
					getString(R.string.married),
					getString(R.string.relation_status), 
					"---" };
			emotionText = (TextView) findViewById(R.id.tv_emotion);
			wheelView = (WheelView) findViewById(R.id.wl_emotion);

			// selectedEmotion stays null until the wheel moves, but saving reads emotionText, so
			// an untouched screen resends the status it shows.
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_love())) {
				emotionText.setText(AppState.currentUser.getUser_love());
			}

			setupWheel();
			break;

		case 2:
			maxLength = 250;
			aboutEdit = (EditText) findViewById(R.id.edt_aboutme);
			aboutEdit.setOnClickListener(this);
			aboutEdit.addTextChangedListener(textWatcher);
			
			emojiPanel = (RelativeLayout) findViewById(R.id.rl_face_container);
			emojiPanel.setOnClickListener(this);
			faceChooser = (RelativeLayout) findViewById(R.id.ll_facechoose);
			faceLayout = (LinearLayout) findViewById(R.id.ll_face);
			pointContainer = (LinearLayout) findViewById(R.id.ll_point);
			viewPager = (ViewPager) findViewById(R.id.vp_contains);
			
			normalTab = (RelativeLayout) findViewById(R.id.rl_normal_emoji);
			christmasTab = (RelativeLayout) findViewById(R.id.rl_chrismas_emoji);
			springTab = (RelativeLayout) findViewById(R.id.rl_spring_emoji);
			normalIcon = (ImageView) findViewById(R.id.iv_normal);
			christmasIcon = (ImageView) findViewById(R.id.iv_chrismas);
			springIcon = (ImageView) findViewById(R.id.iv_spring);
			
			faceButton = (Button) findViewById(R.id.btn_face);
			faceButton.setOnClickListener(this);
			emojiPanel.setOnClickListener(this);
			normalTab.setOnClickListener(this);
			christmasTab.setOnClickListener(this);
			springTab.setOnClickListener(this);
			// The first load is always the "normal" category, which emojiCategory already names.
			emojiPages =  ExpressionManager.getInstance().loadEmojiPages(getApplication(), "normal");
			
			if(!TextUtils.isEmpty(AppState.currentUser.getUser_about())) {
				// The stored text is turned into emoji spans, and the cursor is placed at its end.
				aboutEdit.setText(ExpressionManager.getInstance().parseExpressions(this, AppState.currentUser.getUser_about(), R.dimen.text_size_first));
				aboutEdit.setSelection(aboutEdit.getText().length());
			}
			
			// Must follow the page load, since the grids are built from emojiPages.
			setupEmojiPages();
			break;

		case 3:
			phoneLockSwitch = (SwitchButton) findViewById(R.id.swbtn_private_phone);
			wechatLockSwitch = (SwitchButton) findViewById(R.id.swbtn_private_wechat);
			phoneEdit = (EditText) findViewById(R.id.edt_myphone);
			wechatEdit = (EditText) findViewById(R.id.edt_wechat);
			handler = new Handler();
			// The keyboard runnable is given this activity and runs 500 ms later.
			handler.postDelayed(new EmotionContactShowKeyboardRunnable(this), 500);
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_phonenum())) {
				phoneEdit.setText(AppState.currentUser.getUser_phonenum());
				phoneEdit.setSelection(phoneEdit.getText().length());
			}

			if (!TextUtils.isEmpty(AppState.currentUser.getUser_wechat())) {
				wechatEdit.setText(AppState.currentUser.getUser_wechat());
			}

			// A lock flag of 1 checks the switch, and any other value unchecks it. saveProfile
			// writes 2 for unchecked.
			if (AppState.currentUser.getPhonenum_islock() == 1) {
				phoneLockSwitch.setChecked(true);
			} else {
				phoneLockSwitch.setChecked(false);
			}

			if (AppState.currentUser.getWechat_islock() == 1) {
				wechatLockSwitch.setChecked(true);
			} else {
				wechatLockSwitch.setChecked(false);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.edit_personal_information).toUpperCase());
		// The background is removed and the width set to wrap content, so the button is sized by
		// its save label.
		btnRight.setBackgroundResource(0);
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
		case R.id.btn_face:
			toggleFaceKeyboard();
			break;
		case R.id.edt_aboutme:
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard request uses the emoji panel's window token.
			inputMethodManager.showSoftInputFromInputMethod(emojiPanel.getWindowToken(), 0);
			break;
		case R.id.rl_face_container:
			// Tapping the panel container hides both the container and the chooser, as well as the
			// keyboard.
			emojiPanel.setVisibility(View.GONE);
			faceChooser.setVisibility(View.GONE);
			hideKeyboard();
			break;
			
		case R.id.rl_normal_emoji:
			// A switch reloads the pages and rebuilds grids, dots and pager, which resets
			// currentPage to 0. The selected icon is set after highlightTab, because highlightTab
			// resets every icon to its plain image.
			if (!emojiCategory.equals("normal")) {
				emojiCategory = "normal";
				emojiPages =  ExpressionManager.getInstance().loadEmojiPages(context, "normal");
				setupEmojiPages();
				highlightTab(normalTab);
				normalIcon.setBackgroundResource(R.drawable.p_face_selected);
			} 
			break;
		case R.id.rl_chrismas_emoji:
			if (!emojiCategory.equals("chrismas")) {
				emojiCategory = "chrismas";
				emojiPages =  ExpressionManager.getInstance().loadEmojiPages(context, "chrismas");
				setupEmojiPages();
				highlightTab(christmasTab);
				christmasIcon.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (!emojiCategory.equals("spring")) {
				emojiCategory = "spring";
				emojiPages =  ExpressionManager.getInstance().loadEmojiPages(context, "spring");
				setupEmojiPages();
				highlightTab(springTab);
				springIcon.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		case R.id.btn_right:
			saveProfile(type);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// position is relative to the visible page, so the adapter is taken from emojiAdapters at
		// currentPage.
		ChatEmoji chatEmoji = (ChatEmoji) emojiAdapters.get(currentPage).getItem(position);
		if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
			SpannableString content = ExpressionManager.getInstance().createDrawableSpan(
					getAppContext(), chatEmoji.getId(), chatEmoji.getCharacter(), R.dimen.text_size_first);
			// Adds one for the new emoji to the visible length of the current text, and inserts at
			// the cursor only while the total stays within maxLength.
			if(CommonHelper.getInstance().visibleLength(aboutEdit.getText().toString()) + 1<= maxLength) {
				aboutEdit.getText().insert(aboutEdit.getSelectionStart(), content);
			}
		} else {
			// An item with no character does something only if it is the delete icon.
			if (chatEmoji.getId() == (R.drawable.face_del_icon)) {
				int selectionStart = aboutEdit.getSelectionStart();
				String text = aboutEdit.getText().toString();
				if (selectionStart > 0) {
					// an emoji is stored as "[em]...[/em]" and is deleted as a whole
					if(selectionStart > 5 && "[/em]".equals(text.substring(selectionStart - 5, selectionStart))) {
						// Example: in "ab[em]x1[/em]" with the cursor at 13, the five characters
						// before the cursor are "[/em]" and the last "[em]" before them is at 2,
						// so 2 to 13 is deleted and "ab" remains. With no "[em]", one character is
						// deleted.
						int start = text.substring(0, selectionStart - 5).lastIndexOf("[em]");
						aboutEdit.getText().delete(start < 0 ? selectionStart - 1 : start, selectionStart);
					} else {
						// Ordinary text, or a cursor within the first five characters, loses one
						// character.
						aboutEdit.getText().delete(selectionStart - 1, selectionStart);
					}
				}
			}
		}
	}

	private void setupWheel() {
		wheelView.setViewAdapter(new ArrayWheelAdapter(this, emotionItems));
		// All five status entries fit without scrolling.
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The current item is read from wheelView, the only wheel this listener is registered on.
		int index = wheelView.getCurrentItem();
		selectedEmotion = emotionItems[index];
		emotionText.setText(selectedEmotion);
	}

	private void saveProfile(int type) {
		WP_User user = new WP_User();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "";

		switch (type) {
		case 1:
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			// "---" is sent as an empty value, which clears the status.
			if(emotionText.getText().toString().equals("---")){
				user.setVal(""); // 恋爱状态
			}else{
				user.setVal(emotionText.getText().toString()); // 恋爱状态
			}
			user.setType("5"); // 恋爱状态type

			params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", user);
			params.put("metos", "uinfo_upd");

			url = "/api/uinfo_upd";
			postJson(url, params, true);
			break;

		case 2:
			String about = aboutEdit.getText().toString().trim();
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			try {
				// All spaces are removed, then the text is URL-encoded as UTF-8; if encoding
				// throws, the space-stripped text is sent raw. Example: " hi there " becomes
				// "hithere".
				user.setVal(URLEncoder.encode(about.replace(" ", ""), "utf-8")); // 个人介绍
			} catch (Exception e) {
				user.setVal(about.replace(" ", "")); // 个人介绍
			}
			user.setType("3"); // 个人介绍type

			params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", user);
			params.put("metos", "uinfo_upd");

			url = "/api/uinfo_upd";
			postJson(url, params, true);
			break;

		case 3:
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			user.setUser_wechat(wechatEdit.getText().toString().trim()); // 微信
			user.setUser_phonenum(phoneEdit.getText().toString().trim()); // 手机
			// Lock flags are sent as 1 for checked and 2 for unchecked, the same values
			// setupForType reads.
			if (phoneLockSwitch.isChecked()) {
				user.setPhonenum_islock(1);
			} else {
				user.setPhonenum_islock(2);
			}
			if (wechatLockSwitch.isChecked()) {
				user.setWechat_islock(1);
			} else {
				user.setWechat_islock(2);
			}

			params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", user);
			// Contact data uses its own method name and endpoint, unlike the other two types.
			params.put("metos", "unum_upd");

			url = "/api/unum_upd";
			postJson(url, params, true);
			break;
		}
	}

	@Override
	public void onDataUpdated(String json) {
		super.onDataUpdated(json);
		if(isFinishing()) {
			return;
		}
		// A failed response shows a toast and leaves the screen open for another try.
		if(!CommonHelper.getInstance().isSuccessResponse(json)) {
			showCustomToast();
			return;
		}
		
		Result r = JSON.parseObject(json, Result.class);
		if (r == null) {
			return;
		}
		// A reply whose success flag is false changes nothing and keeps the screen open.
		if (r.getSuccess()) {
			switch (type) {
			case 1:
				// The cache takes the values read again from the views, with "---" stored as
				// empty, as it was sent.
				if(emotionText.getText().toString().trim().equals("---")){
					AppState.currentUser.setUser_love("");
				}else{
					AppState.currentUser.setUser_love(emotionText.getText().toString().trim());
				}
				break;

			case 2:
				// The cache gets the space-stripped text, neither trimmed nor URL-encoded.
				AppState.currentUser.setUser_about(aboutEdit.getText().toString().replace(" ", ""));
				break;

			case 3:
				AppState.currentUser.setUser_wechat(wechatEdit.getText().toString().trim());
				AppState.currentUser.setUser_phonenum(phoneEdit.getText().toString().trim());
				if (phoneLockSwitch.isChecked()) {
					AppState.currentUser.setPhonenum_islock(1);
				} else {
					AppState.currentUser.setPhonenum_islock(2);
				}

				if (wechatLockSwitch.isChecked()) {
					AppState.currentUser.setWechat_islock(1);
				} else {
					AppState.currentUser.setWechat_islock(2);
				}
				break;
			}
			AppState.profileChanged = true;
			// The whole cached user is serialized and saved, so later launches see the edit.
			MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
			finish();
		}
	}

	@Override
	public void onDataError(String json) {
		super.onDataError(json);
		if(isFinishing()) {
			return;
		}
		showCustomToast();
	}
	
	/**
	 * Grids come first, because the dots count gridViews and the pager shows them.
	 */
	private void setupEmojiPages() {
		buildGridViews();
		buildPointIndicators();
		setupViewPager();
	}

	private void buildGridViews() {
		// New lists are made on every call, so adapters from the previous category are dropped.
		// With null pages the lists stay empty.
		gridViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		if (emojiPages == null) {
			return;
		}
		for (int i = 0; i < emojiPages.size(); i++) {
			GridView view = new GridView(context);
			// The adapter gets the same column count, six, as the grid.
			EmojiAdapter adapter = new EmojiAdapter(context, emojiPages.get(i), 6);
			view.setAdapter(adapter);
			emojiAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(6);
			view.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			gridViews.add(view);
		}
	}

	private void buildPointIndicators() {
		// Old dots are removed first, so switching categories never stacks dot rows.
		pointContainer.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		// With zero or one page no dots are drawn, pointViews stays empty, and
		// updatePointIndicator then does nothing.
		if (gridViews.size() <= 1) {
			return;
		}
		for (int i = 0; i < gridViews.size(); i++) {
			ImageView view = new ImageView(context);
			view.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Layout params are in pixels: 8 by 8 dots with 10 on each side.
			layoutParams.width = 8;
			layoutParams.height = 8;
			pointContainer.addView(view, layoutParams);
			// The first dot starts highlighted, because setupViewPager opens page 0.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(view);
		}
	}

	private void setupViewPager() {
		viewPager.setAdapter(new ViewListPagerAdapter(gridViews));
		// currentPage is reset together with the pager, so onItemClick reads page 0's adapter.
		viewPager.setCurrentItem(0);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new EmotionContactPageChangeListener(this));
	}

	/**
	 * Gives the dot at selectedIndex the d2 image and every other dot d1. An out-of-range index
	 * leaves all of them d1.
	 */
	public void updatePointIndicator(int selectedIndex) {
		for (int i = 0; i < pointViews.size(); i++) {
			if(selectedIndex == i){
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			}else{
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	
	private void toggleFaceKeyboard() {
		if(faceLayoutParams == null) {
			faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout.getLayoutParams();
		}
		// Opening posts the runnable 200 ms later, shows the keyboard icon and hides the keyboard.
		// Closing hides the chooser, sets the bottom margin to 0 and toggles the keyboard.
		if (faceChooser.getVisibility() == View.GONE) {
			new Handler().postDelayed(new EmotionContactShowPagerRunnable(this), 200); 
			faceButton.setBackgroundResource(R.drawable.btn_keyboard_selector);
			hideKeyboard();
		} else {
			faceChooser.setVisibility(View.GONE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			toggleKeyboard();
		}
	}
	
	private void highlightTab(RelativeLayout selected) {
		// Resets all three tabs and icons to their plain look and colors only the tab that is
		// passed in; the caller then sets the selected icon.
		normalTab.setBackgroundResource(R.color.bg_color);
		christmasTab.setBackgroundResource(R.color.bg_color);
		springTab.setBackgroundResource(R.color.bg_color);
		selected.setBackgroundResource(R.color.picture_title_color);
		normalIcon.setBackgroundResource(R.drawable.p_face);
		christmasIcon.setBackgroundResource(R.drawable.p_chrismas);
		springIcon.setBackgroundResource(R.drawable.p_spring);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			switch (type) {
			case 1:
				finish();
				break;

			case 2:
				// In the about editor, the first Back closes an open emoji panel and consumes the
				// key; the next Back finishes.
				if(emojiPanel.getVisibility() == View.VISIBLE) {
					emojiPanel.setVisibility(View.GONE);
					faceChooser.setVisibility(View.GONE);
					return true;
				} else {
					finish();
				}
				break;

			case 3:
				finish();
				break;

			default:
				break;
			}
			
			
		}
		// Other cases still reach the super call after finish.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Enforces maxLength on the about field after each change, using the sequence captured just
	 * before the change.
	 */
	class EmotionTextWatcher implements TextWatcher {

		private int selectionStart;
		private int selectionEnd;
		private CharSequence lastText;

		@Override
		public void afterTextChanged(Editable s) {
			// Read after the change, so the cursor sits after the inserted text.
			selectionStart = aboutEdit.getSelectionStart();
			selectionEnd = aboutEdit.getSelectionEnd();

			// 限制最大输入数值
			if (CommonHelper.getInstance().visibleLength(lastText.toString()) > EditEmotionMeContactActivity.this.maxLength) {
				// Over the limit, the characters from one before the cursor to the selection end
				// are removed, the text is set back and the cursor moved to the end. With a limit
				// of 250 and 251 visible characters, typing at the end deletes the character at
				// index 250. Nothing is removed when the cursor is at 0.
				if (selectionStart > 0) {
					s.delete(selectionStart - 1, selectionEnd);
					aboutEdit.setText(s);
					aboutEdit.setSelection(s.length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Saved here so that afterTextChanged can measure it.
			lastText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
	}
	
}
