/*
 * Edits one text field of the user's profile (signature, address, about-me or hobbies, picked by
 * the "UIType" extra) with an emoji panel and a live remaining-character count. The UI type sets
 * the title, the server field code, the length limit and the initial text in initTitleBar. Emoji
 * pages are loaded per category, built into GridViews with page dots, and tapping a grid cell
 * inserts an emoji span or deletes backwards. Saving strips spaces, URL-encodes the text and posts
 * it; on a successful reply the same field of AppState.currentUser is updated and persisted before
 * the screen closes.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改个人资料页面
 * 
 */
public class ChangeInformationActivity extends BaseActivity implements
		OnItemClickListener {

	private TextView wordCountView;

	private EditText contentEdit;

	/**
	 * Limit counted with CommonHelper.visibleLength: 140 for signature, 50 for address, 250 for
	 * about-me and hobbies.
	 */
	private int maxLength;

	private String uiType;

	// type 1个性签名，2地址，3关于我，4爱好
	private String fieldType;

	// 表情
	private RelativeLayout faceContainer;
	RelativeLayout faceChooser;
	LinearLayout faceLayout;
	private LinearLayout pointLayout;
	ViewPager facePager;
	private Button faceButton;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> dotViews; // 翻页的点的集合
	// 表情分页的结果集合
	private List<List<ChatEmoji>> emojiPages;
	// 表情页适配器集合
	private List<EmojiAdapter> emojiAdapters;
	// 分类按钮
	private RelativeLayout normalTab;
	private RelativeLayout christmasTab;
	private RelativeLayout springTab;
	private ImageView normalTabIcon;
	private ImageView christmasTabIcon;
	private ImageView springTabIcon;

	// 字数限制监听器
	private EmojiWordLimitWatcher wordLimitWatcher = new EmojiWordLimitWatcher();

	/**
	 * Index of the page shown in facePager; onItemClick uses it to choose which page adapter the
	 * tapped position belongs to. bindPager resets it to 0.
	 */
	int currentPage = 0;

	/**
	 * Emoji category currently loaded: "normal", "chrismas" or "spring"; tab taps reload pages
	 * only when this changes.
	 */
	private String currentCategory = "normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.change_information);
		initViews();
		EventTracker.getInstance().trackEvent(context, "editUserInfo");
	}

	private void initViews() {
		// Requires the launching intent to carry extras with a "UIType" string, since initTitleBar
		// compares it with equals.
		uiType = getIntent().getExtras().getString("UIType");
		wordCountView = (TextView) findViewById(R.id.tv_word_limt);
		contentEdit = (EditText) findViewById(R.id.edt_change_content);
		// The watcher is attached before initTitleBar fills the field, so loading the stored text
		// also updates the count label.
		contentEdit.addTextChangedListener(wordLimitWatcher);
		faceContainer = (RelativeLayout) findViewById(R.id.rl_face_container);
		faceChooser = (RelativeLayout) findViewById(R.id.ll_facechoose);
		faceLayout = (LinearLayout) findViewById(R.id.ll_face);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		faceButton = (Button) findViewById(R.id.btn_face);
		facePager = (ViewPager) findViewById(R.id.vp_contains);
		normalTab = (RelativeLayout) findViewById(R.id.rl_normal_emoji);
		christmasTab = (RelativeLayout) findViewById(R.id.rl_chrismas_emoji);
		springTab = (RelativeLayout) findViewById(R.id.rl_spring_emoji);
		normalTabIcon = (ImageView) findViewById(R.id.iv_normal);
		christmasTabIcon = (ImageView) findViewById(R.id.iv_chrismas);
		springTabIcon = (ImageView) findViewById(R.id.iv_spring);
		// Must come after uiType is read and the edit text and count view are found, because
		// initTitleBar uses all three.
		initTitleBar();
		// 监听事件
		contentEdit.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		faceContainer.setOnClickListener(this);
		normalTab.setOnClickListener(this);
		christmasTab.setOnClickListener(this);
		springTab.setOnClickListener(this);
		faceContainer.setVisibility(View.GONE);

		// Starts on the normal category, matching the initial value of currentCategory.
		emojiPages = ExpressionManager.getInstance().loadEmojiPages(getApplication(),
				"normal");

		refreshPages();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// Each branch sets the title, the server field code (1 to 4), the limit and the label,
		// then loads the stored value with emoji codes turned into images. The cursor goes to the
		// end of the stored string's length. Any other UIType leaves fieldType unset and maxLength
		// at 0.
		if (uiType.equals("signature")) {
			titleText.setText(R.string.personalized_signature);
			fieldType = "1";
			// 最大输入字数
			wordCountView.setText(getString(R.string.input_count, 140));
			// maxLength is set before setText so the watcher fired by setText uses the right
			// limit.
			maxLength = 140;
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_signature())) {
				contentEdit.setText(ExpressionManager.getInstance()
						.parseExpressions(
								this,
								AppState.currentUser.getUser_signature(),
								R.dimen.text_size_first));
				contentEdit.setSelection(AppState.currentUser.getUser_signature()
						.length());
			}
		} else if (uiType.equals("address")) {
			titleText.setText(R.string.address);
			fieldType = "2";
			wordCountView.setText(getString(R.string.input_count, 50));
			maxLength = 50;
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_city())) {
				contentEdit.setText(ExpressionManager.getInstance()
						.parseExpressions(
								this,
								AppState.currentUser.getUser_city(),
								R.dimen.text_size_first));
				contentEdit.setSelection(AppState.currentUser.getUser_city()
						.length());
			}
		} else if (uiType.equals("aboutme")) {
			titleText.setText(R.string.about_me);
			fieldType = "3";
			wordCountView.setText(getString(R.string.input_count, 250));
			maxLength = 250;
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_about())) {
				contentEdit.setText(ExpressionManager.getInstance()
						.parseExpressions(
								this,
								AppState.currentUser.getUser_about(),
								R.dimen.text_size_first));
				contentEdit.setSelection(AppState.currentUser.getUser_about()
						.length());
			}
		} else if (uiType.equals("hobby")) {
			titleText.setText(R.string.hobbies);
			fieldType = "4";
			wordCountView.setText(getString(R.string.input_count, 250));
			maxLength = 250;
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_hobby())) {
				contentEdit.setText(ExpressionManager.getInstance()
						.parseExpressions(
								this,
								AppState.currentUser.getUser_hobby(),
								R.dimen.text_size_first));
				contentEdit.setSelection(AppState.currentUser.getUser_hobby()
						.length());
			}
		}

		btnRight.setBackgroundResource(0);
		LayoutParams params = btnRight
				.getLayoutParams();
		params.width = DisplayUtil.getInstance().dpToPx(
				ChangeInformationActivity.this, 60.0F);
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.save_file);
	}

	private void saveContent(String content) {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		try {
			// All spaces are removed, not only the ends, and the result is URL-encoded as UTF-8;
			// if encoding throws, the space-stripped text is sent unencoded.
			user.setVal(URLEncoder.encode(content.replace(" ", ""), "utf-8"));
		} catch (Exception e) {
			user.setVal(content.replace(" ", ""));
		}

		// Field code chosen in initTitleBar tells the server which profile field val replaces.
		user.setType(fieldType);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(ChangeInformationActivity.this));
		params.put("datas", user);
		params.put("metos", "uinfo_upd");
		postJson("/api/uinfo_upd", params, true);
	}

	@Override
	public void onDataUpdated(String content) {
		super.onDataUpdated(content);
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(
				content)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(content, Result.class);
		if (result != null && result.getSuccess()) {
			// Stores the edit text with spaces removed, unencoded, so the local copy holds the
			// same characters that were sent.
			String value = contentEdit.getText().toString().replace(" ", "");
			if (uiType.equals("signature")) {
				AppState.currentUser.setUser_signature(value);
			} else if (uiType.equals("address")) {
				AppState.currentUser.setUser_city(value);
			} else if (uiType.equals("aboutme")) {
				AppState.currentUser.setUser_about(value);
			} else if (uiType.equals("hobby")) {
				AppState.currentUser.setUser_hobby(value);
			}
			AppState.profileChanged = true;
			MyApplication
					.getInstance().getPreferenceStore()
					.setUser(JSON.toJSONString(AppState.currentUser));
			finish();
		}
	}

	@Override
	public void onDataError(String errorMsg) {
		super.onDataError(errorMsg);
		if (isFinishing()) {
			return;
		}
		showCustomToast();
	}

	// 字数限制显示
	class EmojiWordLimitWatcher implements TextWatcher {

		private CharSequence lastText;

		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable textViewContent) {
			// When the visible length of lastText exceeds maxLength and the cursor is not at the
			// start, the character before the cursor is deleted. The text is then set back and the
			// cursor moved to the end.
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			if (CommonHelper
					.getInstance().visibleLength(lastText.toString()) > maxLength
					&& selectionStart > 0) {
				textViewContent.delete(selectionStart - 1, selectionEnd);
				contentEdit.setText(textViewContent);
				contentEdit.setSelection(textViewContent.length());
			}
			// 更新剩余字数显示
			wordCountView.setText(getString(
					R.string.input_count,
					maxLength
							- CommonHelper
									.getInstance().visibleLength(
											contentEdit.getText().toString()
													.trim()) < 0 ? 0
							: maxLength
									- CommonHelper
											.getInstance().visibleLength(
													contentEdit.getText()
															.toString().trim())));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Captures the text just before each edit; afterTextChanged reads it, which relies on
			// this running first.
			lastText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edt_change_content:
			// Tapping the text box shows the input area without the emoji grid: the chooser is
			// hidden, the bottom margin reset and the soft keyboard requested.
			faceContainer.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.VISIBLE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			// The layout params are looked up once and cached in faceLayoutParams, shared with
			// toggleFacePanel.
			if (faceLayoutParams == null) {
				faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout
						.getLayoutParams();
			}
			faceChooser.setVisibility(View.GONE);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInputFromInputMethod(
							faceContainer.getWindowToken(), 0);

			break;
		case R.id.btn_face:
			// Switches between the emoji grid and the keyboard, depending on whether the chooser
			// is showing.
			toggleFacePanel();
			break;
		// Tapping the dim area outside the panel closes both the container and the chooser and
		// hides the keyboard.
		case R.id.rl_face_container:
			faceContainer.setVisibility(View.GONE);
			faceChooser.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.rl_normal_emoji:
			if (!currentCategory.equals("normal")) {
				currentCategory = "normal";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(
						context, "normal");
				refreshPages();
				// selectTab resets every tab icon to its plain image, so the selected icon is set
				// afterward, not before.
				selectTab(normalTab);
				normalTabIcon.setBackgroundResource(R.drawable.p_face_selected);
			}
			break;
		case R.id.rl_chrismas_emoji:
			if (!currentCategory
					.equals("chrismas")) {
				currentCategory = "chrismas";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(
						context,
						"chrismas");
				refreshPages();
				selectTab(christmasTab);
				christmasTabIcon
						.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (!currentCategory.equals("spring")) {
				currentCategory = "spring";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(
						context,
						"spring");
				refreshPages();
				selectTab(springTab);
				springTabIcon
						.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		case R.id.btn_right:
			hideKeyboard();
			faceContainer.setVisibility(View.GONE);
			faceChooser.setVisibility(View.GONE);
			// Hides the panels first, then saves the trimmed text; saveContent also removes inner
			// spaces.
			saveContent(contentEdit.getText().toString().trim());
			break;
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	private void toggleFacePanel() {
		if (faceLayoutParams == null) {
			faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout
					.getLayoutParams();
		}
		// When the chooser is hidden, the keyboard is hidden and KeyboardOpenRunnable is posted
		// after 200 ms; the button icon changes to the keyboard image. Otherwise the chooser is
		// hidden, the margin reset and the keyboard toggled back.
		if (faceChooser.getVisibility() == View.GONE) {
			Handler handler = new Handler();
			handler.postDelayed(new KeyboardOpenRunnable(
					ChangeInformationActivity.this), 200);
			faceButton
					.setBackgroundResource(R.drawable.btn_keyboard_selector);
			hideKeyboard();
		} else {
			faceChooser.setVisibility(View.GONE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			toggleKeyboard();
		}
	}

	private void buildPages() {
		// Both lists are rebuilt from scratch, one GridView and one adapter per page, so
		// emojiAdapters.get(i) always matches page i. A null emojiPages gives empty lists.
		pageViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		if (emojiPages != null) {
			for (int i = 0; i < emojiPages.size(); i++) {
				GridView view = new GridView(context);
				EmojiAdapter adapter = new EmojiAdapter(context,
						emojiPages.get(i), 6);
				view.setAdapter(adapter);
				emojiAdapters.add(adapter);
				view.setOnItemClickListener(this);
				view.setNumColumns(6);
				view.setBackgroundColor(context.getResources().getColor(
						R.color.bg_color));
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				view.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}
	}

	private void refreshPages() {
		// Order matters: buildDots counts pageViews, and bindPager hands pageViews to the pager,
		// so pages must be built first.
		buildPages();
		buildDots();
		bindPager();
	}

	private void selectTab(RelativeLayout tab) {
		normalTab.setBackgroundResource(R.color.bg_color);
		christmasTab.setBackgroundResource(R.color.bg_color);
		springTab.setBackgroundResource(R.color.bg_color);
		tab.setBackgroundResource(R.color.picture_title_color);
		normalTabIcon.setBackgroundResource(R.drawable.p_face);
		christmasTabIcon.setBackgroundResource(R.drawable.p_chrismas);
		springTabIcon.setBackgroundResource(R.drawable.p_spring);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cells with a character insert an emoji span at the cursor only if one more visible unit
		// stays within maxLength. A cell without a character is treated as the delete key when its
		// id is the delete icon.
		ChatEmoji emoji = (ChatEmoji) emojiAdapters.get(currentPage)
				.getItem(position);
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString span = ExpressionManager.getInstance().createDrawableSpan(
					getAppContext(),
					emoji.getId(),
					emoji.getCharacter(), R.dimen.text_size_first);
			if (CommonHelper
					.getInstance().visibleLength(contentEdit.getText().toString()) + 1 <= maxLength) {
				contentEdit.getText().insert(contentEdit.getSelectionStart(),
						span);
			}
		} else {
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selectionStart = contentEdit.getSelectionStart();
				String w = contentEdit.getText().toString();
				if (selectionStart > 0) {
					// Deletes a whole emoji code when the five characters before the cursor are
					// "[/em]". With "ab[em]x1[/em]" and the cursor at 13, the prefix "ab[em]x1"
					// has its last "[em]" at 2, so characters 2 to 13 are removed, leaving "ab".
					// If no "[em]" is found, only one character is deleted.
					if (selectionStart > 5
							&& "[/em]".equals(w.substring(selectionStart - 5,
									selectionStart))) {
						int startIndex = w.substring(0, selectionStart - 5)
								.lastIndexOf("[em]");
						contentEdit.getText().delete(startIndex < 0 ? selectionStart - 1 : startIndex,
								selectionStart);
					} else {
						// Any other position deletes a single character before the cursor; a
						// cursor at 0 deletes nothing.
						contentEdit.getText().delete(selectionStart - 1,
								selectionStart);
					}
				}
			}
		}
	}

	private void buildDots() {
		pointLayout.removeAllViews();
		// 设置页码--几页就几个点
		dotViews = new ArrayList<ImageView>();
		// Dots are drawn only for two or more pages; with one page dotViews stays empty, and
		// updatePageDots then changes nothing.
		if (pageViews.size() > 1) {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView ivPoint = new ImageView(context);
				ivPoint.setBackgroundResource(R.drawable.d1);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				params.leftMargin = 10;
				params.rightMargin = 10;
				params.width = 8;
				params.height = 8;
				pointLayout.addView(ivPoint, params);
				if (i == 0) {
					// The first dot starts highlighted, matching bindPager's reset to page 0.
					ivPoint.setBackgroundResource(R.drawable.d2);
				}
				dotViews.add(ivPoint);
			}
		}
	}

	// 高亮当前页对应的点
	public void updatePageDots(int position) {
		// Highlights the dot at position and clears all others, so exactly one dot stays lit when
		// position is in range.
		for (int i = 0; i < dotViews.size(); i++) {
			if (position == i) {
				dotViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	private void bindPager() {
		ViewListPagerAdapter adapter = new ViewListPagerAdapter(pageViews);
		// A new adapter and page listener are set each time the category changes, and the view
		// returns to the first page.
		facePager.setAdapter(adapter);
		// 设置当前页
		facePager.setCurrentItem(0);
		currentPage = 0;
		facePager.setOnPageChangeListener(new EmojiPageChangeListener(
				ChangeInformationActivity.this));
	}

	/**
	 * Layout params of faceLayout, fetched lazily on first use by onClick or toggleFacePanel and
	 * then reused to reset the bottom margin.
	 */
	RelativeLayout.LayoutParams faceLayoutParams = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emoji panel and consumes the key; only when the panel is already
		// hidden does Back reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& faceContainer.getVisibility() == View.VISIBLE) {
			faceContainer.setVisibility(View.GONE);
			faceChooser.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
