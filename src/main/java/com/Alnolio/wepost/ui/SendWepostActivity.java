/*
 * Composes a post from pictures whose paths arrive in the "drruri" intent extra, and finally
 * broadcasts it as JSON. Two lists run side by side: picturePaths holds source paths and pictures
 * holds the editable SendPicture records. Each index in one matches the same index in the other,
 * so any add or remove touches both. Sub-activities for tags, filters, text and photo replacement
 * report back through onActivityResult, which tells them apart by result code. The title box gets
 * an emoji panel and @-mention matching against AppState.userList, and each picture can carry a
 * voice clip. The static recordState links RecordRunnable's timing loop to VoiceHandler, which
 * handles its messages on the UI side.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.model.ChatEmoji;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendContent;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.FansAttentionAdapter;
import com.Alnolio.wepost.ui.adapter.PictureAdapter;
import com.Alnolio.wepost.ui.adapter.VoiceEffectPagerAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.CollageLayout;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendWepostActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

	private ListView pictureListView;

	/**
	 * One entry per selected picture, in the same order as picturePaths. It stays null when the
	 * activity starts without paths, until the send button or a 1003 result creates it.
	 */
	List<SendPicture> pictures = null;

	PictureAdapter pictureAdapter = null;

	private RelativeLayout containerLayout;

	private RelativeLayout voiceLayout;

	private LinearLayout voicePointLayout;

	private LinearLayout inputLayout;

	private RelativeLayout.LayoutParams contentLayoutParams;

	private LinearLayout audioLayout;

	private LinearLayout audioCustomLayout; // 音效调节

	private LinearLayout pointLayout;

	private Button backButton;

	private Button cancelButton;

	private Button faceButton;

	private Button selectPhotoButton;

	RelativeLayout voiceContainer;

	private TextView audioTimeView;

	private RelativeLayout normalEmojiLayout;

	private RelativeLayout christmasEmojiLayout;

	private RelativeLayout springEmojiLayout;

	private LinearLayout contentLayout;

	private RoundImageView headerImage;

	private DisplayImageOptions imageOptions;

	private ImageView normalTab;

	private ImageView christmasTab;

	private ImageView springTab;

	private SeekBar toneSeekBar;

	private ViewPager voiceViewPager;

	TextView listenView;

	private TextView delAudioView;

	private TextView resetAudioView;

	private SeekBar tempoSeekBar;

	private LinearLayout operatePopupLayout;

	private View audioOperateView;

	/** 录音操作弹出框 */
	PopupWindow operatePopup;

	/**
	 * Recording limit in seconds that RecordRunnable checks. A value of 0 turns the limit off,
	 * because the check also requires maxRecordTime != 0.
	 */
	private static int maxRecordTime = 30;

	static int minRecordTime = 1;

	/**
	 * The three state codes and recordState are static, so every instance of the activity shares
	 * them. RecordRunnable reads recordState from its own thread and loops for as long as it
	 * equals stateRecording.
	 */
	static int stateRecording = 1;

	static int stateIdle = 0;

	static int statePaused = 2;

	static int recordState = 0;

	/** 音效展示适配器 */
	VoiceEffectPagerAdapter voiceAdapter;

	/**
	 * Height given to the recording popup: the screen height minus the voice_dialog_marginbottom
	 * dimension, computed in initViews.
	 */
	int popupHeight = 0;

	private View audioDialogView;

	PopupWindow audioPopup;

	/**
	 * Rebuilt by searchMentionUsers on each search; it holds the users whose nickname contains the
	 * typed fragment.
	 */
	List<WP_User> mentionUsers = new ArrayList<WP_User>();

	ListView someoneListView;

	/**
	 * Screen width in pixels. It sizes the square picture container and is passed to CollageLayout
	 * as the collage size.
	 */
	int containerSize = 0;

	/**
	 * Index of the emoji page currently shown. onItemClick uses it to choose which page's adapter
	 * to read the tapped emoji from, and initEmojiPager resets it to 0.
	 */
	int emojiPageIndex = 0;

	String voiceFilePath;

	AudioRecorder recorder = null;

	/**
	 * Seconds elapsed in the current recording, in 0.2 s steps. RecordRunnable writes it on its
	 * thread and VoiceHandler reads it to update the time label.
	 */
	float recordSeconds = 0;

	float lastRecordSeconds = 0;

	String voiceFileSuffix = "";

	/**
	 * Numeric base of the voice file name passed to applyVoiceEffect. The suffix is appended as
	 * text, so 3001 with an empty suffix gives "3001".
	 */
	int voiceFileId = 3001;

	float recordOffset = 0;

	int pendingIndex = 0;

	String voiceTempPath = "";

	/**
	 * These mirror the two seek bars. onProgressChanged writes them and onStopTrackingTouch reads
	 * them to compute the effect offsets.
	 */
	private int tempoProgress = 0;

	private int toneProgress = 0;

	/**
	 * Output folder for collage images: the SD card path, then the app and image directory
	 * strings, then the hidden ".filterImage/" folder.
	 */
	private String filterImageDir;

	FansAttentionAdapter userAdapter;

	private String emojiType = "normal";

	private ArrayList<View> emojiPages;

	// 定义所有页面上的小圆点ImageView。
	private ArrayList<ImageView> pointViews;

	// 表情
	private List<List<ChatEmoji>> emojiGroups;

	private List<EmojiAdapter> emojiAdapters;

	/** 表情选择面板 */
	RelativeLayout faceChooseLayout;

	ViewPager emojiViewPager;

	MediaPlayer mediaPlayer;

	EditText titleEdit;

	/**
	 * Edit text that emoji taps insert into and delete from. It starts as titleEdit, and
	 * resetInputState can point it at another field.
	 */
	EditText currentEditText;

	private String businessId;

	private String activityId;

	private String activityName;

	private BroadcastReceiver sendReceiver = new WepostTypeReceiver(this);

	/**
	 * Source paths of the pictures, index-aligned with pictures. After a filter result,
	 * pictures[i].url may differ from picturePaths[i], and openPictureFilter relies on that
	 * difference to tell the filter screen which image was already filtered.
	 */
	private ArrayList<String> picturePaths = null;

	/**
	 * Picture index that the voice menu and the listen, reset and delete actions work on.
	 * onVoiceItemSelected sets it.
	 */
	int currentPos;

	VoiceHandler voiceHandler;

	@SuppressLint("HandlerLeak")
	Handler dataHandler = new SendWepostVoiceHandler(this);

	Boolean autoFlag = false;

	/**
	 * Playback toggle. playVoice starts playback when this is false and stops it when it is true.
	 */
	boolean isAudioPlaying = false;

	/**
	 * Cleared once a mention is chosen from the suggestion list.
	 */
	Boolean mentionShowing = false;

	/**
	 * Allows one automatic retry of requestFollowings per failure run. onDataError sets it before
	 * retrying, and a successful followings response clears it, so the next error gets one retry
	 * again.
	 */
	private boolean followingsRetried = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The current user is loaded before setContentView, because initViews reads
		// AppState.currentUser for the header image.
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.send_wepost);
		picturePaths = getIntent().getStringArrayListExtra("drruri");
		if (picturePaths != null) {
			if (picturePaths.size() > 0) {
				pictures = new ArrayList<SendPicture>();
				ArrayList<Tag> pictureTags = new ArrayList<Tag>();

				for (int i = 0; i < picturePaths.size(); i++) {
					SendPicture tempPicture = new SendPicture();
					tempPicture.setDescription("");
					// The aspect ratio is read from the image file, and the EXIF rotation is read
					// from the original path string.
					Float temp = BitmapUtil.getInstance().getImageAspectRatio(context,
							FileUtils.getInstance().parseFileUri(picturePaths.get(i)));
					int degree = BitmapUtil.getInstance().readExifRotationForce(
							picturePaths.get(i));
					tempPicture.setDegree(degree);
					// A picture rotated by 90 or 270 degrees is displayed with its sides swapped,
					// so its ratio is inverted. For example, 0.75 becomes 1.333. A ratio of 0 is
					// left as is, so no division by zero happens.
					if (degree == 90 || degree == 270) {
						if (temp.floatValue() != 0) {
							temp = 1 / temp;
						}
					}

					tempPicture.setScale(temp);
					// Every picture created here gets the same empty tag list object.
					tempPicture.setTag(pictureTags);
					tempPicture.setUrl(picturePaths.get(i));
					pictures.add(tempPicture);
				}
			}
		}

		activityId = getIntent().getStringExtra("activity_id");
		activityName = getIntent().getStringExtra("activity_name");
		businessId = getIntent().getStringExtra("business_id");

		// Options used for the header avatar: a placeholder shown while loading, for an empty URI
		// and on failure; caching in memory; exact scaling; and RGB_565 bitmaps.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initViews();
	}

	private void initViews() {
		this.initTitleBar();

		headerImage = (RoundImageView) findViewById(R.id.iv_header);
		BaseActivity.loadImage(this,false, AppState.currentUser.getUser_album_small(), headerImage,
				ImageLoader.getInstance(), imageOptions);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		filterImageDir = AppConfig.SD_CARD_PATH + getString(R.string.dir)
				+ getString(R.string.img_dir) + "/" + ".filterImage/";
		// The picture container is made square, with both sides equal to the screen width, and
		// containerLayout is later handed to CollageLayout with that same size.
		containerSize = DisplayUtil.getInstance().getScreenWidth(this);
		popupHeight = DisplayUtil.getInstance().getScreenHeight(this)
				- getResources().getDimensionPixelOffset(R.dimen.voice_dialog_marginbottom);
		pictureListView = (ListView) findViewById(R.id.lv_picture);
		containerLayout = (RelativeLayout) findViewById(R.id.rl_container);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
		params.width = containerSize;
		params.height = containerSize;
		containerLayout.setLayoutParams(params);

		titleEdit = (EditText) findViewById(R.id.edt_title);
		// Emoji insertions go to the title box until resetInputState chooses a different field.
		currentEditText = titleEdit;
		titleEdit.setOnClickListener(this);

		// When the post belongs to an activity, the hint shows "#" plus the activity name in light
		// red. On send, the same tag is put in front of the typed text.
		if (!TextUtils.isEmpty(activityName)) {
			titleEdit.setHint("#" + activityName);
			titleEdit.setHintTextColor(getResources().getColor(R.color.light_red));
		}

		pictureAdapter = new PictureAdapter(this, SendWepostActivity.this,
				pictures, DisplayUtil.getInstance().getScreenWidth(this), ImageLoader.getInstance());

		pictureListView.setAdapter(pictureAdapter);

		initTouchListeners();

		faceChooseLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		faceButton = (Button) findViewById(R.id.btn_face);
		selectPhotoButton = (Button) findViewById(R.id.btn_selecet_photo);
		emojiViewPager = (ViewPager) findViewById(R.id.vp_contains);
		normalEmojiLayout = (RelativeLayout) findViewById(R.id.rl_normal_emoji);
		christmasEmojiLayout = (RelativeLayout) findViewById(R.id.rl_chrismas_emoji);
		springEmojiLayout = (RelativeLayout) findViewById(R.id.rl_spring_emoji);
		normalTab = (ImageView) findViewById(R.id.iv_normal);
		christmasTab = (ImageView) findViewById(R.id.iv_chrismas);
		springTab = (ImageView) findViewById(R.id.iv_spring);
		someoneListView = (ListView) findViewById(R.id.lv_someone);

		faceButton.setOnClickListener(this);
		selectPhotoButton.setOnClickListener(this);
		normalEmojiLayout.setOnClickListener(this);
		christmasEmojiLayout.setOnClickListener(this);
		springEmojiLayout.setOnClickListener(this);

		// 表情
		emojiGroups = ExpressionManager.getInstance().loadEmojiPages(getApplication(),
				emojiType);
		refreshEmojiPages();

		this.initVoiceViews();

		// A suggestion adapter is built only when followings are already cached. Otherwise
		// onDataUpdated builds it once list_followings returns.
		if (AppState.userList.size() > 0) {
			userAdapter = new FansAttentionAdapter(AppState.userList, context, imageLoader);
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}

		}, 100);
	}

	private void initTouchListeners() {
		titleEdit.setOnTouchListener(new FocusOnTouchListener(this));
		pictureListView.setOnTouchListener(new MoveFocusTouchListener(this));
		titleEdit.addTextChangedListener(new MentionTextWatcher(this));
	}

	void searchMentionUsers(String someOneStart) {
		mentionUsers.clear();
		for (WP_User wpUser : AppState.userList) {
			if (wpUser != null && wpUser.getUser_nickname() != null) {
				// 模糊搜索，不区分大小写
				if (wpUser.getUser_nickname().toLowerCase()
						.contains(someOneStart.substring(1).toLowerCase())) {
					mentionUsers.add(wpUser);
				}
			}
		}
	}

	/**
	 * Builds the request map from the user info, a Param carrying the auth token and user ID, and
	 * the method name "list_followings". onDataUpdated checks the returned metos field against
	 * that same method name.
	 */
	final void requestFollowings() {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", param);
		params.put("metos", "list_followings");

		postJson("/api/list_followings", params, false);
	}

	@Override
	public void onDataUpdated(String obj) {
		super.onDataUpdated(obj);
		// Responses that arrive after the activity has started finishing are ignored.
		if (!isFinishing()) {
			hideLoading();

			if (!CommonHelper.getInstance().isSuccessResponse(obj)) {
				showCustomToast();
			} else {
				Result mResult = JSON.parseObject(obj, Result.class);
				if (mResult != null && mResult.getMetos() != null
						&& mResult.getSuccess()) {
					// Only the followings reply is handled here. A successful reply with an empty
					// datas string leaves the cached list and the adapter unchanged.
					if (mResult.getMetos().equals(
							"list_followings")) {
						if (!TextUtils.isEmpty(mResult.getDatas())) {
							AppState.userList = JSON.parseArray(mResult.getDatas(),
									WP_User.class);
							followingsRetried = false;
							userAdapter = new FansAttentionAdapter(
									AppState.userList, context, imageLoader);
						}
					}
				}
			}
		}
	}

	class MentionClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EventTracker.getInstance().trackEvent(context, "ClickMark");

			// The chosen user is carried as the tag of the row's header image. Rows without that
			// tag are ignored.
			if (view.findViewById(R.id.iv_header) != null
					&& view.findViewById(R.id.iv_header).getTag() != null) {
				WP_User selectedUser = (WP_User) view.findViewById(R.id.iv_header)
						.getTag();
				// Keeps the text before the last "@" and replaces the partial name after it. For
				// example, "hi @an" becomes "hi @Anna" followed by the separator character. The
				// text must contain "@", because lastIndexOf returns -1 otherwise and substring
				// then throws.
				String divided = titleEdit.getText()
						.toString()
						.substring(
								0,
								titleEdit.getText().toString().lastIndexOf("@"));
				String mentionStr = "@" + selectedUser.getUser_nickname() + "	";
				CommonHelper.getInstance().setEmojiText(SendWepostActivity.this,
						titleEdit, divided + mentionStr);
				someoneListView.setVisibility(View.GONE);
				// After setEmojiText replaces the whole text, the cursor is moved to the end.
				titleEdit.setSelection(titleEdit.getText().length());

				mentionShowing = false;
			}
		}

	}

	@Override
	public void onDataError(String obj) {
		super.onDataError(obj);
		if (!isFinishing()) {
			hideLoading();
			// On a request error the followings list is requested again, once.
			if (!followingsRetried) {
				followingsRetried = true;
				requestFollowings();
			}
		}
	}

	private void initVoiceViews() {
		voiceContainer = (RelativeLayout) findViewById(R.id.rl_voice_container);
		voiceContainer.setOnClickListener(this);
		voiceContainer.setVisibility(View.GONE);
		voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
		audioCustomLayout = (LinearLayout) findViewById(R.id.ll_audio_custom);
		voicePointLayout = (LinearLayout) findViewById(R.id.ll_voice_point);
		backButton = (Button) findViewById(R.id.btn_back);
		tempoSeekBar = (SeekBar) findViewById(R.id.sb_tempo_change);
		toneSeekBar = (SeekBar) findViewById(R.id.sb_tones);

		// Starting positions for the two bars. The fields below copy them so that
		// onStopTrackingTouch computes zero offsets until a bar is moved.
		tempoSeekBar.setProgress(80);
		toneSeekBar.setProgress(12);
		tempoProgress = tempoSeekBar.getProgress();
		toneProgress = toneSeekBar.getProgress();

		voiceViewPager = (ViewPager) findViewById(R.id.vp_voice);

		// 音频录音图标按下事件
		audioLayout.setOnTouchListener(new SendWepostRecordTouchListener(this));
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tempoSeekBar.setOnSeekBarChangeListener(this);
		toneSeekBar.setOnSeekBarChangeListener(this);

		// The effect pager holds a single page, inflated from change_voice_item1.
		View v = LayoutInflater.from(context).inflate(
				R.layout.change_voice_item1, null);
		List<View> viewList = new ArrayList<View>();
		viewList.add(v);

		voiceAdapter = new VoiceEffectPagerAdapter(viewList, context);
		voiceViewPager.setAdapter(voiceAdapter);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// The right title button becomes a text-only send button that is as wide as its label.
		titleText.setText(getString(R.string.photo_page).toUpperCase());
		btnRight.setBackgroundResource(0);
		btnRight.setText(R.string.send_tuxun);
		btnRight.setTextColor(getResources().getColor(R.color.white));
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it only receives
		// CHANGE_VOICE_ACTION broadcasts while the activity is in the foreground.
		IntentFilter sendIntentFilter = new IntentFilter();
		sendIntentFilter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		CommonHelper.getInstance().registerReceiver(this, sendReceiver, sendIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped and the player released, so no audio keeps playing after the
		// activity leaves the foreground.
		stopPlayback();
		unregisterReceiver(sendReceiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			SendWepostActivity.this.finish();
			break;
		case R.id.btn_cancel:
			voiceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			setAudioPanelMode(1);
			break;
		case R.id.tv_listen:
			// Plays or stops the clip of the picture chosen in onVoiceItemSelected.
			playVoice(pictures.get(currentPos).getVoice_url());
			break;
		// Reset deletes the current clip and then reopens the recording panel, so a new clip can
		// be recorded for the same picture. Delete, below, only removes the clip.
		case R.id.tv_reset_audio:
			operatePopup.dismiss();
			FileUtils.getInstance().deletePath(
					pictures.get(currentPos).getVoice_url());
			pictures.get(currentPos).setVoice_url("");
			pictures.get(currentPos).setPost_voice_time(0);
			voiceContainer.setVisibility(View.VISIBLE);
			faceChooseLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
			pictureAdapter.setPictures(pictures);
			resetAudioState();
			break;
		case R.id.tv_del_audio:
			operatePopup.dismiss();
			FileUtils.getInstance().deletePath(
					pictures.get(currentPos).getVoice_url());
			pictures.get(currentPos).setVoice_url("");
			pictures.get(currentPos).setPost_voice_time(0);
			pictureAdapter.setPictures(pictures);
			resetAudioState();
			break;
		case R.id.btn_face:
			// When opening the panel, the keyboard is hidden first and the panel appears 200 ms
			// later, so the hide has time to take effect. The bottom margin grows so the content
			// stays above the panel.
			if (faceChooseLayout.getVisibility() == View.GONE) {
				hideKeyboard();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						faceChooseLayout.setVisibility(View.VISIBLE);
					}

				}, 200);
				expandContentMargin();
			} else {
				resetContentMargin();
				toggleKeyboard();
				faceChooseLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_normal_emoji:
			// Each tab reloads and rebuilds the emoji pages only when the type actually changes.
			// highlightEmojiTab resets every tab icon, so the selected icon must be set after that
			// call.
			if (!emojiType.equals("normal")) {
				emojiType = "normal";
				emojiGroups = ExpressionManager.getInstance().loadEmojiPages(context,
						emojiType);
				refreshEmojiPages();

				highlightEmojiTab(normalEmojiLayout);
				normalTab.setBackgroundResource(R.drawable.p_face_selected);
			}
			break;
		case R.id.rl_chrismas_emoji:
			if (!emojiType.equals("chrismas")) {
				emojiType = "chrismas";
				emojiGroups = ExpressionManager.getInstance().loadEmojiPages(context,
						emojiType);
				refreshEmojiPages();
				highlightEmojiTab(christmasEmojiLayout);
				christmasTab
						.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (!emojiType.equals("spring")) {
				emojiType = "spring";
				emojiGroups = ExpressionManager.getInstance().loadEmojiPages(context,
						emojiType);
				refreshEmojiPages();
				highlightEmojiTab(springEmojiLayout);
				springTab.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		case R.id.rl_voice_container:
			voiceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.btn_right:
			hideKeyboard();
			showLoading();
			// The click listener is removed so a second tap cannot send the same post again while
			// the broadcast is pending.
			btnRight.setOnClickListener(null);
			if(pictures == null){
				pictures = new ArrayList<SendPicture>();
			}
			SendContent mSendContent = new SendContent();
			mSendContent.setPicture(pictures);
			// A collage image is built only when there are two or more pictures. Its path travels
			// in the payload next to the picture list.
			if (pictures.size() > 1) {
				ArrayList<String> collageUrlList = new ArrayList<String>();
				for (int i = 0; i < pictures.size(); i++) {
					collageUrlList.add(pictures.get(i).getUrl());
				}
				String collageUrl = CollageLayout.buildCollageLayout(context, collageUrlList,
						containerLayout, containerSize,
						filterImageDir);
				mSendContent.setJoinImgPath(collageUrl);
			}
			// Both the activity ID and the name must be non-empty. The text then becomes "#", the
			// name, a tab and the typed title, and the business ID is attached too.
			if (!TextUtils.isEmpty(activityId)
					&& !TextUtils.isEmpty(activityName)) {
				mSendContent.setPost_activity(activityId);
				mSendContent.setContent("#"
						+ activityName + "\t"
						+ titleEdit.getText().toString());
				mSendContent.setBusiness_activity(businessId);
			} else {
				mSendContent.setContent(titleEdit.getText().toString());
			}
			mSendContent.setType(1);
			final Intent intent = new Intent("send_wepost");
			intent.putExtra("send_content",
					JSON.toJSONString(mSendContent));
			// The "send_wepost" intent, carrying the JSON-encoded SendContent, is handed to
			// SendBroadcastFinishRunnable, which runs 500 ms later.
			new Handler().postDelayed(new SendBroadcastFinishRunnable(this, intent), 500);
			break;
		case R.id.edt_title:
			voiceContainer.setVisibility(View.GONE);
			if (faceChooseLayout.getVisibility() == View.VISIBLE) {
				faceChooseLayout.setVisibility(View.GONE);
				resetContentMargin();
			}
			break;
		case R.id.btn_selecet_photo:
			selectPhotos();
			break;
		}
	}

	private void resetContentMargin() {
		// Bottom margin used while the emoji panel is closed: the common_height dimension alone.
		contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.common_height);
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	private void expandContentMargin() {
		// Bottom margin used while the emoji panel is open: common_height plus
		// emoji_layout_height_2.
		contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.common_height)
				+ getResources().getDimensionPixelSize(
						R.dimen.emoji_layout_height_2);
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches are chosen by result code, not request code. Each branch checks its
		// position against picturePaths.size() before changing that entry.
		if (resultCode == 1001) {
			int currentPos = data.getIntExtra("pos", -1);
			if (currentPos != -1 && currentPos < picturePaths.size()) {
				List<Tag> personTags = JSON
						.parseArray(data.getStringExtra("tag"), Tag.class);
				// Tag results replace the picture's whole tag list with the list decoded from the
				// returned JSON.
				pictures.get(currentPos).setTag(personTags);
			}
		} else if (resultCode == 1002) {
			int position = data.getIntExtra("pos", -1);
			String afterFilterUrl = data.getStringExtra("url");
			if (position != -1 && position < picturePaths.size()
					&& !TextUtils.isEmpty(afterFilterUrl)) {
				// A filter result changes only pictures. picturePaths keeps the unfiltered source,
				// so the filter screen can start again from it. The rotation is cleared because
				// the returned image is already oriented.
				pictures.get(position).setUrl(afterFilterUrl);
				pictures.get(position).setFilterPos(
						data.getIntExtra("filterPos", 0));
				pictures.get(position).setDegree(0);
				pictureAdapter.setPictures(pictures);
			}
		} else if (resultCode == 1003) {
			// Newly picked photos are appended to both lists in the same order, keeping their
			// indices aligned. The aspect ratio is corrected for rotation in the same way as in
			// onCreate.
			List<String> tempPaths = data.getStringArrayListExtra("drruri");
			if (pictures == null) {
				pictures = new ArrayList<SendPicture>();
			}
			if (tempPaths != null && tempPaths.size() > 0) {
				ArrayList<Tag> tags = new ArrayList<Tag>();
				for (int i = 0; i < tempPaths.size(); i++) {
					SendPicture picture = new SendPicture();
					picture.setDescription("");
					picture.setTag(tags);
					picture.setUrl(tempPaths.get(i));

					Float aspectRatio = BitmapUtil.getInstance().getImageAspectRatio(context,
							FileUtils.getInstance().parseFileUri(tempPaths.get(i)));
					int degree = BitmapUtil.getInstance().readExifRotationForce(
							tempPaths.get(i));
					picture.setDegree(degree);
					if (degree == 90 || degree == 270) {
						if (aspectRatio.floatValue() != 0) {
							aspectRatio = 1 / aspectRatio;
						}
					}
					picture.setScale(aspectRatio);

					pictures.add(picture);
					picturePaths.add(tempPaths.get(i));
				}
				pictureAdapter.setPictures(pictures);
			}
		} else if (resultCode == 1005) {
			int position = data.getIntExtra("pos", -1);
			String afterFilterUrl = data.getStringExtra("url");
			if (position != -1 && position < picturePaths.size()
					&& !TextUtils.isEmpty(afterFilterUrl)) {
				// A replaced photo becomes the new source in both lists, and its scale is reset to
				// 1 with no rotation.
				picturePaths.set(position, afterFilterUrl);
				pictures.get(position).setUrl(afterFilterUrl);
				pictures.get(position).setDegree(0);
				pictures.get(position).setScale((float) 1);
				pictureAdapter.setPictures(pictures);
			}
		} else if (resultCode == 1004) {
			int position = data.getIntExtra("pos", -1);
			String afterFilterUrl = data.getStringExtra("url");
			if (position != -1 && position < picturePaths.size()
					&& !TextUtils.isEmpty(afterFilterUrl)) {
				// A text overlay result swaps only the displayed URL and clears the rotation.
				pictures.get(position).setUrl(afterFilterUrl);
				pictures.get(position).setDegree(0);
				pictureAdapter.setPictures(pictures);
			}
		}
	}

	/**
	 * Makes mEditText the target for emoji, removes focus from the title and closes the voice
	 * panel. It closes the emoji panel too, restoring the margin, if the panel is open.
	 */
	public void resetInputState(EditText mEditText) {
		currentEditText = mEditText;
		titleEdit.clearFocus();
		voiceContainer.setVisibility(View.GONE);
		if (faceChooseLayout.getVisibility() == View.VISIBLE) {
			faceChooseLayout.setVisibility(View.GONE);
			resetContentMargin();
		}
	}

	public void removePicture(int position) {
		// Removes the same index from both lists. Removing the last picture finishes the activity
		// instead of showing an empty list.
		if (position < picturePaths.size()) {
			picturePaths.remove(position);
			pictures.remove(position);
			if (picturePaths.size() == 0) {
				finish();
			} else {
				pictureAdapter.setPictures(pictures);
			}

		}
	}

	public void openIdentifyActivity(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(SendWepostActivity.this,
					IdentifyingSomeOneActivity.class);
			intent.putExtra("pos", position);
			// The picture and its tags are each sent as JSON. The result comes back with result
			// code 1001, keyed by "pos".
			intent.putExtra("picture", JSON.toJSONString(pictures.get(position)));
			intent.putExtra("tag", JSON.toJSONString(pictures.get(position).getTag()));
			startActivityForResult(intent, 1001);
		}
	}

	public void openPictureFilter(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(SendWepostActivity.this,
					PictureFilterActivity.class);
			intent.putExtra("pos", position);
			// "url" is always the source path. "afterURL" is added only when a filtered version
			// exists, which is the case when the picture's URL differs from its source path.
			intent.putExtra("url", picturePaths.get(position));
			if (!pictures.get(position).getUrl()
					.equals(picturePaths.get(position))) {
				intent.putExtra("afterURL", pictures.get(position).getUrl());
			}
			intent.putExtra("filterPos", pictures.get(position).getFilterPos());
			intent.putExtra("scale", pictures.get(position).getScale());
			startActivityForResult(intent, 1002);
		}
	}

	public void openAddText(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(SendWepostActivity.this,
					AddTextActivity.class);
			intent.putExtra("pos", position);
			intent.putExtra("picture", JSON.toJSONString(pictures.get(position)));
			startActivityForResult(intent, 1004);
		}
	}

	private void selectPhotos() {
		// At most 9 pictures are allowed in total. The already selected paths are passed along,
		// and the result returns as 1003.
		if (picturePaths.size() >= 9) {
			showToast(R.string.image_limited);
		} else {
			Intent intent = new Intent(SendWepostActivity.this,
					SelectPhotoActivity.class);
			intent.putExtra("type", 2);
			intent.putStringArrayListExtra("selectedurl", picturePaths);
			intent.putExtra("requestCode", 1003);
			startActivityForResult(intent, 1003);
		}
	}

	public void openPictureSelect(int position) {
		// Starts a photo picker in replace mode, type 3, for one position. Its result is handled
		// as 1005.
		if (position < pictures.size()) {
			Intent intent = new Intent(SendWepostActivity.this,
					SelectPhotoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("pos", position);
			intent.putExtra("imageURL", pictures.get(position).getUrl());
			intent.putExtra("requestCode", 1005);
			startActivityForResult(intent, 1005);
		}
	}

	/** 初始化表情面板显示内容 */
	@SuppressWarnings("deprecation")
	private void buildEmojiPages() {
		// Builds one 6-column GridView page for each emoji group, and one adapter per page, in the
		// same order. onItemClick looks adapters up by page index. When emojiGroups is null, the
		// page list is empty.
		this.emojiPages = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();

		if (emojiGroups != null) {
			for (int i = 0; i < emojiGroups.size(); i++) {
				GridView view = new GridView(context);
				EmojiAdapter emojiAdapter = new EmojiAdapter(context,
						emojiGroups.get(i),
						6);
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
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				emojiPages.add(view);
			}
		}

	}

	/**
	 * Pages must be built before the indicators, because buildPointIndicators reads
	 * emojiPages.size().
	 */
	private void refreshEmojiPages() {
		// 建立表情面板
		buildEmojiPages();
		// 建立指示器圆点
		buildPointIndicators();
		// 初始化表情viewpager
		initEmojiPager();
	}

	/**
	 * Puts every tab background and icon back to its unselected look, then highlights
	 * highLightLayout. The caller then sets the selected icon.
	 */
	private void highlightEmojiTab(RelativeLayout highLightLayout) {
		normalEmojiLayout.setBackgroundResource(R.color.bg_color);
		christmasEmojiLayout.setBackgroundResource(R.color.bg_color);
		springEmojiLayout.setBackgroundResource(R.color.bg_color);

		highLightLayout.setBackgroundResource(R.color.picture_title_color);

		normalTab.setBackgroundResource(R.drawable.p_face);
		christmasTab.setBackgroundResource(R.drawable.p_chrismas);
		springTab.setBackgroundResource(R.drawable.p_spring);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped emoji is read from the adapter of the current page, so emojiPageIndex must
		// match the page being shown.
		ChatEmoji emoji = (ChatEmoji) emojiAdapters.get(emojiPageIndex).getItem(position);

		// 判断是否是删除类型，如果是，就需要删除，如果不是，就加表情上去。
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString ss = ExpressionManager.getInstance().createDrawableSpan(
					getAppContext(), emoji.getId(), emoji.getCharacter(),
					R.dimen.text_size_first);

			// An emoji is inserted only while the visible length plus one stays within 140. The
			// span goes in at the cursor.
			if (CommonHelper.getInstance().visibleLength(
					currentEditText.getText().toString()) + 1 <= 140)
				currentEditText.getText().insert(
						currentEditText.getSelectionStart(), ss);
		} else if (emoji.getId() == R.drawable.face_del_icon) {
			// 实现点击删除按钮删除一个字符
			int selection = currentEditText.getSelectionStart();
			String text = currentEditText.getText().toString();
			if (selection > 0) {
				// 按表情后面的结束符来算
				if (selection > 5
						&& "[/em]".equals(text.substring(selection - 5,
								selection))) {
					int start = text.substring(0, selection - 5).lastIndexOf(
							"[em]");
					currentEditText.getText().delete(start < 0 ? selection - 1 : start, selection);
				} else {
					currentEditText.getText().delete(selection - 1, selection);
				}
			}
		}

	}

	private void buildPointIndicators() {
		pointLayout.removeAllViews();
		this.pointViews = new ArrayList<ImageView>();
		// A single page, or none at all, gets no dots. Otherwise there is one 8x8 dot per page,
		// with 10 px side margins, and the first dot starts as selected.
		if (emojiPages.size() <= 1) {

		} else {
			for (int i = 0; i < emojiPages.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.d1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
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

	/** 初始化表情viewpager */
	private void initEmojiPager() {
		// The pager adapter is rebuilt on each tab change, so the pager starts again at page 0 and
		// the index is reset to match.
		ViewListPagerAdapter emojiPagerAdapter = new ViewListPagerAdapter(
				emojiPages);
		emojiViewPager.setAdapter(emojiPagerAdapter);
		emojiViewPager.setCurrentItem(0);
		emojiPageIndex = 0;

		emojiViewPager
				.setOnPageChangeListener(new SendWepostPageChangeListener(
						this));
	}

	/**
	 * 当滑动表情面板时，表情对应的小圆点也要跟着改变
	 * 
	 * @param selectItems
	 */
	public void updatePointIndicator(int selectItems) {
		// Marks the dot at selectItems as selected and every other dot as unselected. An index
		// outside the dot list leaves all dots unselected.
		for (int i = 0; i < pointViews.size(); i++) {
			if (selectItems == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emoji or voice panel and is consumed there. It reaches the base
		// class only when neither panel is visible.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (faceChooseLayout.getVisibility() == View.VISIBLE || voiceContainer
						.getVisibility() == View.VISIBLE)) {
			voiceContainer.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			resetContentMargin();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class VoiceHandler extends Handler {

		public VoiceHandler() {

		}

		public VoiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 0 pauses recording. Message 1 refreshes the time label from recordSeconds
			// rather than from msg.obj, truncating it: 1.8 s shows as 1.
			switch (msg.what) {
			case 0:
				pauseRecording();
				break;
			case 1:
				audioTimeView.setText(getString(
						R.string.audioing_time, (int) recordSeconds));
				break;
			}
		}

	}

	/** 已有录音时弹出操作菜单，否则显示录音面板 */
	public void onVoiceItemSelected(int position) {
		currentPos = position;
		// currentPos is stored even for an out-of-range position, but nothing else happens in that
		// case. A picture with no clip, or whose clip file is missing, opens the recording panel;
		// otherwise the play, re-record and delete menu opens.
		if (position < pictures.size()) {
			if (pictures.get(position).getVoice_url() == null
					|| !FileUtils.getInstance().exists(
							pictures.get(position).getVoice_url())) {
				voiceContainer.setVisibility(View.VISIBLE);
				faceChooseLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.VISIBLE);
			} else {
				showAudioOperateMenu();
			}
		}
	}

	/** 录音对话框 */
	final void showAudioDialog() {
		// The dialog view and the popup are created once and then reused. The time label is set
		// back to 0 each time the dialog is shown.
		if (audioDialogView == null) {
			audioDialogView = View.inflate(this, R.layout.audio_dialog, null);
			audioTimeView = (TextView) audioDialogView
					.findViewById(R.id.tv_audio_time);
		}
		audioTimeView.setText(getString(
				R.string.audioing_time, 0));
		if (audioPopup == null) {
			audioPopup = new PopupWindow(this);
			audioPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			audioPopup.setHeight(popupHeight);
			audioPopup.setBackgroundDrawable(new BitmapDrawable());
			audioPopup.setFocusable(true);
			audioPopup.setOutsideTouchable(true);
		}

		audioPopup.setContentView(audioDialogView);
		audioPopup.showAtLocation(btnRight, Gravity.TOP, 0, 0);
		audioPopup.update();
	}

	/** 录音线程 */
	class RecordRunnable implements Runnable {

		@Override
		public void run() {
			try {
				recordSeconds = 0;
				// Each pass sleeps 200 ms and adds 0.2 s, then posts the truncated seconds as
				// message 1. Once the limit is reached, message 0 is posted instead, and
				// pauseRecording on the handler side changes recordState, which ends the loop.
				while (recordState == stateRecording) {
					if (recordSeconds >= maxRecordTime
							&& maxRecordTime != 0) {
						voiceHandler.sendEmptyMessage(0);
					} else {
						Thread.sleep(200);
						recordSeconds += 0.2;

						Message message = new Message();
						message.obj = (int) recordSeconds;
						message.what = 1;
						voiceHandler.sendMessage(message);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	final void resetAudioState() {
		// Clearing the recorder makes onStopTrackingTouch return early until a new recorder
		// exists.
		recorder = null;
		voiceFilePath = "";
		voiceFileSuffix = "";
		voiceTempPath = "";
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			tempoProgress = progress;
			break;
		case R.id.sb_tones:
			toneProgress = progress;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek bars start at 80 (tempo) and 12 (tone), so both offsets are centred on zero.
		// For example, tone progress 15 gives +3 and tempo progress 100 gives +20. Nothing is
		// applied while there is no recorder.
		if (recorder == null)
			return;
		// The tone offset is the integer progress minus 12. The tempo offset is worked out in
		// float as the progress minus 80.
		recorder.applyVoiceEffect(voiceFileId
				+ voiceFileSuffix,
				toneProgress - 12,
				Float.valueOf(String.valueOf(tempoProgress))
						- Float.valueOf("80"));
	}

	final void setAudioPanelMode(int mode) {
		// Mode 1 shows the effect pager and its dots. Any other value shows the custom sliders,
		// and the dot row is made invisible rather than gone, so its space is kept.
		if (mode == 1) {
			voiceViewPager.setVisibility(View.VISIBLE);
			voicePointLayout.setVisibility(View.VISIBLE);
			audioCustomLayout.setVisibility(View.GONE);
		} else {
			voiceViewPager.setVisibility(View.GONE);
			voicePointLayout.setVisibility(View.INVISIBLE);
			audioCustomLayout.setVisibility(View.VISIBLE);
		}
	}

	private void playVoice(String voicePath) {
		// Calling this again while a clip is playing stops it and restores the play icon. Starting
		// new playback first releases any old player.
		if (!FileUtils.getInstance().exists(voicePath)) {
			showToast(R.string.file_not_found);
		} else {
			if (!isAudioPlaying) {
				stopPlayback();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					listenView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.voicepause, 0, 0, 0);
					mediaPlayer.setDataSource(voicePath);
					isAudioPlaying = true;
					// Prepare runs synchronously, so start follows straight after. Any failure in
					// this block only shows a toast.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					Toast.makeText(context, R.string.audio_play_fail,
							Toast.LENGTH_SHORT).show();
				}
				mediaPlayer
						.setOnCompletionListener(new VoicePlaybackCompleteListener(
								this));
			} else {
				stopPlayback();
				listenView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voicplay, 0, 0, 0);
				isAudioPlaying = false;
			}
		}
	}

	public void stopPlayback() {
		// The player is released and set to null, so it is safe to call this again, as onPause and
		// playVoice do.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void pauseRecording() {
		// Acts only while recording. The state becomes paused, which ends RecordRunnable's loop,
		// and the recorder is stopped if there is one.
		if (recordState == stateRecording) {
			recordState = statePaused;
			if (recorder != null) {
				recorder.stopRecording();
			}
		}
	}

	private void showAudioOperateMenu() {
		// The menu view is inflated once, and its listen, reset and delete rows send their clicks
		// to onClick.
		if (audioOperateView == null) {
			audioOperateView = View.inflate(this, R.layout.audio_operate,
					null);
			operatePopupLayout = (LinearLayout) audioOperateView.findViewById(R.id.ll_popup);
			listenView = (TextView) audioOperateView
					.findViewById(R.id.tv_listen);
			resetAudioView = (TextView) audioOperateView
					.findViewById(R.id.tv_reset_audio);
			delAudioView = (TextView) audioOperateView
					.findViewById(R.id.tv_del_audio);
			listenView.setOnClickListener(this);
			resetAudioView.setOnClickListener(this);
			delAudioView.setOnClickListener(this);
			audioOperateView.findViewById(R.id.ll_more_cancle).setOnClickListener(new AudioOperatePopupDismissClickListener(this));
		}
		// The listen label shows the clip length in seconds followed by a double-prime mark, for
		// example 12″, and is refreshed for currentPos each time the menu opens.
		listenView.setText(" " + getString(R.string.listen_time, String.valueOf(pictures.get(currentPos).getPost_voice_time()) + "\u2033"));
		audioOperateView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		operatePopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The popup fills the screen and is created once. Each call sets its content again and
		// shows it anchored to the bottom.
		if (operatePopup == null) {
			operatePopup = new PopupWindow(this);
			operatePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			operatePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			operatePopup.setBackgroundDrawable(new BitmapDrawable());
			operatePopup.setFocusable(true);
			operatePopup.setOutsideTouchable(true);
		}
		
		operatePopup.setContentView(audioOperateView);
		operatePopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		operatePopup.update();
	}

}
