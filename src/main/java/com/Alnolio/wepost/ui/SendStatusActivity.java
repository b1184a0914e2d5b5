/*
 * Runs the compose screen for a status post: text with emoji and @mentions, attached pictures, and
 * an optional voice clip per picture with tempo and pitch offsets. Picture tagging, filtering,
 * text, replacing and editing each open another screen through startActivityForResult, and
 * onActivityResult writes the answers back into picturePaths and pictures, which are kept
 * index-aligned. Sending packs the text, pictures and, for two or more pictures, a collage path
 * into JSON on a "send_wepost" intent. Recording time comes from AudioTimerTask, which ticks on a
 * background thread while the static recordState stays STATE_RECORDING and posts each tick to
 * AudioTimerHandler. The follow list used for mentions is fetched with postJson and arrives in
 * onDataUpdated or onDataError.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.Alnolio.wepost.model.Status;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.EmojiAdapter;
import com.Alnolio.wepost.ui.adapter.FansAttentionAdapter;
import com.Alnolio.wepost.ui.adapter.PictureAdapter;
import com.Alnolio.wepost.ui.adapter.ViewListPagerAdapter;
import com.Alnolio.wepost.ui.adapter.VoiceEffectPagerAdapter;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.CollageLayout;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SendStatusActivity extends BaseActivity implements OnItemClickListener, OnSeekBarChangeListener {

	// =================================================
	// View Components
	// =================================================

	// 用户头像
	private RoundImageView headerImage;

	// 图片拖动列表
	private ListView pictureList;

	// 内容容器
	private LinearLayout contentLayout;

	// 内容参数
	private RelativeLayout.LayoutParams contentLayoutParams;

	// TUXUN位置图标
	private ImageView statusImage;

	// 图片选择
	private ImageView selectPhotoImage;

	// 内容编辑按钮
	EditText statusContent, currentEditText;

	// 表情按钮
	private ImageView faceImage;

	// 表情容器
	RelativeLayout faceChooseLayout;

	// 指示灯的容器
	private LinearLayout pointLayout;

	// 表情滑动
	ViewPager facePager;

	// 表情view列表
	private ArrayList<View> emojiViews;

	// 表情指示
	private ArrayList<ImageView> pointViews;

	/**
	 * Emoji pages of the current category. buildEmojiGrids turns each inner list into one GridView
	 * page.
	 */
	private List<List<ChatEmoji>> emojiLists;

	/**
	 * One adapter per emoji page, in the same order as the pager pages, so onItemClick can find
	 * the tapped emoji through emojiPageIndex.
	 */
	private List<EmojiAdapter> emojiAdapters;

	// 表情容器set
	private RelativeLayout emojiContainer;

	// 普通表情
	private RelativeLayout normalEmojiLayout;

	// 圣诞表情
	private RelativeLayout christmasEmojiLayout;

	// spring表情
	private RelativeLayout springEmojiLayout;

	// 普通图标
	private ImageView normalEmojiIcon;

	// 圣诞图标
	private ImageView chrismasEmojiIcon;

	// spring图标
	private ImageView springEmojiIcon;

	// 声音滑动
	private ViewPager voicePager;

	// 当前录音时间
	private TextView audioTimeText;

	// 变速条
	private SeekBar tempoSeekBar;

	// 音调条
	private SeekBar tonesSeekBar;

	// 语音对话框容器
	RelativeLayout voiceContainerLayout;

	// 语音view
	private View audioDialogView;

	// 语音窗口
	PopupWindow audioPopup;

	// 语音按钮容器
	private RelativeLayout voiceContainer;

	// 语音按钮
	private Button backButton;

	// 语音容器
	private LinearLayout audioLayout;

	// 语音自定义容器
	private LinearLayout audioCustomLayout;

	// 语音滑块
	private LinearLayout voicePointLayout;

	// 录音输入容器
	private LinearLayout inputLayout;

	// 录音取消
	private Button cancelButton;

	// 语音操作窗口
	PopupWindow audioOperatePopup;

	// 语音操作view
	private View audioOperateView;

	/**
	 * Inner panel of the voice operation view. It gets its own slide-up animation in
	 * showAudioOperateMenu, apart from the fade of the whole view.
	 */
	private LinearLayout popupLayout3;

	// 试听条
	TextView listenText;

	// 重新录音
	private TextView resetAudioText;

	// 删除录音
	private TextView deleteAudioText;

	// at链接列表
	ListView someoneList;

	// =================================================
	// Adapters
	// =================================================

	// 录音计时handler
	AudioTimerHandler audioHandler;

	// 语音adapter
	VoiceEffectPagerAdapter voiceAdapter;

	// 图片adapter
	PictureAdapter pictureAdapter = null;

	// 用户adapter
	FansAttentionAdapter userAdapter;

	// =================================================
	// Globals
	// =================================================

	// 图片Paths
	private ArrayList<String> picturePaths = null;

	// 图片对象
	List<SendPicture> pictures = null;

	// 图片宽度
	int imageWidth = 0;

	// 当前表情页
	int emojiPageIndex = 0;

	// 表情tag
	private String emojiCategory = "normal";

	// 输出存储路径
	private String imageDir;

	// 当前点击录音的图片的位置
	int currentPicturePos;

	// 录音
	AudioRecorder audioRecorder = null;

	/**
	 * recordSeconds is the elapsed recording time. AudioTimerTask resets it to 0 when it starts
	 * and adds 0.2 on each 200 ms tick.
	 */
	float recordSeconds = 0F, unusedSeconds = 0F;

	// 录音状态
	static int STATE_IDLE = 0, STATE_RECORDING = 1, STATE_PAUSED = 2, STATE_READY = 1;

	// 录音状态
	static int recordState = STATE_IDLE;

	// 录音文件名
	String audioFileName;

	// 录音本地file
	String recordPath = "";

	/**
	 * Prefix for the key passed to applyVoiceEffect, which is this number followed by
	 * audioFileName.
	 */
	int audioTaskId = 3001;

	float unusedLevel = 0F;

	int unusedCount = 0;

	String audioUrl = "";

	// 录音最长时间
	private static int maxRecordSeconds = 30;

	// 变速和变调进度
	private int tempoValue = 0, tonesValue = 0;

	// 图片options
	private DisplayImageOptions imageOptions;

	// 键盘显示状态
	Boolean isKeyboardShown = false;

	// 播放状态
	boolean isPlaying = false;

	// 试听
	MediaPlayer mediaPlayer;

	// 语音窗口高度
	int popupHeight = 0;

	// 匹配到的用户
	List<WP_User> matchedUsers = new ArrayList<WP_User>();

	/**
	 * 是否正在加载@人员列表
	 */
	Boolean mentionPending = false;

	// 关注列表是否已重试
	private boolean followingsRetried = false;

	// 语音录制handler
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new SendStatusVoiceHandler(this);

	// =================================================
	// Broadcast Receivers
	// =================================================

	private BroadcastReceiver broadcastReceiver = new SendStatusBroadcastReceiver(this);

	// =================================================
	// Section 2: Core Methods
	// =================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews reads imageWidth, popupHeight's neighbours and imageOptions, so every value
		// computed below must be ready before the call at the end of this method.
		loadCurrentUser();
		setContentView(R.layout.send_status);
		// Output folder for the collage image: a subfolder named by today's formatted date, ending
		// in "/" so a file name can be appended directly.
		imageDir = AppConfig.SD_CARD_PATH + getString(R.string.dir) + getString(R.string.img_dir) + "/" + DateFormatter.getInstance().formatDate(new Date()) + "/";
		imageWidth = DisplayUtil.getInstance().getScreenWidth(this);
		// The recording popup fills the screen height minus the voice_dialog_marginbottom
		// dimension, leaving that strip below it uncovered.
		popupHeight = DisplayUtil.getInstance().getScreenHeight(this) - getResources().getDimensionPixelOffset(R.dimen.voice_dialog_marginbottom);
		// Loading, empty-URI and failed loads all show the no_photo placeholder. RGB_565 stores
		// two bytes per pixel, which saves memory on thumbnails.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
	}

	/**
	 * 初始化所有视图组件和事件处理器
	 */
	private void initViews() {
		initTitleBar();

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		contentLayout.setOnClickListener(this);
		contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

		headerImage = (RoundImageView) findViewById(R.id.iv_header);
		BaseActivity.loadImage(this, false, AppState.currentUser.getUser_album_small(), headerImage, ImageLoader.getInstance(), imageOptions);

		statusContent = (EditText) findViewById(R.id.edt_status_content);
		// Emoji insertion and deletion in onItemClick act on currentEditText. It starts as the
		// status field, and onEditorFocused can point it at another field.
		currentEditText = statusContent;
		statusContent.setOnClickListener(this);

		faceImage = (ImageView) findViewById(R.id.iv_face);
		faceImage.setOnClickListener(this);

		pictureList = (ListView) findViewById(R.id.lv_picture);
		pictureList.setVisibility(View.GONE);

		bindListeners();

		faceChooseLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		facePager = (ViewPager) findViewById(R.id.vp_contains);
		emojiContainer = (RelativeLayout) findViewById(R.id.rl_container);
		normalEmojiLayout = (RelativeLayout) findViewById(R.id.rl_normal_emoji);
		christmasEmojiLayout = (RelativeLayout) findViewById(R.id.rl_chrismas_emoji);
		springEmojiLayout = (RelativeLayout) findViewById(R.id.rl_spring_emoji);
		normalEmojiIcon = (ImageView) findViewById(R.id.iv_normal);
		chrismasEmojiIcon = (ImageView) findViewById(R.id.iv_chrismas);
		springEmojiIcon = (ImageView) findViewById(R.id.iv_spring);
		someoneList = (ListView) findViewById(R.id.lv_someone);

		normalEmojiLayout.setOnClickListener(this);
		christmasEmojiLayout.setOnClickListener(this);
		springEmojiLayout.setOnClickListener(this);

		// The emoji container is made a square of screen-width size. The send path also passes
		// this container to CollageLayout when building the collage.
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) emojiContainer.getLayoutParams();
		containerParams.width = imageWidth;
		containerParams.height = imageWidth;
		emojiContainer.setLayoutParams(containerParams);

		selectPhotoImage = (ImageView) findViewById(R.id.img_selecet_photo);
		selectPhotoImage.setOnClickListener(this);

		statusImage = (ImageView) findViewById(R.id.img_status);
		statusImage.setOnClickListener(this);

		// Loads the normal category first, matching the default emojiCategory, so the normal tab
		// stays inert until another tab has been chosen.
		emojiLists = ExpressionManager.getInstance().loadEmojiPages(getApplication(), "normal");
		rebuildEmojiPages();

		openKeyboardDelayed(statusContent);

		initVoiceViews();

		// The mention adapter is built from a follow list cached in AppState when one exists.
		// Otherwise it stays null until onDataUpdated builds it from a fetched list.
		if (AppState.userList.size() > 0) {
			userAdapter = new FansAttentionAdapter(AppState.userList, context, imageLoader);
		}
		// The Handler is created on the main thread, so SendStatusInitRunnable runs there 100 ms
		// after the views are set up.
		new Handler().postDelayed(new SendStatusInitRunnable(this), 100);
	}

	/**
	 * 绑定信息监听事件
	 */
	private void bindListeners() {
		pictureList.setOnTouchListener(new SendStatusMoveTouchListener(this));

		statusContent.addTextChangedListener(new SendStatusMentionTextWatcher(this));
	}

	void filterMatchedUsers(String seg) {
		matchedUsers.clear();
		for (WP_User u : AppState.userList) {
			if (u != null && u.getUser_nickname() != null && u.getUser_nickname().toLowerCase().contains(seg.substring(1).toLowerCase()))
				matchedUsers.add(u);
		}
	}

	/**
	 * 读取关注列表
	 */
	final void requestFollowings() {
		// Builds the follow-list request: auth token and user id go under "datas", device or user
		// info under "userinfo", and "metos" names the call. onDataUpdated matches that same name
		// on the reply.
		Param obj = new Param();
		obj.setAuth_token(AppState.currentUser.getAuth_token());
		obj.setUser_ID(AppState.currentUser.getUser_ID());

		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		args.put("datas", obj);
		args.put("metos", "list_followings");

		postJson("/api/list_followings", args, false);
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// The reply can arrive after the screen has started finishing, so all UI work is skipped
		// then.
		if (isFinishing())
			return;
		hideLoading();
		// A failed response only shows a toast. A successful one is parsed, and only a
		// list_followings result with non-empty datas replaces the app-wide AppState.userList and
		// rebuilds the mention adapter. An empty datas keeps the previous list.
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
		} else {
			Result result = JSON.parseObject(response, Result.class);
			if (result != null && result.getMetos() != null && result.getSuccess() && result.getMetos().equals("list_followings")) {
				if (!TextUtils.isEmpty(result.getDatas())) {
					AppState.userList = JSON.parseArray(result.getDatas(), WP_User.class);
					userAdapter = new FansAttentionAdapter(AppState.userList, context, imageLoader);
				}
			}
		}
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		// Same guard as onDataUpdated: no loading-state changes or retry once the screen is
		// finishing.
		if (isFinishing())
			return;
		hideLoading();
		// A data error triggers one more follow-list request. Further errors are not retried.
		if (!followingsRetried) {
			followingsRetried = true;
			requestFollowings();
		}
	}

	/**
	 * 初始化语音
	 */
	private void initVoiceViews() {
		voiceContainerLayout = (RelativeLayout) findViewById(R.id.rl_voice_container);
		voiceContainerLayout.setOnClickListener(this);
		voiceContainerLayout.setVisibility(View.GONE);
		voiceContainer = (RelativeLayout) findViewById(R.id.rl_voice);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
		audioCustomLayout = (LinearLayout) findViewById(R.id.ll_audio_custom);
		voicePointLayout = (LinearLayout) findViewById(R.id.ll_voice_point);
		backButton = (Button) findViewById(R.id.btn_back);
		tempoSeekBar = (SeekBar) findViewById(R.id.sb_tempo_change);
		tonesSeekBar = (SeekBar) findViewById(R.id.sb_tones);
		// 80 and 12 are the neutral points. onStopTrackingTouch subtracts them to get the tempo
		// and pitch offsets.
		tempoSeekBar.setProgress(80);
		tonesSeekBar.setProgress(12);
		voicePager = (ViewPager) findViewById(R.id.vp_voice);

		// Touches on the audio layout are handled by SendStatusRecordTouchListener, which starts
		// and stops recording.
		audioLayout.setOnTouchListener(new SendStatusRecordTouchListener(this));
		emojiLists = ExpressionManager.getInstance().loadEmojiPages(getApplication(), "emoji");
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tempoSeekBar.setOnSeekBarChangeListener(this);
		tonesSeekBar.setOnSeekBarChangeListener(this);
		// The voice-effect pager holds a single page inflated from change_voice_item1.
		View view = LayoutInflater.from(context).inflate(R.layout.change_voice_item1, null);
		List<View> array = new ArrayList<View>();
		array.add(view);
		voiceAdapter = new VoiceEffectPagerAdapter(array, context);
		voicePager.setAdapter(voiceAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		// The receiver is registered on each resume and unregistered on each pause, so
		// CHANGE_VOICE_ACTION broadcasts are only received while this screen is in front.
		CommonHelper.getInstance().registerReceiver(this, broadcastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any clip being played back is stopped when the screen leaves the foreground.
		stopPlayback();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.send_status).toUpperCase());
		// Turns the right title button into a wrap-content text button with no background image,
		// labelled as the send action.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.send_tuxun);
		// first we hide send button
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every click listener set to this activity arrives here and is dispatched by view id.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_cancel:
			voiceContainerLayout.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			switchVoiceTab(1);
			break;
		case R.id.tv_listen:
			// Plays the voice of the picture chosen last in showVoiceForPicture; a second tap
			// stops it (see playVoice).
			playVoice(pictures.get(currentPicturePos).getVoice_url());
			break;
		case R.id.tv_reset_audio:
			audioOperatePopup.dismiss();
			// Reset deletes the voice file, clears the picture's voice URL and duration, then
			// reopens the recording panel so a new clip can be recorded for the same picture.
			FileUtils.getInstance().deletePath(pictures.get(currentPicturePos).getVoice_url());
			pictures.get(currentPicturePos).setVoice_url("");
			pictures.get(currentPicturePos).setPost_voice_time(0);
			voiceContainerLayout.setVisibility(View.VISIBLE);
			faceChooseLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			voiceContainer.setVisibility(View.VISIBLE);
			resetRecordState();
			break;
		case R.id.tv_del_audio:
			audioOperatePopup.dismiss();
			// Delete does the same clean-up as reset but leaves the recording panel closed.
			FileUtils.getInstance().deletePath(pictures.get(currentPicturePos).getVoice_url());
			pictures.get(currentPicturePos).setVoice_url("");
			pictures.get(currentPicturePos).setPost_voice_time(0);
			resetRecordState();
			break;
		case R.id.ll_content:
			toggleKeyboard();
			break;
		case R.id.rl_normal_emoji:
			// The pages are only reloaded when the category really changes. highlightEmojiTab
			// resets every tab icon to unselected, so the selected icon must be set after that
			// call.
			if (!emojiCategory.equals("normal")) {
				emojiCategory = "normal";
				emojiLists = ExpressionManager.getInstance().loadEmojiPages(context, "normal");
				rebuildEmojiPages();
				highlightEmojiTab(normalEmojiLayout);
				normalEmojiIcon.setBackgroundResource(R.drawable.p_face_selected);
			}
			break;
		case R.id.rl_chrismas_emoji:
			if (!emojiCategory.equals("chrismas")) {
				emojiCategory = "chrismas";
				emojiLists = ExpressionManager.getInstance().loadEmojiPages(context, "chrismas");
				rebuildEmojiPages();
				highlightEmojiTab(christmasEmojiLayout);
				chrismasEmojiIcon.setBackgroundResource(R.drawable.p_chrismas_selected);
			}
			break;
		case R.id.rl_spring_emoji:
			if (!emojiCategory.equals("spring")) {
				emojiCategory = "spring";
				emojiLists = ExpressionManager.getInstance().loadEmojiPages(context, "spring");
				rebuildEmojiPages();
				highlightEmojiTab(springEmojiLayout);
				springEmojiIcon.setBackgroundResource(R.drawable.p_spring_selected);
			}
			break;
		case R.id.btn_right:
			hideKeyboard();
			// An empty list is created when no picture was added, so the content always carries a
			// list.
			if (pictures == null) {
				pictures = new ArrayList<SendPicture>();
			}
			// Sending needs non-blank text even when pictures are attached; otherwise the
			// input_word message is shown and nothing is sent.
			if (!TextUtils.isEmpty(statusContent.getText().toString().trim())) {
				// The send listener is removed right away so a second tap cannot send the same
				// post twice.
				btnRight.setOnClickListener(null);
				showLoading();
				SendContent content = new SendContent();
				content.setPicture(pictures);
				content.setContent(statusContent.getText().toString());
				// A collage is only built for two or more pictures, from each picture's current
				// URL (after filters and edits), not from picturePaths.
				if (pictures.size() > 1) {
					ArrayList<String> paths = new ArrayList<String>();
					for (int j = 0; j < pictures.size(); j++) {
						paths.add(pictures.get(j).getUrl());
					}
					String joinpic = CollageLayout.buildCollageLayout(context, paths, emojiContainer, imageWidth, imageDir);
					content.setJoinImgPath(joinpic);
				}
				content.setType(3);
				Intent intent = new Intent("send_wepost");
				String json = JSON.toJSONString(content);
				intent.putExtra("send_content", json);
				// The packed intent is handed to SendStatusBroadcastRunnable 500 ms later instead
				// of being used at once.
				new Handler().postDelayed(new SendStatusBroadcastRunnable(this, intent), 500);
			} else {
				setUserAccount(getString(R.string.input_word));
			}
			break;
		case R.id.img_status:
			// Request code 123 is matched in the first branch of onActivityResult, where the
			// chosen status can replace the text.
			Intent locationIntent = new Intent(this, SelectStatusActivity.class);
			startActivityForResult(locationIntent, 123);
			break;
		case R.id.edt_status_content:
			faceChooseLayout.setVisibility(View.GONE);
			voiceContainerLayout.setVisibility(View.GONE);
			resetBottomMargin();
			break;
		case R.id.iv_face:
			// Opening the panel hides the keyboard first and shows the panel 200 ms later through
			// SendStatusShowPanelRunnable, while the bottom margin grows at once. Closing the
			// panel toggles the keyboard back.
			if (faceChooseLayout.getVisibility() == View.GONE) {
				hideKeyboard();
				new Handler().postDelayed(new SendStatusShowPanelRunnable(this), 200);
				showEmojiPanelMargin();
			} else {
				toggleKeyboard();
				faceChooseLayout.setVisibility(View.GONE);
				resetBottomMargin();
			}
			break;
		case R.id.img_selecet_photo:
			// The current paths go along as "selectedurl" so the picker can show them as already
			// chosen. New picks are only allowed while fewer than nine are attached.
			if (picturePaths == null) {
				picturePaths = new ArrayList<String>();
			}
			if (picturePaths.size() < 9) {
				Intent intent = new Intent(this, SelectPhotoActivity.class);
				intent.putExtra("type", 2);
				intent.putStringArrayListExtra("selectedurl", picturePaths);
				intent.putExtra("requestCode", 1003);
				startActivityForResult(intent, 1003);
			} else {
				showToast(R.string.image_limited);
			}
			break;
		case R.id.rl_voice_container:
			// Tapping the dim backdrop of the voice panel closes both panels and the keyboard.
			voiceContainerLayout.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			hideKeyboard();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示表情容器编辑布局
	 */
	private void showEmojiPanelMargin() {
		// Raises the editing area by the emoji panel height on top of the normal bottom bar
		// height. resetBottomMargin takes it back to the bar height alone.
		contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_height)
				+ getResources().getDimensionPixelSize(R.dimen.emoji_layout_height_2);
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	/**
	 * 重置编辑布局底部边距
	 */
	private void resetBottomMargin() {
		contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_height);
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the status picker is matched by request code. All other branches test resultCode
		// against the numbers used as request codes when those screens were launched.
		if (requestCode == 123) {
			// A cancelled result may come back without data or extras, and is then ignored.
			String json = data != null && data.getExtras() != null ? data.getExtras().getString("status") : null;
			if (!TextUtils.isEmpty(json)) {
				Status status = JSON.parseObject(json, Status.class);
				// Only a status with isclickState 1 replaces the text, and the cursor is then
				// moved to its end.
				if (status.getIsclickState() == 1) {
					statusContent.setText(status.getList_name());
					statusContent.setSelection(status.getList_name().length());
				}
			}
		} else {
			// 标记人员
			if (resultCode == 1001) {
				int pos = data.getIntExtra("pos", -1);
				// Indexes are checked against picturePaths, which holds one entry per picture and
				// so bounds pictures as well.
				if (pos != -1 && pos < picturePaths.size()) {
					String json = data.getStringExtra("tag");
					List<Tag> tags = JSON.parseArray(json, Tag.class);
					pictures.get(pos).setTag(tags);
				}
			}
			// 图片滤镜返回
			else if (resultCode == 1002) {
				int pos = data.getIntExtra("pos", -1);
				String url = data.getStringExtra("url");
				if (pos != -1 && pos < picturePaths.size() && !TextUtils.isEmpty(url)) {
					// Only pictures gets the filtered URL. picturePaths keeps the original, so
					// openPictureFilter can later send both the original and the filtered file
					// ("afterURL").
					pictures.get(pos).setUrl(url);
					pictures.get(pos).setFilterPos(data.getIntExtra("filterPos", 0));
					pictures.get(pos).setDegree(0);
					pictureAdapter.setPictures(pictures);
				}
			}
			// 选择图片后返回
			else if (resultCode == 1003) {
				List<String> drruris = data.getStringArrayListExtra("drruri");
				// Set by openPhotoReplace: the first picture chosen takes that place.
				int replacePos = data.getIntExtra("pos", -1);
				if (pictures == null) {
					pictures = new ArrayList<SendPicture>();
				}
				// A single tag list instance is shared by every picture created in this batch.
				if (drruris != null && drruris.size() > 0) {
					pictureList.setVisibility(View.VISIBLE);
					// The focus touch listener is attached while pictures are shown and removed
					// again when the list empties.
					statusContent.setOnTouchListener(new SendStatusFocusTouchListener(this));
					List<Tag> tags = new ArrayList<Tag>();
					for (int i = 0; i < drruris.size(); i++) {
						SendPicture picture = new SendPicture();
						picture.setDescription("");
						picture.setTag(tags);
						picture.setUrl(drruris.get(i));
						Float scale = BitmapUtil.getInstance().getImageAspectRatio(context, FileUtils.getInstance().parseFileUri(drruris.get(i)));
						int degree = BitmapUtil.getInstance().readExifRotationFromPath(drruris.get(i));
						picture.setDegree(degree);
						// At 90 or 270 degrees width and height swap, so the aspect ratio is
						// inverted: 1.5 becomes about 0.667. A ratio of 0 is kept as 0 to avoid
						// dividing by zero.
						if (degree == 90 || degree == 270) {
							picture.setScale(scale == 0 ? scale : (1 / scale));
						} else {
							picture.setScale(scale);
						}
						if (replacePos != -1 && replacePos < picturePaths.size()) {
							pictures.set(replacePos, picture);
							picturePaths.set(replacePos, drruris.get(i));
							replacePos = -1;
						} else {
							pictures.add(picture);
							picturePaths.add(drruris.get(i));
						}
					}
					if (pictureAdapter == null) {
						pictureAdapter = new PictureAdapter(this, this, pictures, DisplayUtil.getInstance().getScreenWidth(this), ImageLoader.getInstance());
						pictureList.setAdapter(pictureAdapter);
					} else {
						pictureAdapter.setPictures(pictures);
					}
				} else if (pictures.size() == 0) {
					pictureList.setVisibility(View.GONE);
					statusContent.setOnTouchListener(null);
				}
			}
			// 添加文字后返回
			else if (resultCode == 1004) {
				int pos = data.getIntExtra("pos", -1);
				String url = data.getStringExtra("url");
				if (pos != -1 && pos < picturePaths.size() && !TextUtils.isEmpty(url)) {
					// Text overlays change only the displayed URL and reset rotation. The original
					// path in picturePaths stays as it was.
					pictures.get(pos).setUrl(url);
					pictures.get(pos).setDegree(0);
					pictureAdapter.setPictures(pictures);
				}
			}
			// 编辑后返回
			else if (resultCode == 1005) {
				int pos = data.getIntExtra("pos", -1);
				String url = data.getStringExtra("url");
				if (pos != -1 && pos < picturePaths.size() && !TextUtils.isEmpty(url)) {
					// An edited image replaces both the original path and the URL, and its scale
					// is reset to 1, so later filters start from the edited file.
					picturePaths.set(pos, url);
					pictures.get(pos).setUrl(url);
					pictures.get(pos).setDegree(0);
					pictures.get(pos).setScale(1F);
					pictureAdapter.setPictures(pictures);
				}
			}
		}
	}

	/**
	 * 编辑文本聚焦
	 * 
	 * @param editText
	 */
	public void onEditorFocused(EditText editText) {
		// Called when a text field other than the status field gains focus, so that emoji taps go
		// into that field, and any open panel is closed.
		currentEditText = editText;
		statusContent.clearFocus();
		voiceContainerLayout.setVisibility(View.GONE);
		if (faceChooseLayout.getVisibility() == View.VISIBLE) {
			faceChooseLayout.setVisibility(View.GONE);
			resetBottomMargin();
		}
	}

	/**
	 * 删除图片
	 * 
	 * @param position
	 */
	public void removePicture(int position) {
		// Both lists drop the same index to stay aligned. When the last picture goes, the list is
		// hidden and the focus touch listener removed.
		if (position < picturePaths.size()) {
			picturePaths.remove(position);
			pictures.remove(position);
			if (picturePaths.size() == 0) {
				pictureList.setVisibility(View.GONE);
				statusContent.setOnTouchListener(null);
			} else {
				pictureAdapter.setPictures(pictures);
			}
		}
	}

	/**
	 * 标记人员
	 * 
	 * @param position
	 */
	public void openIdentifyPerson(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(this, IdentifyingSomeOneActivity.class);
			intent.putExtra("pos", position);
			intent.putExtra("picture", JSON.toJSONString(pictures.get(position)));
			intent.putExtra("tag", JSON.toJSONString(pictures.get(position).getTag()));
			startActivityForResult(intent, 1001);
		}
	}

	/**
	 * 添加滤镜
	 * 
	 * @param position
	 */
	public void openPictureFilter(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(this, PictureFilterActivity.class);
			intent.putExtra("pos", position);
			intent.putExtra("url", picturePaths.get(position));
			// afterURL is only sent when the picture already shows a filtered or edited file
			// different from its original path.
			if (!pictures.get(position).getUrl().equals(picturePaths.get(position))) {
				intent.putExtra("afterURL", pictures.get(position).getUrl());
			}
			intent.putExtra("filterPos", pictures.get(position).getFilterPos());
			intent.putExtra("scale", pictures.get(position).getScale());
			startActivityForResult(intent, 1002);
		}
	}

	/**
	 * 添加文字
	 * 
	 * @param position
	 */
	public void openAddText(int position) {
		if (position < picturePaths.size()) {
			Intent intent = new Intent(this, AddTextActivity.class);
			intent.putExtra("pos", position);
			intent.putExtra("picture", JSON.toJSONString(pictures.get(position)));
			startActivityForResult(intent, 1004);
		}
	}

	/**
	 * 照片替换
	 * 
	 * @param position
	 */
	public void openPhotoReplace(int position) {
		if (position < picturePaths.size()) {
			// The picture being replaced leaves the selection, so a full nine can still be replaced.
			ArrayList<String> keptPaths = new ArrayList<String>(picturePaths);
			keptPaths.remove(position);
			if (keptPaths.size() < 9) {
				Intent intent = new Intent(this, SelectPhotoActivity.class);
				intent.putExtra("type", 2);
				intent.putStringArrayListExtra("selectedurl", keptPaths);
				// The position comes back in the 1003 result as "pos", where the first new pick
				// takes this place.
				intent.putExtra("pos", position);
				intent.putExtra("requestCode", 1003);
				startActivityForResult(intent, 1003);
			} else {
				showToast(R.string.image_limited);
			}
		}
	}

	/**
	 * 编辑
	 * 
	 * @param position
	 */
	public void openPhotoEdit(int position) {
		// Type 3 opens the picker in edit mode on the picture's current URL. The result comes back
		// under code 1005.
		if (position < pictures.size()) {
			Intent intent = new Intent(this, SelectPhotoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("pos", position);
			intent.putExtra("imageURL", pictures.get(position).getUrl());
			intent.putExtra("requestCode", 1005);
			startActivityForResult(intent, 1005);
		}
	}

	/**
	 * 点击图片语音按钮
	 * 
	 * @param position
	 */
	public void showVoiceForPicture(int position) {
		// The position is stored before the bounds check, so it is also what listen, reset and
		// delete use afterwards.
		currentPicturePos = position;
		if (position < pictures.size()) {
			// A picture with no voice URL, or whose file no longer exists, opens the recording
			// panel. Otherwise the listen/reset/delete menu is shown.
			if (pictures.get(position).getVoice_url() == null || !FileUtils.getInstance().exists(pictures.get(position).getVoice_url())) {
				voiceContainerLayout.setVisibility(View.VISIBLE);
				faceChooseLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
				voiceContainer.setVisibility(View.VISIBLE);
			} else {
				showAudioOperateMenu();
			}
		}
	}

	// =================================================
	// Section 3: Helper Methods
	// =================================================

	/**
	 * 构建表情页面的网格视图
	 */
	private void buildEmojiGrids() {
		// Both lists are recreated on every rebuild, so their indexes match the pages of the new
		// category. A null emojiLists gives a pager with no pages.
		emojiViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		if (emojiLists != null) {
			for (int i = 0; i < emojiLists.size(); i++) {
				GridView gv = new GridView(context);
				EmojiAdapter adapter = new EmojiAdapter(context, emojiLists.get(i), 6);
				gv.setAdapter(adapter);
				emojiAdapters.add(adapter);
				gv.setOnItemClickListener(this);
				gv.setNumColumns(6);
				gv.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
				gv.setHorizontalSpacing(1);
				gv.setVerticalSpacing(1);
				gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gv.setCacheColorHint(0);
				gv.setPadding(5, 0, 5, 0);
				gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				gv.setGravity(Gravity.CENTER);
				emojiViews.add(gv);
			}
		}
	}

	/**
	 * 重建表情页面
	 */
	private void rebuildEmojiPages() {
		// Order matters: indicators are counted from emojiViews built first, and the pager setup
		// last resets the page index to 0.
		buildEmojiGrids();
		buildPageIndicators();
		setupEmojiPager();
	}

	/**
	 * 重置表情分类背景并高亮选中的分类
	 * 
	 * @param layout
	 */
	private void highlightEmojiTab(RelativeLayout layout) {
		normalEmojiLayout.setBackgroundResource(R.color.bg_color);
		christmasEmojiLayout.setBackgroundResource(R.color.bg_color);
		springEmojiLayout.setBackgroundResource(R.color.bg_color);
		layout.setBackgroundResource(R.color.picture_title_color);
		normalEmojiIcon.setBackgroundResource(R.drawable.p_face);
		chrismasEmojiIcon.setBackgroundResource(R.drawable.p_chrismas);
		springEmojiIcon.setBackgroundResource(R.drawable.p_spring);
	}

	/**
	 * 点击表情: 插入表情或删除
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is chosen by emojiPageIndex, which setupEmojiPager resets to 0 and
		// SendStatusPageChangeListener is given to follow page changes.
		ChatEmoji emoji = (ChatEmoji) emojiAdapters.get(emojiPageIndex).getItem(position);
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString spannable = ExpressionManager.getInstance().createDrawableSpan(getAppContext(), emoji.getId(),
					emoji.getCharacter(), R.dimen.text_size_first);
			// 最多140个字
			if (CommonHelper.getInstance().visibleLength(currentEditText.getText().toString()) + 1 <= 140) {
				currentEditText.getText().insert(currentEditText.getSelectionStart(), spannable);
			}
		} else if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = currentEditText.getSelectionStart();
			String text = currentEditText.getText().toString();
			if (selection > 0) {
				// 光标前是表情标记时整体删除
				if (selection > 5 && "[/em]".equals(text.substring(selection - 5, selection))) {
					// The cursor sits right after an "[/em]" closing marker, so the whole
					// "[em]...[/em]" token is deleted back to the last "[em]" before it. If no
					// "[em]" is found, only the character before the cursor is deleted.
					int start = text.substring(0, selection - 5).lastIndexOf("[em]");
					// Example: in "hi[em]ab[/em]" with the cursor at 13, the last "[em]" before
					// index 8 is at 2, so indexes 2 to 13 are deleted and "hi" remains.
					currentEditText.getText().delete(start < 0 ? selection - 1 : start, selection);
				} else {
					// Plain text before the cursor loses one character; with the cursor at 0
					// nothing is deleted.
					currentEditText.getText().delete(selection - 1, selection);
				}
			}
		}
	}

	/**
	 * 构建页面指示点
	 */
	private void buildPageIndicators() {
		pointLayout.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		// Dots are only drawn for two or more pages. Each is 8 by 8 pixels with 10-pixel side
		// margins, and d2 marks the current page, starting with the first.
		if (emojiViews.size() > 1) {
			for (int i = 0; i < emojiViews.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.d1);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				lp.leftMargin = 10;
				lp.rightMargin = 10;
				lp.width = 8;
				lp.height = 8;
				pointLayout.addView(iv, lp);
				if (i == 0) {
					iv.setBackgroundResource(R.drawable.d2);
				}
				pointViews.add(iv);
			}
		}
	}

	/**
	 * 设置表情适配器和页面切换监听
	 */
	private void setupEmojiPager() {
		facePager.setAdapter(new ViewListPagerAdapter(emojiViews));
		facePager.setCurrentItem(0);
		emojiPageIndex = 0;

		facePager.setOnPageChangeListener(new SendStatusPageChangeListener(this));
	}

	/**
	 * 高亮显示当前页面的指示点
	 * 
	 * @param page
	 */
	public void highlightPageDot(int page) {
		// Marks page with d2 and every other dot with d1; with no dots the loop does nothing.
		for (int i = 0; i < pointViews.size(); i++) {
			if (page == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * 处理返回键按下事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji or voice panel and consumes the key; only with both
		// closed does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (faceChooseLayout.getVisibility() == View.VISIBLE
				|| voiceContainerLayout.getVisibility() == View.VISIBLE)) {
			voiceContainerLayout.setVisibility(View.GONE);
			faceChooseLayout.setVisibility(View.GONE);
			resetBottomMargin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// =================================================
	// Section 4: Voice Recording Methods
	// =================================================

	/**
	 * 显示手指录音时弹出的提示框
	 */
	final void showAudioDialog() {
		// The dialog view and its popup are created once and reused; the time text is reset to 0
		// on each show.
		if (audioDialogView == null) {
			audioDialogView = View.inflate(this, R.layout.audio_dialog, null);
			audioTimeText = (TextView) audioDialogView.findViewById(R.id.tv_audio_time);
		}
		audioTimeText.setText(getString(R.string.audioing_time, 0));
		if (audioPopup == null) {
			audioPopup = new PopupWindow(this);
			audioPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			audioPopup.setHeight(popupHeight);
			audioPopup.setBackgroundDrawable(new BitmapDrawable());
			audioPopup.setFocusable(true);
			audioPopup.setOutsideTouchable(true);
		}
		audioPopup.setContentView(audioDialogView);
		// Anchored through the title button's window and placed at the top, so the popup's
		// popupHeight ends above the bottom margin.
		audioPopup.showAtLocation(btnRight, Gravity.TOP, 0, 0);
		audioPopup.update();
	}

	/**
	 * 重置录音状态
	 */
	final void resetRecordState() {
		// Drops the recorder and clears the file and URL strings. recordState is left unchanged.
		audioRecorder = null;
		audioFileName = "";
		recordPath = "";
		audioUrl = "";
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Stores the raw progress of whichever seek bar moved; the offsets are only applied when a
		// drag ends.
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			this.tempoValue = progress;
			break;
		case R.id.sb_tones:
			this.tonesValue = progress;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		float value = Float.valueOf(String.valueOf(tempoValue));
		// The pitch is sent as tones progress minus 12 and the tempo as tempo progress minus 80.
		// Both seek bars start at those values (12 and 80), so the default is an offset of 0/0.
		// For example, tones at 15 and tempo at 90 give +3 and +10. Nothing is applied while
		// there is no recorder.
		if (audioRecorder == null)
			return;
		audioRecorder.applyVoiceEffect(audioTaskId + audioFileName, tonesValue - 12, value - Float.valueOf("80"));
	}

	/**
	 * Index 1 shows the preset effect pager and its dots; any other value shows the custom tempo
	 * and pitch sliders.
	 */
	final void switchVoiceTab(int index) {
		if (index == 1) {
			voicePager.setVisibility(View.VISIBLE);
			voicePointLayout.setVisibility(View.VISIBLE);
			audioCustomLayout.setVisibility(View.GONE);
		} else {
			voicePager.setVisibility(View.GONE);
			voicePointLayout.setVisibility(View.INVISIBLE);
			audioCustomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 播放录音文件
	 * 
	 * @param filePath
	 */
	private void playVoice(String filePath) {
		// A missing file only shows a toast. Otherwise each call toggles between starting and
		// stopping playback, with isPlaying and the listen icon tracking which.
		if (!FileUtils.getInstance().exists(filePath)) {
			showToast(R.string.file_not_found);
		} else {
			if (!isPlaying) {
				// A new MediaPlayer is created on every play, after the previous one is released.
				// isPlaying is set before prepare, so a failed prepare still leaves it true.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					listenText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicepause, 0, 0, 0);
					mediaPlayer.setDataSource(filePath);
					isPlaying = true;
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					Toast.makeText(context, R.string.audio_play_fail, Toast.LENGTH_SHORT).show();
				}
				// The completion listener is set even when prepare or start failed.
				mediaPlayer.setOnCompletionListener(new SendStatusPlaybackCompletionListener(this));
			} else {
				// stopPlayback only stops a player that is actually playing; the icon and flag are
				// reset either way.
				stopPlayback();
				listenText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicplay, 0, 0, 0);
				isPlaying = false;
			}
		}
	}

	/**
	 * 停止播放录音
	 */
	public void stopPlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	private void stopRecordingIfMax() {
		// Only acts while recording. Leaving STATE_RECORDING also ends the AudioTimerTask loop,
		// which polls recordState.
		if (recordState == STATE_RECORDING) {
			recordState = STATE_PAUSED;
			if (audioRecorder != null) {
				audioRecorder.pauseRecording();
			}
		}
	}

	// =================================================
	// Section 5: Menu Operations
	// =================================================

	/**
	 * 显示语音操作菜单
	 */
	private void showAudioOperateMenu() {
		// The menu view and popup are built once and reused; the listen text is refreshed on every
		// show.
		if (audioOperateView == null) {
			audioOperateView = View.inflate(this, R.layout.audio_operate, null);
			popupLayout3 = (LinearLayout) audioOperateView.findViewById(R.id.ll_popup);
			listenText = (TextView) audioOperateView.findViewById(R.id.tv_listen);
			resetAudioText = (TextView) audioOperateView.findViewById(R.id.tv_reset_audio);
			deleteAudioText = (TextView) audioOperateView.findViewById(R.id.tv_del_audio);
			listenText.setOnClickListener(this);
			resetAudioText.setOnClickListener(this);
			deleteAudioText.setOnClickListener(this);
			audioOperateView.findViewById(R.id.ll_more_cancle).setOnClickListener(new SendStatusDismissClickListener(this));
		}
		// 显示试听时间
		listenText.setText(" " + getString(R.string.listen_time, String.valueOf(pictures.get(currentPicturePos).getPost_voice_time()) + "\u2033"));

		audioOperateView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		popupLayout3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		if (audioOperatePopup == null) {
			audioOperatePopup = new PopupWindow(this);
			audioOperatePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			audioOperatePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			audioOperatePopup.setBackgroundDrawable(new BitmapDrawable());
			audioOperatePopup.setFocusable(true);
			audioOperatePopup.setOutsideTouchable(true);
		}
		audioOperatePopup.setContentView(audioOperateView);
		// Full-screen popup anchored at the bottom, so the inner panel slides up from below.
		audioOperatePopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		audioOperatePopup.update();
	}

	/**
	 * Runs off the main thread and loops as long as recordState is STATE_RECORDING; all UI changes
	 * go through audioHandler.
	 */
	class AudioTimerTask implements Runnable {

		@Override
		public void run() {
			try {
				recordSeconds = 0F;
				while (recordState == STATE_RECORDING) {
					// At 30 seconds message 0 asks the handler to pause recording. A
					// maxRecordSeconds of 0 turns the limit off.
					if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
						audioHandler.sendEmptyMessage(0);
					} else {
						Thread.sleep(200);
						// About 150 ticks of 200 ms reach the 30 second limit.
						recordSeconds += 0.2;
						Message message = new Message();
						// The value is also sent in obj, but the handler reads recordSeconds
						// directly instead.
						message.obj = (int) recordSeconds;
						message.what = 1;
						audioHandler.sendMessage(message);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on the thread whose looper it was created with. It is the only place where the timer
	 * ticks change the UI.
	 */
	class AudioTimerHandler extends Handler {

		public AudioTimerHandler() {
			super();
		}

		public AudioTimerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopRecordingIfMax();
				break;
			case 1:
				// Whole seconds are shown by truncation, so 4.8 seconds reads as 4.
				audioTimeText.setText(getString(R.string.audioing_time, (int) recordSeconds));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles a tap in the mention list. The chosen user is read from the tag on the row's header
	 * image, and rows without one are ignored.
	 */
	class MentionClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EventTracker.getInstance().trackEvent(context, "ClickMark");
			if (view.findViewById(R.id.iv_header) != null && view.findViewById(R.id.iv_header).getTag() != null) {
				WP_User user = (WP_User) view.findViewById(R.id.iv_header).getTag();
				// Keeps the text up to the last "@" and appends "@nickname" and a tab, so "hi @jo"
				// becomes "hi @john\t". The text must contain "@", or substring throws.
				String head = statusContent.getText().toString().substring(0,
						statusContent.getText().toString().lastIndexOf("@"));
				String nickname = "@" + user.getUser_nickname() + "\t";
				CommonHelper.getInstance().setEmojiText(SendStatusActivity.this, statusContent, head + nickname);
				someoneList.setVisibility(View.GONE);
				// The cursor goes to the end of the rewritten text and the pending mention is
				// cleared.
				statusContent.setSelection(statusContent.getText().length());
				mentionPending = false;
			}
		}
	}

}
