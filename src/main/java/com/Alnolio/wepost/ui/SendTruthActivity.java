/*
 * A screen where the user writes an answer to a topic (a Truth) and publishes it. The starting
 * Intent may carry a JSON list of topics and an id; the matching topic is shown first. The change
 * link steps through the loaded list and asks the server for the next page when it runs out.
 * onDataUpdated and onDataError route each reply by its "metos" value, and loadingTruths keeps a
 * second page request from starting while one is pending. An emoji panel builds one GridView per
 * page of the chosen category inside a ViewPager with dot indicators, and a TextWatcher keeps the
 * visible length within 200.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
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
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.Truth;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendTruthActivity extends BaseActivity implements OnItemClickListener {

	private TextView changeView;

	private TextView titleView;

	private EditText contentEdit;

	private TextView wordLimitView;

	private Button faceButton;

	private RelativeLayout faceContainer;
	RelativeLayout faceChooseLayout;
	LinearLayout faceLayout;
	ViewPager viewPager;
	private LinearLayout pointLayout;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	private List<List<ChatEmoji>> emojiPages;
	private List<EmojiAdapter> emojiAdapters;

	private RelativeLayout normalEmojiLayout;

	private RelativeLayout christmasEmojiLayout;

	private RelativeLayout springEmojiLayout;

	private ImageView normalEmojiIcon;

	private ImageView christmasEmojiIcon;

	private ImageView springEmojiIcon;

	/**
	 * Index into emojiAdapters that onItemClick reads from; setupViewPager sets it back to 0
	 * whenever the pages are rebuilt.
	 */
	int currentAdapterIndex = 0;

	/**
	 * Holds "normal", "chrismas" or "spring". onClick compares against it so that tapping the tab
	 * already shown does not reload its pages; it starts as "normal" to match the set initViews
	 * loads.
	 */
	private String emojiCategory = "normal";

	/**
	 * Fetched from faceLayout the first time onClick or toggleFacePanel needs it, then reused; its
	 * bottomMargin is changed in place and set back on faceLayout.
	 */
	RelativeLayout.LayoutParams faceLayoutParams = null;

	/**
	 * Topics the change link cycles through, filled from the Intent or appended from server pages;
	 * stays null until one of these happens.
	 */
	private List<Truth> truths = null;

	private Truth currentTruth = null;

	/**
	 * Position in truths used to choose the next topic; the change link and page replies advance
	 * it by one.
	 */
	private int truthIndex = 0;

	/**
	 * Next server page to request; it starts at 2 and grows by one after each page reply that
	 * carries data.
	 */
	private int truthPage = 2;

	/**
	 * True from loadTruthPage until a page reply or error arrives; blocks a second request and
	 * marks the title as showing the loading text.
	 */
	private boolean loadingTruths = false;

	/**
	 * Reads the topic list and the requested id from the Intent before building the views, because
	 * initViews decides the title from currentTruth.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.truth_send);
		String truthJSON = getIntent().getStringExtra("truth");
		String truthID = getIntent().getStringExtra("truth_id");
		if(!TextUtils.isEmpty(truthJSON)){
			truths = JSON.parseArray(truthJSON, Truth.class);
			if (truths != null && truths.size() > 0) {
				currentTruth = truths.get(0);
				// Moves the topic with the given id to the front so truthIndex 0 points at it; for
				// example, [A, B, C] with C's id becomes [C, A, B]. Without a match the first
				// topic stays current.
				if (!TextUtils.isEmpty(truthID)) {
					for (int i = 0; i < truths.size(); i++) {
						if (truths.get(i).getTruth_ID().equals(truthID)) {
							currentTruth = truths.get(i);
							truths.remove(i);
							truths.add(0, currentTruth);
							break;
						}
					}
				}
			}
		}
		initViews();
	}

	/**
	 * Finds the views, wires click listeners to this activity and builds the emoji pager for the
	 * default category.
	 */
	private void initViews() {
		initTitleBar();
		changeView = (TextView) findViewById(R.id.tv_change);
		titleView = (TextView) findViewById(R.id.tv_truth);
		if (currentTruth != null) {
			titleView.setText(currentTruth.getTitle());
		} else {
			// With no topic to show, the title is left to a runnable posted on the main thread 200
			// ms later.
			new Handler().postDelayed(new SendTruthDelayedRunnable(this), 200);
		}
		contentEdit = (EditText) findViewById(R.id.edt_truth_content);
		contentEdit.addTextChangedListener(new ContentWatcher());
		wordLimitView = (TextView) findViewById(R.id.tv_word_limit);
		// The counter starts at the full allowance of 200, matching the empty editor.
		wordLimitView.setText(getString(R.string.input_count, 200));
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

		changeView.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		faceContainer.setOnClickListener(this);

		normalEmojiLayout.setOnClickListener(this);
		christmasEmojiLayout.setOnClickListener(this);
		springEmojiLayout.setOnClickListener(this);

		// The panel starts hidden, and the "normal" pages are loaded so they agree with
		// emojiCategory's starting value.
		faceContainer.setVisibility(View.GONE);
		emojiPages = ExpressionManager.getInstance().loadEmojiPages(getApplication(), "normal");
		refreshEmojiPages();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.truth_talk);
		// Clearing the background and using wrap_content lets the right button show the publish
		// text at its natural width.
		btnRight.setBackgroundResource(0);
		LayoutParams layoutParams = btnRight.getLayoutParams();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(layoutParams);
		btnRight.setText(R.string.published);
	}

	/**
	 * super.onClick runs first, then the view id picks the action.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_face:
			toggleFacePanel();
			break;
		case R.id.rl_face_container:
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.rl_normal_emoji:
			// Each tab reloads its category and rebuilds the pager. selectEmojiTab resets every
			// icon, so the selected icon must be set after it.
			if (!emojiCategory.equals("normal")) {
				emojiCategory = "normal";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(context, emojiCategory);
				refreshEmojiPages();
				selectEmojiTab(normalEmojiLayout);
				normalEmojiIcon.setBackgroundResource(R.drawable.p_face_selected);
			}
			break;
		case R.id.rl_chrismas_emoji:
			if (!emojiCategory.equals("chrismas")) {
				emojiCategory = "chrismas";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(context, emojiCategory);
				refreshEmojiPages();
				selectEmojiTab(christmasEmojiLayout);
				christmasEmojiIcon.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (!emojiCategory.equals("spring")) {
				emojiCategory = "spring";
				emojiPages = ExpressionManager.getInstance().loadEmojiPages(context, emojiCategory);
				refreshEmojiPages();
				selectEmojiTab(springEmojiLayout);
				springEmojiIcon.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		case R.id.btn_right:
			// Both panels are hidden before validation, so the screen is cleared even when
			// showPushMessageDialog sends nothing.
			EventTracker.getInstance().trackEvent(context, "ZXHClickpublic");
			hideKeyboard();
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			showPushMessageDialog(contentEdit.getText().toString().trim());
			break;
		case R.id.tv_change:
			EventTracker.getInstance().trackEvent(context, "ZXHClickRefresh");
			// Shows the next loaded topic if one exists. Otherwise it asks for truthPage, unless a
			// page request is already pending.
			if (truths != null && truthIndex + 1 < truths.size()) {
				currentTruth = truths.get(truthIndex + 1);
				titleView.setText(currentTruth.getTitle());
				truthIndex++;
			} else {
				if (!loadingTruths) {
					loadTruthPage(truthPage);
				}
			}
			break;
		case R.id.edt_truth_content:
			// Tapping the editor shows the container and the face bar, but not the emoji grid,
			// with no bottom margin, and then asks the input method to show the keyboard.
			faceContainer.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.VISIBLE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			if (faceLayoutParams == null)
				faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout.getLayoutParams();
			faceChooseLayout.setVisibility(View.GONE);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInputFromInputMethod(faceContainer.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the loading flag and loading title before posting. The "truths_page" metos is the value
	 * onDataUpdated matches to handle the reply as a page.
	 */
	void loadTruthPage(int page) {
		loadingTruths = true;
		titleView.setText(R.string.hot_truth_load);
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setPage(page);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", "truths_page");
		postJson("/zxh/truths_page", map, false);
	}

	/**
	 * Ignores replies once the activity is finishing, so views are not touched after finish.
	 */
	@Override
	public void onDataUpdated(String json) {
		super.onDataUpdated(json);
		if (!isFinishing()) {
			hideLoading();
			// Any reply not judged successful ends a pending page load. The title goes back to the
			// current topic, or to the load-failed text when there is none.
			if (!CommonHelper.getInstance().isSuccessResponse(json)) {
				showCustomToast();
				if (loadingTruths) {
					loadingTruths = false;
					if (currentTruth != null) {
						titleView.setText(currentTruth.getTitle());
					} else {
						titleView.setText(R.string.hot_truth_load_fail);
					}
				}
			} else {
				Result result = JSON.parseObject(json, Result.class);
				if (result != null && result.getSuccess()) {
					// A successful publish builds a local Answer from the returned data. It fills
					// in the typed text, zero counters, the user and the topic, and broadcasts it
					// as JSON under "published_success". The toast and finish happen even when the
					// data is empty or "[]".
					if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("answer")) {
						if (!TextUtils.isEmpty(result.getDatas()) && !result.getDatas().equals("[]")) {
							Answer answer = JSON.parseObject(result.getDatas(), Answer.class);
							answer.setAns_content(contentEdit.getText().toString().trim());
							answer.setC_nums(0);
							answer.setZ_nums(0);
							answer.setCom_nums(0);
							answer.setIsfocus(2);
							answer.setUser_ID(AppState.currentUser.getUser_ID());
							answer.setStatus(3);
							answer.setTruth_ID(currentTruth.getTruth_ID());
							answer.setTruth_title(currentTruth.getTitle());
							answer.setTime(DateFormatter.getInstance().getCurrentTime());
							Intent intent = new Intent("published_success");
							intent.putExtra("answer", JSON.toJSONString(answer));
							sendBroadcast(intent);
						}
						showToast(R.string.published_success);
						finish();
					} else if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("truths_page")) {
						//刷新火热他说
						if (!TextUtils.isEmpty(result.getDatas())) {
							// The new page is appended and the next topic is shown. Example: 3
							// topics at truthIndex 2 plus a page of 2 gives size 5, so truths[3]
							// is shown and the index becomes 3. With an empty page, 3 < 3 fails,
							// truths[0] is shown and truthIndex ends at 1.
							List<Truth> temps = JSON.parseArray(result.getDatas(), Truth.class);
							if (truths == null) {
								truths = new ArrayList<Truth>();
							}
							truths.addAll(temps);
							if (truthIndex + 1 < truths.size()) {
								currentTruth = truths.get(truthIndex + 1);
								titleView.setText(currentTruth.getTitle());
								truthIndex++;
							} else if (truths.size() > 0) {
								truthIndex = 0;
								currentTruth = truths.get(truthIndex);
								titleView.setText(currentTruth.getTitle());
								truthIndex++;
							}
							if (temps == null || temps.size() == 0) {
								if (currentTruth != null) {
									titleView.setText(currentTruth.getTitle());
								} else {
									titleView.setText(R.string.hot_truth_load_fail);
								}
							}
							// The page number advances even when the page held no topics.
							truthPage++;
						} else {
							if (currentTruth != null) {
								titleView.setText(currentTruth.getTitle());
							} else {
								titleView.setText(R.string.hot_truth_load_fail);
							}
						}
						loadingTruths = false;
					}
				} else if (result != null && !result.getSuccess()) {
					if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("answer")) {
						showToast(R.string.published_fail);
					} else if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("truths_page")) {
						loadingTruths = false;
						if (currentTruth != null) {
							titleView.setText(currentTruth.getTitle());
						} else {
							titleView.setText(R.string.hot_truth_load_fail);
						}
					}
				}
			}
		}
	}

	/**
	 * Network failure gets the same recovery as an unsuccessful reply: the flag is cleared and the
	 * title restored.
	 */
	@Override
	public void onDataError(String ex) {
		super.onDataError(ex);
		if (!isFinishing()) {
			hideLoading();
			showCustomToast();
			if (loadingTruths) {
				loadingTruths = false;
				if (currentTruth != null) {
					titleView.setText(currentTruth.getTitle());
				} else {
					titleView.setText(R.string.hot_truth_load_fail);
				}
			}
		}
	}

	/**
	 * Publishing is refused with a toast while the title shows the loading or load-failed text.
	 * With blank text or no current topic, nothing is sent and no message appears.
	 */
	private void showPushMessageDialog(String ans) {
		if (titleView.getText().toString().equals(getString(R.string.hot_truth_load))) {
			showToast(R.string.hot_truth_load);
		} else if (titleView.getText().toString().equals(getString(R.string.hot_truth_load_fail))) {
			showToast(R.string.hot_truth_load_fail);
		} else if (!TextUtils.isEmpty(ans) && currentTruth != null) {
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setTruth_ID(currentTruth.getTruth_ID());
			param.setTruth_title(currentTruth.getTitle());
			//给内容编码
			try {
				// The answer is URL-encoded as UTF-8, so "a b" is sent as "a+b"; if encoding
				// throws, the raw text is sent instead.
				String content = URLEncoder.encode(ans, "utf-8");
				param.setAns_content(content);
			} catch (Exception ex) {
				param.setAns_content(ans);
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "answer");
			postJson("/zxh/answer", map, true);
		}
	}

	/**
	 * Opening the grid swaps the button to the keyboard icon, hides the keyboard and leaves the
	 * grid layout to a runnable posted 200 ms later. Closing it hides the grid, resets the margin
	 * and toggles the keyboard back.
	 */
	private void toggleFacePanel() {
		if (faceLayoutParams == null)
			faceLayoutParams = (RelativeLayout.LayoutParams) faceLayout.getLayoutParams();
		if (faceChooseLayout.getVisibility() == View.GONE) {
			faceButton.setBackgroundResource(R.drawable.btn_keyboard_selector);
			new Handler().postDelayed(new SendTruthLayoutRunnable(this), 200);
			hideKeyboard();
		} else {
			faceChooseLayout.setVisibility(View.GONE);
			faceButton.setBackgroundResource(R.drawable.btn_face_selector);
			faceLayoutParams.bottomMargin = 0;
			faceLayout.setLayoutParams(faceLayoutParams);
			toggleKeyboard();
		}
	}

	/**
	 * Builds one six-column GridView per emoji page and keeps its adapter in emojiAdapters at the
	 * same index, so a pager position maps to its adapter. A null emojiPages gives empty lists.
	 */
	private void buildEmojiPages() {
		pageViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		if (emojiPages != null) {
			for (int i = 0; i < emojiPages.size(); i++) {
				GridView view = new GridView(context);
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
				view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}

	}

	/**
	 * The order matters: buildIndicators reads pageViews from buildEmojiPages, and setupViewPager
	 * then shows those views.
	 */
	private void refreshEmojiPages() {
		buildEmojiPages();
		buildIndicators();
		setupViewPager();
	}

	/**
	 * Puts all three tabs and icons back to their plain look, then highlights only the given
	 * layout's background.
	 */
	private void selectEmojiTab(RelativeLayout layout) {
		normalEmojiLayout.setBackgroundResource(R.color.bg_color);
		christmasEmojiLayout.setBackgroundResource(R.color.bg_color);
		springEmojiLayout.setBackgroundResource(R.color.bg_color);
		layout.setBackgroundResource(R.color.picture_title_color);
		normalEmojiIcon.setBackgroundResource(R.drawable.p_face);
		christmasEmojiIcon.setBackgroundResource(R.drawable.p_chrismas);
		springEmojiIcon.setBackgroundResource(R.drawable.p_spring);
	}

	/**
	 * The item is taken from the adapter at currentAdapterIndex, with arg2 as the position inside
	 * that page, rather than from arg0.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		EmojiAdapter current = emojiAdapters.get(currentAdapterIndex);
		ChatEmoji emoji = (ChatEmoji) current.getItem(arg2);
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString span = ExpressionManager.getInstance().createDrawableSpan(getAppContext(), emoji.getId(), emoji.getCharacter(),
					R.dimen.title_size);
			// An emoji counts as one visible unit, so at 199 it is inserted and at 200 it is
			// ignored.
			if (CommonHelper.getInstance().visibleLength(contentEdit.getText().toString()) + 1 <= 200) {
				contentEdit.getText().insert(contentEdit.getSelectionStart(), span);
			}
		} else if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = contentEdit.getSelectionStart();
			String text = contentEdit.getText().toString();
			if (selection > 0) {
				// an emoji is stored as "[em]...[/em]"; delete it as a whole
				if (selection > 5 && "[/em]".equals(text.substring(selection - 5, selection))) {
					String textBefore = text.substring(0, selection - 5);
					int deletePositon = textBefore.lastIndexOf("[em]");
					contentEdit.getText().delete(deletePositon < 0 ? selection - 1 : deletePositon, selection);
				} else {
					contentEdit.getText().delete(selection - 1, selection);
				}
			}
		}
	}

	/**
	 * Dots are only built when there are at least two pages; the first starts selected. With one
	 * page pointViews stays empty, so updateIndicator changes nothing.
	 */
	private void buildIndicators() {
		pointLayout.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		if (pageViews.size() > 1) {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.d1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				// Width, height and margins are raw pixel values on the LayoutParams.
				layoutParams.width = 8;
				layoutParams.height = 8;
				pointLayout.addView(imageView, layoutParams);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.d2);
				}
				pointViews.add(imageView);
			}
		}
	}

	/**
	 * Each rebuild installs a new adapter and listener and returns to page 0, so
	 * currentAdapterIndex is set back to 0 to match.
	 */
	private void setupViewPager() {
		ViewListPagerAdapter adapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		currentAdapterIndex = 0;
		SendTruthPageChangeListener listener = new SendTruthPageChangeListener(this);
		viewPager.setOnPageChangeListener(listener);
	}

	/**
	 * Marks the dot at index as selected and the rest as plain; an index outside the list leaves
	 * every dot plain.
	 */
	public void updateIndicator(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * Keeps the editor within 200 visible units, updates the remaining counter and colours the
	 * publish button.
	 */
	class ContentWatcher implements TextWatcher {

		private CharSequence beforeText;

		private int selectionStart, selectionEnd;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			beforeText = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * The publish button turns red once the trimmed text is non-empty.
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			if (contentEdit.getText().toString().trim().length() > 0) {
				btnRight.setTextColor(getResources().getColor(R.color.light_red));
			} else {
				btnRight.setTextColor(getResources().getColor(R.color.title_text_color));
			}
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// When the text before the change already measured over 200, the character before the
			// cursor up to the selection end is removed. The text is then set again and the cursor
			// moved to the end.
			if (CommonHelper.getInstance().visibleLength(beforeText.toString()) > 200 && selectionStart > 0) {
				editable.delete(selectionStart - 1, selectionEnd);
				contentEdit.setText(editable);
				contentEdit.setSelection(editable.length());
			}
			// Remaining is 200 minus the visible length of the trimmed text, clamped at 0: 150
			// gives 50 and 205 gives 0.
			wordLimitView.setText(getString(
					R.string.input_count,
					200
							- CommonHelper.getInstance().visibleLength(contentEdit.getText().toString().trim()) < 0 ? 0
							: 200
									- CommonHelper.getInstance().visibleLength(contentEdit.getText().toString().trim())));
		}
	}

	/**
	 * Back first closes an open emoji panel; only when the panel is hidden does it reach the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && faceContainer.getVisibility() == View.VISIBLE) {
			faceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
