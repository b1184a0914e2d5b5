/*
 * Runs the editing screen for one picture of a post. The picture can be filtered, cropped, tagged
 * with friends, overlaid with draggable text and given a voice clip, and a puzzle picker can be
 * opened from it. onCreate reads the picture, tags, texts, crop box and filter index from the
 * intent. onClick switches tabs. Each tab hides the other layers stacked in imageContainer (crop
 * view, tag layer, voice layer, text layer) and brings its own layer to the front. Most tab
 * switches call applyCrop first, so a crop box changed on the crop tab is committed when the user
 * leaves that tab. Saving renders the filtered GPUImageView together with a capture of the text
 * layer. onPictureSaved then packs tags, texts, the crop file, the voice path and filterPos into
 * result 1002 and finishes.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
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
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.cropper.CropImageView;
import com.Alnolio.wepost.cropper.cropwindow.edge.Edge;
import com.Alnolio.wepost.filter.PresetFilter1;
import com.Alnolio.wepost.filter.PresetFilter10;
import com.Alnolio.wepost.filter.PresetFilter11;
import com.Alnolio.wepost.filter.PresetFilter12;
import com.Alnolio.wepost.filter.PresetFilter13;
import com.Alnolio.wepost.filter.PresetFilter15;
import com.Alnolio.wepost.filter.PresetFilter16;
import com.Alnolio.wepost.filter.PresetFilter2;
import com.Alnolio.wepost.filter.PresetFilter3;
import com.Alnolio.wepost.filter.PresetFilter4;
import com.Alnolio.wepost.filter.PresetFilter5;
import com.Alnolio.wepost.filter.PresetFilter6;
import com.Alnolio.wepost.filter.PresetFilter7;
import com.Alnolio.wepost.filter.PresetFilter8;
import com.Alnolio.wepost.filter.PresetFilter9;
import com.Alnolio.wepost.model.EditPicture;
import com.Alnolio.wepost.model.MyEditText;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ColorAdapter;
import com.Alnolio.wepost.ui.adapter.FilterDataAdapter;
import com.Alnolio.wepost.ui.adapter.FontsAdapter;
import com.Alnolio.wepost.ui.adapter.UserListAdapter;
import com.Alnolio.wepost.ui.adapter.VoiceEffectPagerAdapter;
import com.Alnolio.wepost.ui.view.HSuperImageView;
import com.Alnolio.wepost.ui.view.HorizontalListView;
import com.Alnolio.wepost.ui.view.MyFrameLayout;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EditorDataProvider;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * The activity is its own listener for several things: the two voice seek bars, the friend search
 * dropdown, gestures on text views (onToggle, onAltTap, onTap) and the GPUImageView save callback
 * (onPictureSaved).
 */
public class EditPictureActivity extends BaseActivity implements
		OnLayoutChangeListener, OnItemClickListener, OnSeekBarChangeListener,
		HSuperImageView.ActionListener, GPUImageView.OnPictureSavedListener {

	static int STATE_READY = 1; // 准备
	static int STATE_NONE = 0; // 初始化
	static int STATE_RECORDING = 1; // 录音
	static int STATE_STOPPED = 2; // 录音已停止
	/**
	 * Static, so every instance of this activity shares it. The recording thread polls it, and
	 * stopRecording moves it from STATE_RECORDING to STATE_STOPPED, which ends that thread's loop.
	 */
	static int recordState = 0; // 录音状态

	private CropImageView cropView = null;
	/**
	 * Makes the first-focus sizing in onWindowFocusChanged run only once.
	 */
	private boolean layoutDone = false;
	/**
	 * Index into the filter list, kept in step with the last applyFilter call. Zero is treated as
	 * "no filter" by loadImage, applyCrop and showCropView. The value is also returned to the
	 * caller as "filterPos".
	 */
	private int filterPos = 0;
	private int initialFilterPos = 0;
	/**
	 * A third of the screen width in pixels. onLayoutChange treats a bottom-edge shift larger than
	 * this as the soft keyboard opening or closing.
	 */
	private int keyboardThreshold = 0;
	private String filterImageDir;
	private List<WP_User> friends = null;
	/**
	 * Tags from the "tag" extra. Closing a tag view removes its entry here, and onPictureSaved
	 * overwrites the list from tagList when tagList is not empty.
	 */
	private List<Tag> tags = null;
	/**
	 * Working tag list. The search adapter and addFriendTag use it, and it also feeds the result.
	 */
	List<Tag> tagList = new ArrayList<>();

	/**
	 * Progress of the tempo bar. It starts at 80, and onStopTrackingTouch subtracts 80, so 80 is
	 * the neutral speed.
	 */
	private int tempo = 0;
	/**
	 * Progress of the tones bar. It starts at 12, and onStopTrackingTouch subtracts 12, so 12 is
	 * the neutral pitch.
	 */
	private int tones = 0;
	/**
	 * Recording cap in seconds, checked by AudioRecordRunnable. A value of 0 switches the cap off.
	 */
	private static int recordLimitSeconds = 30;
	/**
	 * 是否在录音
	 */
	Boolean isRecording = false;
	boolean isPlaying = false;
	int popupHeight = 0;
	AudioRecorder voiceEffectPlayer = null;
	/**
	 * Seconds recorded so far. The recording thread adds 0.2 every 200 ms, and the UI thread reads
	 * the value when it redraws the timer.
	 */
	float recordSeconds = 0;
	float audioPlayTime = 0;
	String voiceName = "";
	/**
	 * Concatenated with voiceName to form the effect key passed to changeVoice. With voiceName "",
	 * the key is "3001".
	 */
	int voiceCode = 3001;
	float audioStartTime = 0;
	int audioState = 0;
	String audioTag = "";

	private boolean editingText = false; // 是否处于文字编辑模式
	boolean textEnabled = true;

	/**
	 * Taken at first focus from the same LayoutParams object as fitLayoutParams, then sized from
	 * scale.
	 */
	private FrameLayout.LayoutParams windowLayoutParams;
	/**
	 * The same object as windowLayoutParams at first. applyCrop resizes it to fit the cropped
	 * bitmap and gives it to each replacement GPUImageView.
	 */
	private FrameLayout.LayoutParams fitLayoutParams;

	private LinearLayout recordTab, filterTab, textTab, cropTab, tagTab,
			puzzleTab;
	private LinearLayout popLayout;
	private FrameLayout imageContainer;
	GPUImageView gpuImageView;
	int screenWidth;
	String imageUrl;
	String originalUrl;
	private String afterUrl;

	/**
	 * 保存后的图片地址
	 */
	private String resultUrl;
	/**
	 * 图片在列表中的位置
	 */
	private int pos;
	/**
	 * Aspect ratio width/height from the intent. onWindowFocusChanged divides the screen width by
	 * it, and it is returned unchanged when no crop happened.
	 */
	float scale;
	float originalScale;
	RectF cropRectBackup;
	/**
	 * Last committed crop box, in Edge coordinates. applyCrop compares a new box against it to
	 * skip a needless recut, and it is returned as "rectF".
	 */
	RectF cropRect; // 裁剪信息

	FilterDataAdapter filterAdapter;
	private HorizontalListView filterList;
	private TextView noticeView;
	/**
	 * Holds the source bitmap, its filtered copy, and the cropped plain and cropped filtered
	 * bitmaps that the crop, display and save steps exchange.
	 */
	private EditPicture editPicture;

	// 语音
	RelativeLayout voiceContainer;
	private RelativeLayout voiceLayout;
	private LinearLayout inputLayout;
	private LinearLayout audioLayout;
	/**
	 * 自定义变声的快捷变声入口
	 */
	private LinearLayout audioCustomLayout;
	/**
	 * 变声模式点
	 */
	private LinearLayout voicePointLayout;
	private Button cancelButton;
	/**
	 * 变声模式入口按钮
	 */
	private Button backButton;
	/**
	 * 快进、延缓、默认速度调节按钮
	 */
	private SeekBar tempoSeekBar;
	/**
	 * 年轻、沧桑、正常音调调节按钮
	 */
	private SeekBar tonesSeekBar;
	private ViewPager voicePager;

	PopupWindow audioPopup;
	private View audioDialogView;
	private View audioOperateView;
	PopupWindow audioOperatePopup;
	private LinearLayout audioOperateLayout;
	private TextView listenText;
	private TextView resetAudioText;
	private TextView delAudioText;
	private TextView audioTimeText;
	/**
	 * A new instance is created on each touch-down, on the main thread, so its messages from the
	 * recording thread run on the UI thread.
	 */
	AudioTimeHandler audioTimeHandler;
	VoiceEffectPagerAdapter voicePagerAdapter;
	ImageView audioPlayButton;
	String audioPath;
	/**
	 * The same object as gpuImageView's LayoutParams, read when the tag tab opens.
	 */
	private FrameLayout.LayoutParams tagLayoutParams;
	/**
	 * 识别的X轴偏移量
	 */
	int tagLeft;
	/**
	 * 识别的Y轴偏移量
	 */
	int tagTop;
	/**
	 * 图片顶点的Y轴坐标
	 */
	int imageTop;

	/**
	 * 图片顶点的X轴坐标
	 */
	int imageLeft;
	/**
	 * 识别的宽度
	 */
	int tagWidth;
	/**
	 * 识别的高度
	 */
	int tagHeight;
	/**
	 * Created on the first visit to the tag tab and added with FrameLayout's default match-parent
	 * params. It therefore spans imageContainer, which is why tag margins include the imageLeft
	 * and imageTop offsets.
	 */
	FrameLayout tagLayout;
	// 搜索列表
	RelativeLayout searchLayout;
	AutoCompleteTextView searchAutoText;
	UserListAdapter friendSearchAdapter;
	/**
	 * Parallel to tagNameViews and in creation order. The last entry is the tag being placed, and
	 * onItemClick and addFriendTag act on it.
	 */
	List<View> tagViews;
	List<TextView> tagNameViews;
	/**
	 * Records the tag view most recently touched by the drag listener.
	 */
	View touchedView;

	/**
	 * True from a tap that places a new tag until a friend is picked for it. While it is true,
	 * further taps on the tag layer are ignored. It stays null until the tag layer exists.
	 */
	Boolean pendingTag;

	int imageWidth;
	int imageHeight;
	/**
	 * Released and replaced each time playback starts.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Parsed from the "picture" extra. It carries the voice file path and duration, which the
	 * voice tab reads and clears.
	 */
	SendPicture sendPicture;

	ImageView cancelSearchButton;

	/**
	 * 编辑文字布局
	 */
	private View textOperateView;
	private View textInputPanel;
	private View fontPanel;
	private InputMethodManager inputMethodManager;
	private EditText textInput;
	private Button textConfirmButton;
	private Button textCancelButton;
	private Button moreButton;
	private FrameLayout voiceFrame;

	// 创建文字布局属性
	private LinearLayout editButton;
	private LinearLayout fontButton;
	private LinearLayout colorButton;
	private LinearLayout styleButton;
	private LinearLayout alignButton;
	private View stylePanel;
	private View alignPanel;
	private View colorPanel;
	private Button alignLeftButton;
	private Button alignCenterButton;
	private Button alignRightButton;
	private ImageView backTextButton;
	ImageView textColorShow;
	/**
	 * 文字内容场所
	 */
	private MyFrameLayout textFrame;
	/**
	 * Always set by selectLastText to the newest child of textFrame. The text toolbar actions work
	 * on it.
	 */
	HSuperImageView currentTextView;
	private ListView fontList;
	private FontsAdapter fontAdapter;
	private ColorAdapter colorAdapter;
	private Gallery textColorGallery;
	private Gallery shadowColorGallery;
	private SeekBar transparenceSeekBar;
	private SeekBar shadowSeekBar;
	private SeekBar blurSeekBar;
	private String tempDir;
	/**
	 * 把新建的识别框放到图片上
	 */
	@SuppressLint("HandlerLeak")
	Handler addTagHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Takes the newest tag view and applies the tag fields as they stand when the message
			// is handled. addTagAt sets those fields just before it sends the message.
			View tagView = tagViews.get(tagViews.size() - 1);
			tagLayout.addView(tagView);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagView
					.getLayoutParams();
			params.width = tagWidth;
			params.height = tagHeight;
			params.topMargin = tagTop;
			params.leftMargin = tagLeft;
			tagView.setLayoutParams(params);
		}
	};
	/**
	 * Texts from the "textList" extra. restoreTexts rebuilds them when the text layer is first
	 * created.
	 */
	private List<MyEditText> savedTexts;

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
	};

	/**
	 * When a font is picked, the newest text becomes current and is redrawn, provided at least one
	 * text exists.
	 */
	AdapterView.OnItemClickListener fontItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (textFrame != null && textFrame.getChildCount() != 0) {
				selectLastText();
				currentTextView.postInvalidate();
			}
		}
	};

	/**
	 * Shared by the text-colour and shadow-colour galleries. Either selection only makes the
	 * newest text current and redraws it.
	 */
	AdapterView.OnItemSelectedListener colorItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (textFrame != null && textFrame.getChildCount() != 0) {
				selectLastText();
				currentTextView.postInvalidate();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Shared by the transparency, shadow and blur bars, but only the transparency bar passes the
	 * id check. Its 0 to 255 range goes straight to setTextAlpha.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 文字透明度
			if (seekBar.getId() == R.id.sb_transparence && textFrame != null
					&& textFrame.getChildCount() != 0) {
				selectLastText();
				currentTextView.setTextAlpha(progress);
				currentTextView.postInvalidate();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Message 0 stops the recording once the time cap is hit. Message 1 refreshes the timer text
	 * from recordSeconds.
	 */
	class AudioTimeHandler extends Handler {

		public AudioTimeHandler() {
			super();
		}

		public AudioTimeHandler(Looper looper2) {
			super(looper2);
		}

		@Override
		public void handleMessage(Message msg1) {

			switch (msg1.what) {
			case 0:

				// 超时，强制停止录音
				stopRecording();

				break;

			case 1: // 进度

				// The cast drops the fraction, so 4.8 seconds shows as 4.
				audioTimeText.setText(getString(R.string.audioing_time,
						(int) recordSeconds));

				break;
			default:
				break;
			}
		}

	}

	@SuppressLint("HandlerLeak")
	Handler touchUpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg1) {
			searchLayout.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Timer loop for a recording. It runs on its own thread from touch-down until recordState
	 * leaves STATE_RECORDING.
	 */
	class AudioRecordRunnable implements Runnable {

		// 计时启动
		@Override
		public void run() {
			try {
				recordSeconds = 0;
				// recordState is re-read on every pass, so stopRecording on the UI thread ends the
				// loop.
				while (recordState == STATE_RECORDING) {
					if (recordSeconds >= recordLimitSeconds
							&& recordLimitSeconds != 0) {
						// At the cap this branch does not sleep. It keeps posting message 0 until
						// the UI thread has run stopRecording.
						audioTimeHandler.sendEmptyMessage(0);
					} else {
						Thread.sleep(200);
						// Each tick adds 0.2 s, so the 30 s cap is reached after about 150 ticks
						// of 200 ms.
						recordSeconds += 0.2;
						Message msg = new Message();
						msg.obj = (int) recordSeconds;
						msg.what = 1;
						audioTimeHandler.sendMessage(msg);
					}
				}

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_picture);

		// Directory where saveEditedImage and the crop step in onPictureSaved write their JPEG
		// files.
		filterImageDir = AppConfig.ROOT_PATH
				+ getString(R.string.dir)
				+ getString(R.string.img_dir) + "/.filterImage/";
		// The extras bundle is read without a null check, so the caller must always send extras.
		Bundle bundle = getIntent().getExtras();
		imageUrl = bundle.getString("url");
		originalUrl = bundle.getString("originalURL");
		pos = bundle.getInt("pos");
		sendPicture = JSON.parseObject(getIntent().getStringExtra("picture"),
				SendPicture.class);

		// The copy loop below needs "tag" to parse to a non-null list.
		tags = JSON.parseArray(getIntent().getStringExtra("tag"), Tag.class);
		savedTexts = this.getIntent().getParcelableArrayListExtra("textList");

		// tagList starts as a copy. Closing a tag removes it from both lists; otherwise tags stays
		// untouched until the result is built in f.
		for (Tag tag:tags){
			tagList.add(tag);
		}
		// Needed by the first-focus sizing and returned unchanged when no crop is made.
		scale = bundle.getFloat("scale");
		originalScale = bundle.getFloat("originalScale");

		if (bundle.getString("afterURL") != null) {
			afterUrl = bundle.getString("afterURL");
		}

		// Restoring the box lets applyCrop see that an unchanged crop box needs no recut.
		if (bundle.getParcelable("rectF") != null) {
			cropRect = bundle.getParcelable("rectF");
		}

		// loadImage reapplies this index to the view and marks it in the filter strip.
		filterPos = bundle.getInt("filterPos");  // 取回滤镜参数
		initialFilterPos = filterPos;

		// 初始化视图
		initViews();
	}

	/**
	 * Builds the voice and text panels before the search box and image. The first image load is
	 * delayed 100 ms, and a second load follows first focus once the view has been sized.
	 */
	private void initViews() {
		initTitleBar();
		initVoiceViews();
		initTextViews(); // 初始化文字详情
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		// With a 1080-pixel-wide screen this gives 360.
		keyboardThreshold = DisplayUtil.getInstance().getScreenWidth(this) / 3;
		searchAutoText = (AutoCompleteTextView) findViewById(R.id.auto_textview);
		searchAutoText.setListSelection(getResources().getColor(
				R.color.transparent));
		// The friend dropdown opens after one typed character.
		searchAutoText.setThreshold(1);
		searchAutoText.setOnItemClickListener(this);

		// 文字改变时过滤好友列表
		searchAutoText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {

				// An empty box hands the adapter tagList again. Any other text filters in lower
				// case, so the adapter's filter should compare in lower case too.
				if (friendSearchAdapter != null) {
					if (TextUtils.isEmpty(s.toString())) {
						friendSearchAdapter.setTags(tagList);
					} else {
						friendSearchAdapter.getFilter().filter(
								s.toString().toLowerCase());
					}
				}
			}
		});
		cancelSearchButton = (ImageView) findViewById(R.id.iv_cancel);
		cancelSearchButton.setOnClickListener(this);
		editPicture = new EditPicture();
		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		imageContainer = (FrameLayout) findViewById(R.id.fl_frame);

		// Built in code rather than from the layout. applyCrop and onActivityResult replace this
		// view, so other code must not keep a reference to it.
		gpuImageView = new GPUImageView(getApplicationContext());
		imageContainer.addView(gpuImageView);

		recordTab = (LinearLayout) findViewById(R.id.ll_record);
		filterTab = (LinearLayout) findViewById(R.id.ll_filter);
		filterTab.setSelected(true);
		textTab = (LinearLayout) findViewById(R.id.ll_text);

		cropTab = (LinearLayout) findViewById(R.id.ll_crop);

		puzzleTab = (LinearLayout) findViewById(R.id.ll_puzzle);

		tagTab = (LinearLayout) findViewById(R.id.ll_tag);

		popLayout = (LinearLayout) findViewById(R.id.ll_pop);
		noticeView = (TextView) findViewById(R.id.tv_notice);

		filterAdapter = new FilterDataAdapter(this, EditorDataProvider.getInstance()
				.getFilters(), null);
		filterList = (HorizontalListView) findViewById(R.id.hv_filter);

		// Tapping a filter applies it live to the current GPUImageView.
		filterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				applyFilter(position);

			}
		});
		filterList.setAdapter(filterAdapter);

		textTab.setOnClickListener(this);
		filterTab.setOnClickListener(this); // 滤镜
		cropTab.setOnClickListener(this); // 裁图
		tagTab.setOnClickListener(this);

		recordTab.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		puzzleTab.setOnClickListener(this);

		// 初始化图片
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadImage(imageUrl);
			}
		}, 100);
		// 展示好友列表
		if (AppState.userList.size() > 0) {
			friends = AppState.userList;
			if (friends != null) {
				if (!friends.contains(AppState.currentUser)) {
					// 增加当前用户
					friends.add(AppState.currentUser);
				}
			}
			// The adapter also gets tagList, so it shares the same list object that addFriendTag
			// later extends.
			friendSearchAdapter = new UserListAdapter(friends, tagList,
					context, imageLoader);
			searchAutoText.setAdapter(friendSearchAdapter);
		}

	}

	/**
	 * Turns the right title button into a text "save" button with no background.
	 */
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.filter));
		btnRight.setBackgroundResource(0);
		btnRight.setText(getString(R.string.save_file));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 重新布局，只要一次
		if (hasFocus && !layoutDone) {
			// Both fields end up pointing to the same LayoutParams object.
			fitLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			windowLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();

			if (scale >= 1) {
				windowLayoutParams.width = screenWidth;
				windowLayoutParams.height = (int) (screenWidth / scale);
			} else {
				int containerHeight = imageContainer.getHeight();
				windowLayoutParams.height = containerHeight;
				windowLayoutParams.width = (int) (containerHeight * scale);
			}

			windowLayoutParams.gravity = Gravity.CENTER;
			gpuImageView.setLayoutParams(windowLayoutParams);

			// layout完毕再绘图
			new Handler().post(new Runnable() {
				public void run() {
					loadImage(imageUrl);
				}
			});
			layoutDone = true;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_cancel:
			voiceContainer.setVisibility(View.GONE);
			recordTab.setSelected(false);
			break;
		// Filter tab: commit any crop, hide the other layers, show the image on top and bring back
		// the filter strip.
		case R.id.ll_filter:

			selectTab(filterTab);
			titleText.setText(getString(R.string.filter));

			if (searchLayout.isShown()) {
				searchLayout.setVisibility(View.GONE);
			}
			if (tagLayout != null) {
				if (tagLayout.isShown()) {
					tagLayout.setVisibility(View.GONE);
				}
			}
			if (voiceFrame != null) {
				if (voiceFrame.isShown()) {
					voiceFrame.setVisibility(View.GONE);
				}
			}
			// This must run before cropView is hidden, because applyCrop only acts while the crop
			// view is shown.
			applyCrop();

			gpuImageView.setVisibility(View.VISIBLE);
			gpuImageView.bringToFront();
			if (cropView != null) {
				cropView.setVisibility(View.GONE);
			}

			// 上一次的状态，保持展示
			if (!popLayout.isShown()) {
				popLayout.setVisibility(View.VISIBLE);
				popLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_bottom_in));
			}
			break;

		// Tag tab: records the image's size and offset inside the container, then shows the tag
		// layer, creating it on the first visit.
		case R.id.ll_tag: {
			selectTab(tagTab);
			titleText.setText(getString(R.string.tag));
			popLayout.setVisibility(View.GONE);
			noticeView.setText(getString(R.string.add_tag_or_remove));
			applyCrop();
			if (cropView != null) {
				cropView.setVisibility(View.GONE);
			}
			if (voiceFrame != null && voiceFrame.isShown()) {
				voiceFrame.setVisibility(View.GONE);
			}
			gpuImageView.setVisibility(View.VISIBLE);
			gpuImageView.bringToFront();
			// 记录图片的位置和大小
			FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			// tagHeight and tagWidth hold the image size only briefly. measureView overwrites them
			// with the size of a tag view.
			tagHeight = imageParams.height;
			tagWidth = imageParams.width;
			imageTop = (imageContainer.getHeight() - tagHeight) / 2;
			imageLeft = (imageContainer.getWidth() - tagWidth) / 2;
			imageHeight = imageParams.height;
			imageWidth = imageParams.width;
			tagLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			tagLayoutParams.width = imageWidth;
			tagLayoutParams.height = imageHeight;
			// On the first visit the new layer is already visible and on top, so the break skips
			// the show-and-raise lines below.
			if (tagLayout == null) {
				tagLayout = new FrameLayout(getApplicationContext());
				imageContainer.addView(tagLayout);
				pendingTag = false;
				// addTagViews relies on imageTop, imageLeft, imageWidth and imageHeight being set
				// above.
				addTagViews();
				tagLayout.setOnTouchListener(new OnTouchListener() {

					// 点击图片添加识别框
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only a press places a tag, and only when no tag is waiting for a friend.
						// Returning true consumes every event on the layer.
						if (event.getAction() == MotionEvent.ACTION_DOWN
								&& !pendingTag) {
							if (tagViews == null) {
								tagViews = new ArrayList<View>();
							}
							if (tagNameViews == null) {
								tagNameViews = new ArrayList<TextView>();
							}
							addTagAt(event);
						}
						return true;
					}
				});
				break;
			}
			tagLayout.setVisibility(View.VISIBLE);
			tagLayout.bringToFront();
			break;
		}

		// Opens the photo picker in mode 3 for a puzzle. Its result is handled in
		// onActivityResult, which checks result code 1005.
		case R.id.ll_puzzle: {
			selectTab(puzzleTab);
			Intent intent = new Intent(this, SelectPhotoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("pos", pos);
			intent.putExtra("imageURL", imageUrl);
			intent.putExtra("requestCode", 1005);
			startActivityForResult(intent, 1005);
			break;
		}

		// Voice tab: gives the voice layer the image's bounds, adds the play icon if a clip
		// exists, then opens either the clip actions or the recording panel.
		case R.id.ll_record: {
			selectTab(recordTab);
			noticeView.setText("");
			applyCrop();
			if (!gpuImageView.isShown()) {
				gpuImageView.setVisibility(View.VISIBLE);
				gpuImageView.bringToFront();
			}
			if (cropView != null && cropView.isShown()) {
				cropView.setVisibility(View.GONE);
			}
			if (tagLayout != null && tagLayout.isShown()) {
				tagLayout.setVisibility(View.GONE);
			}
			if (textFrame != null && textFrame.isShown()) {
				textFrame.setVisibility(View.GONE);
			}
			// 语音图标层和图片一致
			FrameLayout.LayoutParams voiceLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			if (voiceFrame == null) {
				voiceFrame = new MyFrameLayout(getApplicationContext());
				imageContainer.addView(voiceFrame);
			} else {
				voiceFrame.setVisibility(View.VISIBLE);
				voiceFrame.bringToFront();
			}
			voiceFrame.setLayoutParams(voiceLayoutParams);
			addVoiceIcon();
			showVoicePanel(1);
			if (popLayout.isShown()) {
				popLayout.setVisibility(View.GONE);
			}
			break;
		}

		// Text tab: shows the text layer over the image and opens the input panel with the
		// keyboard.
		case R.id.ll_text:

			selectTab(textTab);
			titleText.setText(getString(R.string.edit_text));
			popLayout.setVisibility(View.GONE);

			noticeView.setText(getString(R.string.edit_add_text));

			applyCrop();

			if (!gpuImageView.isShown()) {
				gpuImageView.setVisibility(View.VISIBLE);
				gpuImageView.bringToFront();
			}
			if (cropView != null && cropView.isShown()) {
				cropView.setVisibility(View.GONE);
			}
			if (tagLayout != null && tagLayout.isShown()) {
				tagLayout.setVisibility(View.GONE);
			}
			if (voiceFrame != null && voiceFrame.isShown()) {
				voiceFrame.setVisibility(View.GONE);
			}
			// 调整文字操作面板位置和图片一致
			FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			if (textFrame == null) {
				textFrame = new MyFrameLayout(getApplicationContext());

				imageContainer.addView(textFrame);

				// Runs only when the layer is first created, so the saved texts are added once.
				restoreTexts();

			} else {
				textFrame.setVisibility(View.VISIBLE);
				textFrame.bringToFront();
			}
			// The text layer shares the image's params, so text centres are measured within the
			// image area.
			textFrame.setLayoutParams(textLayoutParams);
			/*
			 * 添加文字布局弹出
			 */
			textInputPanel.setVisibility(View.VISIBLE);
			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager
					.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			textInput.requestFocus();

			break;

		// Crop tab: hides every overlay and the GPUImageView, then shows the crop view on the
		// plain or filtered source.
		case R.id.ll_crop:
			selectTab(cropTab);
			titleText.setText(getString(R.string.crop_image));
			popLayout.setVisibility(View.GONE);

			if (tagLayout != null && tagLayout.isShown()) {
				tagLayout.setVisibility(View.GONE);
			}
			if (voiceFrame != null && voiceFrame.isShown()) {
				voiceFrame.setVisibility(View.GONE);
			}
			if (textFrame != null && textFrame.isShown()) {
				textFrame.setVisibility(View.GONE);
			}
			gpuImageView.setVisibility(View.GONE);
			// The filtered bitmap is rebuilt whenever a filter is active, so the crop view always
			// gets the current filter.
			if (filterPos != 0) {
				buildFilterBitmap(filterPos);
			}

			showCropView();

			break;

		/**
		 * 返回语音初始界面，默认隐藏菜单
		 */
		case R.id.btn_back:
			switchVoiceMode(1);
			break;
		// Plays or stops the existing clip from the clip-actions popup.
		case R.id.tv_listen:
			togglePlayAudio(sendPicture.getVoice_url());
			break;
		// 重新录音
		case R.id.tv_reset_audio:
			audioOperatePopup.dismiss();
			FileUtils.getInstance().deletePath(sendPicture.getVoice_url());
			sendPicture.setVoice_url("");
			sendPicture.setPost_voice_time(0);
			if (voiceFrame != null && audioPlayButton != null) {
				voiceFrame.removeView(audioPlayButton);
			}
			voiceContainer.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
			resetAudio();
			break;
		// 删除语音
		case R.id.tv_del_audio:
			audioOperatePopup.dismiss();
			FileUtils.getInstance().deletePath(sendPicture.getVoice_url());
			sendPicture.setVoice_url("");
			sendPicture.setPost_voice_time(0);
			if (voiceFrame != null && audioPlayButton != null) {
				voiceFrame.removeView(audioPlayButton);
			}
			resetAudio();
			break;

		// 收起文字面板
		case R.id.btn_cth_back:
			if (textFrame.getChildCount() != 0) {
				selectLastText();
				currentTextView.setHighlighted(false);
				currentTextView.postInvalidate();
			}

			showPanel(null);
			textOperateView.setVisibility(View.GONE);
			break;
		// 编辑文字
		case R.id.btn_cth_edit:
			// 选中文字标志
			selectLastText();
			editingText = true;
			// 打开文字编辑面板
			showPanel(textInputPanel);
			// 隐藏文字编辑工具栏
			textOperateView.setVisibility(View.GONE);
			// 弹出输入框
			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager
					.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			// The input is prefilled with the current text so the user edits it in place.
			textInput.setText(currentTextView.getText());
			break;
		// 切换文字字体
		case R.id.btn_cth_font:
			showPanel(fontPanel);
			break;
		// 切换文字颜色
		case R.id.btn_cth_color:
			showPanel(colorPanel);
			break;
		// 阴影和渲染
		case R.id.btn_cth_style:
			showPanel(stylePanel);
			break;
		// 对齐
		case R.id.btn_cth_align:
			showPanel(alignPanel);
			break;
		// Save: commits a pending crop and brings the image back on top. The save itself is posted
		// so that these view changes take effect first.
		case R.id.btn_right:
			// 保存前先回到滤镜图片
			applyCrop();
			gpuImageView.setVisibility(View.VISIBLE);
			gpuImageView.bringToFront();
			if (cropView != null) {
				cropView.setVisibility(View.GONE);
			}
			new Handler().post(new Runnable() {
				public void run() {
					saveEditedImage();
				}
			});
			break;

		case R.id.iv_cancel:
			// 清空搜索框
			searchAutoText.setText("");
			break;

		/**
		 * 取消文字编辑
		 */
		case R.id.add_text_cancel:

			editingText = false;

			if (textFrame.getChildCount() != 0) {
				selectLastText();
				currentTextView.setHighlighted(false);
				currentTextView.postInvalidate();
			}
			// 隐藏创建
			textInputPanel.setVisibility(View.GONE);
			// 隐藏编辑面板
			textOperateView.setVisibility(View.GONE);
			// 清除输入
			textInput.setText("");
			// 隐藏软键盘
			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					textCancelButton.getWindowToken(), 0);
			break;
		/**
		 * 添加文字到图片
		 */
		case R.id.add_text_confirm:
			// Input that is blank after trimming is rejected with a toast, and nothing is added.
			if (TextUtils.isEmpty(textInput.getText().toString().trim())) {
				showToast(R.string.warn_edittext_empty);
				break;
			} else {

				//如果是编辑已有文字，则删除原文字
				if (editingText){
					selectLastText();
					textFrame.removeView(currentTextView);
				}


				SpannableString jtextSpannable = new SpannableString(textInput
						.getText().toString());

				//将输入的文字渲染成字体可以控制的组
				HSuperImageView hTextView = new HSuperImageView(
						getApplicationContext(), jtextSpannable.toString(), 1);
				Point origin = new Point();
				// 增加中心点
				origin.x = gpuImageView.getWidth() / 2;
				origin.y = gpuImageView.getHeight() / 2;
				hTextView.setCenter(origin);
				hTextView.setListener(this);
				textFrame.addView(hTextView);
				// Each text's tag is its child index, so the newest text is at getChildCount() -
				// 1.
				int tagindex = textFrame.getChildCount();
				hTextView.setTag(tagindex - 1);
				// 新文字显示边框，上一个文字取消边框
				HSuperImageView itemTextView = (HSuperImageView) textFrame
						.getChildAt(tagindex - 1);
				// With only one text the index is -1, and getChildAt returns null for an
				// out-of-range index, so there is nothing to unhighlight.
				if (textFrame.getChildAt(tagindex - 2) != null) {
					HSuperImageView lastTextView = (HSuperImageView) textFrame
							.getChildAt(tagindex - 2);
					lastTextView.setHighlighted(false);
					lastTextView.postInvalidate();
				}
				itemTextView.setHighlighted(true);
				itemTextView.postInvalidate();
				//显示文字编辑区域
				textOperateView.setVisibility(View.VISIBLE);
				//隐藏文字输入区域
				textInputPanel.setVisibility(View.GONE);


				// 收起输入框，清除输入
				inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling again closes the keyboard that was forced open when the panel appeared.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
				textInput.setText("");
				editingText = false;
			}
			break;

		// 文字：左对齐文字
		case R.id.btn_text_align_left:
			selectLastText();
			currentTextView
					.setOutlineColor(1);
			break;
		// 文字：居中文字
		case R.id.btn_text_align_center:
			selectLastText();
			currentTextView
					.setOutlineColor(2);
			break;
		// 文字：右对齐文字
		case R.id.btn_text_align_right:
			selectLastText();
			currentTextView
					.setOutlineColor(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏添加文字界面
	 */
	private void hideTextPanel() {
		if (textInputPanel != null) {
			if (textInputPanel.isShown()) {
				textInputPanel.setVisibility(View.GONE);
				hideKeyboard();
			}
		}
	}

	/**
	 * Clears all six tabs, then selects the one given, so exactly one tab is highlighted.
	 */
	private void selectTab(LinearLayout tab) {
		filterTab.setSelected(false);
		tagTab.setSelected(false);
		puzzleTab.setSelected(false);
		textTab.setSelected(false);
		cropTab.setSelected(false);
		recordTab.setSelected(false);
		tab.setSelected(true);
	}

	/* 剪切功能 */
	private void applyCrop() {
		// 裁剪界面可见时才按裁剪框更新图像
		if (cropView != null && cropView.isShown()) {
			RectF newRect = new RectF();
			newRect.left = Edge.LEFT.getCoordinate();
			newRect.top = Edge.TOP.getCoordinate();
			newRect.right = Edge.RIGHT.getCoordinate();
			newRect.bottom = Edge.BOTTOM.getCoordinate();

			// 没有更改裁剪框，无需剪切
			if (cropRect == null || !cropRect.equals(newRect)) {
				cropRect = newRect;
				// Without a filter only the plain crop (index 0) is kept. With a filter the source
				// bitmap is passed in, and indexes 0 and 1 become the cropped plain and cropped
				// filtered bitmaps.
				if (filterPos == 0) {
					cropView.setmTag(false);
					ArrayList<Bitmap> bArray = cropView.getCroppedBitmaps(null);
					editPicture.setCropSourceBm(bArray.get(0));
				} else {
					cropView.setmTag(false);
					ArrayList<Bitmap> bArray = cropView.getCroppedBitmaps(editPicture
							.getSourceBm());
					editPicture.setCropSourceBm(bArray.get(0));
					editPicture.setCropFilterSourceBm(bArray.get(1));
				}

				// Landscape or square crops fill the width, and portrait crops fill the container
				// height. For example, 800 by 600 on a 1080 screen gives a ratio of 1.35 and a
				// height of 810. A 600 by 800 crop in a 1200-high container gives a ratio of 1.5
				// and a width of 900.
				if (editPicture.getCropSourceBm().getWidth() >= editPicture
						.getCropSourceBm().getHeight()) {
					fitLayoutParams.width = screenWidth;

					float ratio = (float) screenWidth
							/ (float) editPicture.getCropSourceBm().getWidth();
					fitLayoutParams.height = (int) (ratio * editPicture
							.getCropSourceBm().getHeight());
				} else {
					fitLayoutParams.height = imageContainer.getHeight();
					float ratio = (float) imageContainer.getHeight()
							/ (float) editPicture.getCropSourceBm().getHeight();
					fitLayoutParams.width = (int) (ratio * editPicture
							.getCropSourceBm().getWidth());
				}
				fitLayoutParams.gravity = Gravity.CENTER;
				// A new GPUImageView replaces the old one. Any reference kept to the old view will
				// no longer be on screen.
				imageContainer.removeView(gpuImageView);
				// 替换原有图像
				gpuImageView = new GPUImageView(getApplicationContext());
				imageContainer.addView(gpuImageView);
				gpuImageView.setLayoutParams(fitLayoutParams);

				if (filterPos == 0) {
					gpuImageView.setImage(editPicture.getCropSourceBm());
				} else {
					gpuImageView.setImage(editPicture.getCropFilterSourceBm());
					applyFilter(filterPos);
				}
			}

		}
	}

	/*
	 * 展示剪切界面
	 */

	private void showCropView() {
		// The crop view is created once and centred. Later calls only show it again and raise it
		// above the other layers.
		if (cropView == null) {
			cropView = new CropImageView(getApplicationContext());
			imageContainer.addView(cropView);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropView
					.getLayoutParams();
			params.gravity = Gravity.CENTER;
			cropView.setLayoutParams(params);
			cropView.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
						}
					});
		} else {
			cropView.setmTag(false);
			cropView.setVisibility(View.VISIBLE);
			cropView.bringToFront();
		}

		// 设置对应的图像
		if (filterPos == 0) {
			cropView.setImageBitmap(editPicture.getSourceBm());
		} else {
			cropView.setImageBitmap(editPicture.getFilterSourceBm());
		}

	}

	/**
	 * 切换文字编辑面板，传null时全部隐藏
	 * 
	 * @param cPanel
	 */
	private void showPanel(View cPanel) {

		if (cPanel == null) {
			colorPanel.setVisibility(View.GONE);
			fontPanel.setVisibility(View.GONE);
			alignPanel.setVisibility(View.GONE);
			stylePanel.setVisibility(View.GONE);

		} else if (cPanel.getVisibility() == View.VISIBLE)

		{
			colorPanel.setVisibility(View.GONE);
			fontPanel.setVisibility(View.GONE);
			alignPanel.setVisibility(View.GONE);
			stylePanel.setVisibility(View.GONE);
			cPanel.setVisibility(View.GONE);

		} else {
			colorPanel.setVisibility(View.GONE);
			fontPanel.setVisibility(View.GONE);
			alignPanel.setVisibility(View.GONE);
			stylePanel.setVisibility(View.GONE);
			cPanel.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * 添加识别框
	 */
	private void addTagViews() {
		for (Tag tag : tagList) {

			/* 获取列表后逐个展示人名 */
			if (tagViews == null) {
				tagViews = new ArrayList<View>();
			}

			/* 获取列表后逐个更改人名 */
			if (tagNameViews == null) {
				tagNameViews = new ArrayList<TextView>();
			}
			createTagView();
			// The name view's tag holds the friend ID, and the text shows the nickname.
			tagNameViews.get(tagNameViews.size() - 1).setTag(
					tag.getFriend_ID());
			tagNameViews.get(tagNameViews.size() - 1).setText(
					tag.getUser_nickname());

			tagTop = imageTop + (int) ((tag.getY_position()) * imageHeight);
			tagLeft = this.imageLeft + (int) ((tag.getX_position()) * imageWidth);
			View currentTagView = tagViews.get(tagViews.size() - 1);
			// The entry view's tag is the Tag object itself. Dragging the view updates it, and
			// closing the view removes it from both lists.
			currentTagView.setTag(tag);
			// Measuring first provides tagWidth and tagHeight for the params set below.
			measureView(currentTagView);

			// Existing tags are added directly here. Only new taps go through addTagHandler.
			tagLayout.addView(currentTagView);

			FrameLayout.LayoutParams tagParams = (FrameLayout.LayoutParams) currentTagView
					.getLayoutParams();
			tagParams.width = tagWidth;
			tagParams.height = tagHeight;
			tagParams.topMargin = tagTop;
			tagParams.leftMargin = tagLeft;
			currentTagView.setLayoutParams(tagParams);

		}

	}

	@SuppressWarnings("deprecation")
	private void addTagAt(MotionEvent event) {
		pendingTag = true;

		createTagView();
		measureView(tagViews.get(tagViews.size() - 1));
		tagLeft = (int) event.getX();
		tagTop = (int) event.getY();

		if (tagTop < imageTop) {
			tagTop = imageTop;
		} else if (tagTop > imageTop + imageHeight - tagHeight) {
			tagTop = imageTop + imageHeight - tagHeight;
		} else {
			if (tagTop + (tagHeight / 2) <= imageTop + imageHeight - tagHeight) {
				tagTop = tagTop + (tagHeight / 2);
			}
		}

		if (tagLeft < imageLeft) {
			tagLeft = imageLeft;
		} else {
			if (tagLeft - (tagWidth / 2) >= imageLeft) {
				tagLeft = tagLeft - (tagWidth / 2);
			} else {
				tagLeft = imageLeft;
			}
		}
		// 生成识别框
		addTagHandler.sendEmptyMessage(0);
		// 调出列表
		searchLayout.setVisibility(View.VISIBLE);

		if (friendSearchAdapter != null) {
			friendSearchAdapter.setTags(tagList);
		}

		// Opens the keyboard on the search box so a friend can be typed straight away.
		openKeyBoard(searchAutoText);
	}

	/**
	 * Drags one tag view inside the image bounds. Raw screen coordinates are used so that the
	 * deltas are not affected by the view moving under the finger.
	 */
	class DragTouchListener implements OnTouchListener {

		int dragStartX;
		int dragStartY;

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			touchedView = v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Do not allow the parent intercept this event, otherwise all
				// the children view will not receive any touch event.
				v.getParent().requestDisallowInterceptTouchEvent(true);

				dragStartX = (int) event.getRawX();
				dragStartY = (int) event.getRawY();
				tagTop = v.getTop();
				tagLeft = v.getLeft();
				break;

			case MotionEvent.ACTION_UP:
				// Every release, whether it ends a drag or a tap, shows the friend search layer
				// again.
				touchUpHandler.sendEmptyMessage(0);
				v.getParent().requestDisallowInterceptTouchEvent(false);

				break;

			case MotionEvent.ACTION_MOVE:

				int movedX = (int) event.getRawX() - dragStartX;
				int movedY = (int) event.getRawY() - dragStartY;

				int destLeft = v.getLeft() + movedX;
				int destTop = v.getTop() + movedY;
				int destRight = v.getRight() + movedX;
				int destBottom = v.getBottom() + movedY;

				// adjust X, left and right
				if (destLeft < imageLeft) {
					destLeft = imageLeft;
					destRight = destLeft + v.getWidth();
				}
				// screenWidth - imageLeft equals the image's right edge when the centred image
				// sits in a container as wide as the screen.
				if (destRight > screenWidth - imageLeft) {
					destRight = screenWidth - imageLeft;
					destLeft = destRight - v.getWidth();
				}

				// adjust Y, top and bottom
				if (destTop < imageTop) {
					destTop = imageTop;
					destBottom = destTop + v.getHeight();
				}
				// The bottom clamp is applied after the top clamp, so for a view taller than the
				// image the bottom limit wins.
				if (destBottom > imageTop + imageHeight) {
					destBottom = imageTop + imageHeight;
					destTop = destBottom - v.getHeight();
				}

				// layout() moves the view at once. Its LayoutParams and its tag entry are updated
				// too, so later layout passes and the saved position keep the drag.
				v.layout(destLeft, destTop, destRight, destBottom);
				tagTop = destTop;
				tagLeft = destLeft;
				FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) v
						.getLayoutParams();
				dragParams.topMargin = destTop;
				dragParams.leftMargin = destLeft;
				v.setLayoutParams(dragParams);
				// Only views that were given a Tag (restored tags, or tags already named through
				// addFriendTag) have their stored position updated. A tag still waiting for a
				// friend has none yet.
				if (v.getTag() instanceof Tag) {
					Tag dragTag = (Tag) v.getTag();
					// For example, destLeft 300 with imageLeft 0 and imageWidth 1080 gives about
					// 0.278.
					dragTag.setX_position((float) (destLeft - imageLeft)
							/ (float) imageWidth);
					dragTag.setY_position((float) (destTop - imageTop)
							/ (float) imageHeight);
				}

				// The start point is reset after each move, so the next delta is relative to this
				// event.
				dragStartX = (int) event.getRawX();
				dragStartY = (int) event.getRawY();
				break;

			default:
				break;
			}

			return true;
		}

	}

	/**
	 * Inflates one tag view and appends it and its name view to the two parallel lists. Callers
	 * must create those lists first.
	 */
	private void createTagView() {
		// 获取识别框布局
		View entryView = LayoutInflater.from(this).inflate(R.layout.identify,
				null);
		final TextView nickNameTv = (TextView) entryView
				.findViewById(R.id.tv_nickname);
		tagNameViews.add(nickNameTv);
		Button hidenButton = (Button) entryView.findViewById(R.id.btn_close);
		hidenButton.setOnClickListener(new OnClickListener() {

			// Closing a tag removes its views and its matching entry from tagList.
			@Override
			public void onClick(View v) {
				// 移除nickname和view的映射
				tagList.remove(entryView.getTag());
				tags.remove(entryView.getTag());
				tagNameViews.remove(nickNameTv);
				tagViews.remove(entryView);
				tagLayout.removeView(entryView);
			}
		});

		tagViews.add(entryView);
		entryView.setOnTouchListener(new DragTouchListener());
	}

	/**
	 * A measure spec of 0 means UNSPECIFIED with size 0, so the view reports its natural content
	 * size.
	 */
	private void measureView(View v) {

		// 由于在代码中定义的View是无法直接获取到宽高的，这里需要手动调用measure方法
		// 让View自己计算自己的长宽
		v.measure(0, 0);
		tagWidth = v.getMeasuredWidth();
		tagHeight = v.getMeasuredHeight();

	}

	/**
	 * Applies filterPos to the current view and marks it in the strip, then displays the bitmap at
	 * url. The edit source is the bitmap at originalUrl unless url is that same address.
	 */
	private void loadImage(String url) {
		// 如果有滤镜，应用
		if (filterPos != 0) {
			applyFilter(filterPos);
		}

		filterAdapter.setSelectedPosition(filterPos);

		Uri fileUri = FileUtils.getInstance().parseFileUri(url);
		// The load is synchronous, and every caller posts loadImage to the main thread.
		Bitmap bitmap = imageLoader.loadImageSync(fileUri.toString());
		gpuImageView.setImage(bitmap);
		if (url.equals(originalUrl)) {
			editPicture.setSourceBm(bitmap);
		} else {
			Uri orifileUri = FileUtils.getInstance()
					.parseFileUri(originalUrl);
			Bitmap oribitmap = imageLoader.loadImageSync(orifileUri.toString());
			editPicture.setSourceBm(oribitmap);
		}

	}

	@SuppressWarnings("deprecation")
	private void buildFilterBitmap(int filterPos) {

		GPUImage gpuImageFilter = new GPUImage(
				getApplicationContext());

		gpuImageFilter.setImage(editPicture.getSourceBm());

		switch (filterPos) {
		// Index 0 still runs a tone curve, read from the raw resource "original", exactly as
		// applyFilter does.
		case 0: {
			GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();

			InputStream is = getResources().openRawResource(R.raw.original);
			curve.setFromCurveFileInputStream(is);
			gpuImageFilter.setFilter(curve);
			break;
		}
		case 1: {

			PresetFilter1 gpuImageFilter1 = new PresetFilter1(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter1);

			break;
		}

		case 2: {

			PresetFilter2 gpuImageFilter2 = new PresetFilter2(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter2);

			break;
		}

		case 3: {

			PresetFilter3 gpuImageFilter3 = new PresetFilter3(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter3);

			break;
		}

		case 4: {

			PresetFilter4 gpuImageFilter4 = new PresetFilter4(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter4);

			break;
		}

		case 5: {

			PresetFilter5 gpuImageFilter5 = new PresetFilter5(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter5);

			break;
		}

		case 6: {

			PresetFilter6 gpuImageFilter6 = new PresetFilter6(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter6);

			break;
		}

		case 7: {

			PresetFilter7 gpuImageFilter7 = new PresetFilter7(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter7);

			break;
		}

		case 8: {

			PresetFilter8 gpuImageFilter8 = new PresetFilter8(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter8);

			break;
		}

		case 9: {

			PresetFilter9 gpuImageFilter9 = new PresetFilter9(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilter9);

			break;
		}

		case 10: {

			PresetFilter10 gpuImageFiltera = new PresetFilter10(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFiltera);

			break;
		}

		case 11: {

			PresetFilter11 gpuImageFilterb = new PresetFilter11(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilterb);

			break;
		}

		case 12: {

			PresetFilter12 gpuImageFilterc = new PresetFilter12(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilterc);

			break;
		}

		case 13: {

			PresetFilter13 gpuImageFilterd = new PresetFilter13(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilterd);

			break;
		}

		case 14: {

			GPUImageLookupFilter gpuImageFiltere = new GPUImageLookupFilter();

			gpuImageFiltere.setBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lookup_abao));

			gpuImageFilter.setFilter(gpuImageFiltere);

			break;
		}

		case 15: {

			PresetFilter15 gpuImageFilterf = new PresetFilter15(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilterf);

			break;
		}

		case 16: {

			PresetFilter16 gpuImageFilterg = new PresetFilter16(
					getApplicationContext());

			gpuImageFilter.setFilter(gpuImageFilterg);

			break;
		}

		case 17: {

			GPUImageLookupFilter gpuImageFilterh = new GPUImageLookupFilter();

			gpuImageFilterh.setBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lookup_amatorka));

			gpuImageFilter.setFilter(gpuImageFilterh);

			break;
		}

		case 18: {

			GPUImageToneCurveFilter gpuImageFilteri = new GPUImageToneCurveFilter();

			InputStream is = getResources().openRawResource(
					R.raw.tone_cuver_sample);
			gpuImageFilteri.setFromCurveFileInputStream(is);

			gpuImageFilter.setFilter(gpuImageFilteri);

			break;
		}
		default:
			break;
		}

		// 生成滤镜图片
		Bitmap filterBitmap = gpuImageFilter.getBitmapWithFilterApplied();
		editPicture.setFilterSourceBm(filterBitmap);

	}

	/**
	 * Installs filter number filterPos on the live view and records the index. Each case must
	 * match the same case in buildFilterBitmap, or the crop view would show a different look from
	 * the main view.
	 */
	private void applyFilter(int filterPos) {

		switch (filterPos) {
		case 0: {
			GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();

			InputStream is = getResources().openRawResource(R.raw.original);
			curve.setFromCurveFileInputStream(is);

			gpuImageView.setFilter(curve);

			break;
		}
		case 1: {

			gpuImageView.setFilter(new PresetFilter1(
					getApplicationContext()));

			break;
		}

		case 2: {

			gpuImageView.setFilter(new PresetFilter2(
					getApplicationContext()));

			break;
		}

		case 3: {

			gpuImageView.setFilter(new PresetFilter3(
					getApplicationContext()));

			break;
		}

		case 4: {

			gpuImageView.setFilter(new PresetFilter4(
					getApplicationContext()));

			break;
		}

		case 5: {

			gpuImageView.setFilter(new PresetFilter5(
					getApplicationContext()));

			break;
		}

		case 6: {

			gpuImageView.setFilter(new PresetFilter6(
					getApplicationContext()));

			break;
		}

		case 7: {

			gpuImageView.setFilter(new PresetFilter7(
					getApplicationContext()));

			break;
		}

		case 8: {

			gpuImageView.setFilter(new PresetFilter8(
					getApplicationContext()));

			break;
		}

		case 9: {

			gpuImageView.setFilter(new PresetFilter9(
					getApplicationContext()));

			break;
		}

		case 10: {

			gpuImageView.setFilter(new PresetFilter10(
					getApplicationContext()));

			break;
		}

		case 11: {

			gpuImageView.setFilter(new PresetFilter11(
					getApplicationContext()));

			break;
		}

		case 12: {

			gpuImageView.setFilter(new PresetFilter12(
					getApplicationContext()));

			break;
		}

		case 13: {

			gpuImageView.setFilter(new PresetFilter13(
					getApplicationContext()));

			break;
		}

		case 14: {

			GPUImageLookupFilter gpuImageFiltere = new GPUImageLookupFilter();

			gpuImageFiltere.setBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lookup_abao));

			gpuImageView.setFilter(gpuImageFiltere);

			break;
		}

		case 15: {

			gpuImageView.setFilter(new PresetFilter15(
					getApplicationContext()));

			break;
		}

		case 16: {

			gpuImageView.setFilter(new PresetFilter16(
					getApplicationContext()));

			break;
		}

		case 17: {

			GPUImageLookupFilter gpuImageFilterh = new GPUImageLookupFilter();

			gpuImageFilterh.setBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lookup_amatorka));

			gpuImageView.setFilter(gpuImageFilterh);

			break;
		}

		case 18: {

			GPUImageToneCurveFilter gpuImageFiltere = new GPUImageToneCurveFilter();

			InputStream is = getResources().openRawResource(
					R.raw.tone_cuver_sample);
			gpuImageFiltere.setFromCurveFileInputStream(is);

			gpuImageView.setFilter(gpuImageFiltere);

			break;
		}
		default:
			break;
		}

		// The index is recorded even when it matched no case, in which case the view keeps its
		// previous filter.
		this.filterPos = filterPos;
		gpuImageView.requestRender();
	}

	/**
	 * 保存编辑后的图片（含文字层），保存完成后回调onPictureSaved
	 */
	final void saveEditedImage() {
		String name = System.currentTimeMillis() + ".jpg";
		Bitmap textBitmap = null;
		if ((textFrame != null) && (textFrame.getChildCount() != 0)) {
			selectLastText();
			currentTextView.setHighlighted(false);
			currentTextView.postInvalidate();
			// 存储编辑的文字 使用bitmap
			textBitmap = BitmapUtil.getInstance().captureView(textFrame);

		}

		// The result arrives in onPictureSaved because this activity is passed as the listener.
		gpuImageView.saveToPictures(filterImageDir, name, textBitmap, this);
	}

	@Override
	public void onPictureSaved(String finalUrl) {

		resultUrl = finalUrl;

		// tags合并
		if (tagList.size() != 0) {

			if (tags == null) {
				tags = new ArrayList<Tag>();
			}
			tags.clear();
			for (Tag t : tagList) {
				tags.add(t);
			}

		}
		Intent intent;
		intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("pos", pos);
		bundle.putString("tag", JSON.toJSONString(tags));

		// 传递textlist
		if ((textFrame != null) && (textFrame.getChildCount() != 0)) {
			bundle.putParcelableArrayList("textList", collectTexts());

		}

		// 如果进行过裁剪，CropURL
		if (editPicture.getCropSourceBm() != null) {

			String name = System.currentTimeMillis() + ".jpg";
			String cropUrl;
			if (editPicture.getCropFilterSourceBm() != null) {
				cropUrl = BitmapUtil.getInstance().saveBitmapAndGetFile(
						editPicture.getCropFilterSourceBm(), filterImageDir,
						name).getAbsolutePath();
			} else {
				cropUrl = BitmapUtil.getInstance().saveBitmapAndGetFile(
						editPicture.getCropSourceBm(), filterImageDir, name).getAbsolutePath();
			}

			bundle.putString("CropUrl", cropUrl);
			bundle.putFloat(
					"scale",
					Float.valueOf(BitmapUtil.getInstance().getImageAspectRatio(context,
							FileUtils.getInstance().parseFileUri(cropUrl))));
		} else {
			bundle.putFloat("scale", scale);
		}

		if (cropRect != null) {
			bundle.putParcelable("rectF", cropRect);
		}

		// 传递语音路径
		if (!TextUtils.isEmpty(sendPicture.getVoice_url())) {
			bundle.putString("voice_url", sendPicture.getVoice_url());
		}

		bundle.putString("url", resultUrl);
		// 传递滤镜参数
		bundle.putInt("filterPos", filterPos);
		intent.putExtras(bundle);
		// The caller tells this edit result apart by the code 1002.
		setResult(1002, intent);

		finish();

	}

	@SuppressLint("InflateParams")
	private void initVoiceViews() {
		popupHeight = DisplayUtil.getInstance().getScreenWidth(this)
				- getResources().getDimensionPixelOffset(
						R.dimen.voice_dialog_marginbottom);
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
		tonesSeekBar = (SeekBar) findViewById(R.id.sb_tones);
		tempoSeekBar.setProgress(80);
		tonesSeekBar.setProgress(12);
		tempo = tempoSeekBar.getProgress();
		tones = tonesSeekBar.getProgress();
		voicePager = (ViewPager) findViewById(R.id.vp_voice);

		// 按住录音，松开停止
		audioLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The handler is created before the thread starts because the thread posts to it
				// straight away.
				case MotionEvent.ACTION_DOWN:
					recordState = STATE_RECORDING;
					audioTimeHandler = new AudioTimeHandler();
					showAudioRecordDialog();
					new Thread(new AudioRecordRunnable()).start();
					break;
				// Lifting the finger ends the timer loop and closes the recording popup.
				case MotionEvent.ACTION_UP:
					stopRecording();
					audioPopup.dismiss();
					break;
				default:
					break;
				}
				return true;
			}
		});
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tempoSeekBar.setOnSeekBarChangeListener(EditPictureActivity.this);
		tonesSeekBar.setOnSeekBarChangeListener(EditPictureActivity.this);
		View voiceView1 = LayoutInflater.from(context).inflate(
				R.layout.change_voice_item1, null);
		List<View> voiceViewList = new ArrayList<View>();
		// The pager shows a single page of voice effects.
		voiceViewList.add(voiceView1);
		voicePagerAdapter = new VoiceEffectPagerAdapter(voiceViewList, context);
		voicePager.setAdapter(voicePagerAdapter);
	}

	/**
	 * Mode 1 shows the effect pager and its page dots. Any other mode shows the custom voice entry
	 * instead.
	 */
	private void switchVoiceMode(int mode) {
		if (mode == 1) {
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
	 * 播放或停止语音
	 * 
	 * @param url
	 */
	@SuppressWarnings("deprecation")
	private void togglePlayAudio(String url) {

		if (!FileUtils.getInstance().exists(url)) {
			showToast(R.string.file_not_found);
			return;
		}
		if (!isPlaying) {
			if (mediaPlayer != null) {
				// The previous player is released before a new one is made, so only one player
				// exists at a time.
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				/*
				 * 先把播放按钮的状态改过来 等待播放完毕再改播放按钮的状态
				 */
				audioPlayButton
						.setBackgroundResource(R.drawable.voice_listen_pause);
				mediaPlayer.setDataSource(url);
				isPlaying = true;
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Toast.makeText(context, R.string.audio_play_fail, Toast.LENGTH_SHORT)
						.show();
			}

			// When playback ends, isPlaying is cleared and the start icon is shown again.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				// 播放结束
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
					audioPlayButton
							.setBackgroundResource(R.drawable.voice_listen_start);
				}
			});
		} else {
			stopAudio();
			audioPlayButton
					.setBackgroundResource(R.drawable.voice_listen_start);
			isPlaying = false;

		}

	}

	/**
	 * 清空录音和变声参数
	 */
	final void resetAudio() {
		voiceEffectPlayer = null;
		audioPath = "";
		voiceName = "";
		audioTag = "";
	}

	/**
	 * 在gpuimage上生成语音icon
	 */
	@SuppressWarnings("deprecation")
	final void addVoiceIcon() {

		if (sendPicture.getVoice_url() != null
				&& FileUtils.getInstance().exists(sendPicture.getVoice_url())) {
			// The icon is created and added only once, and later calls only reposition it.
			if (audioPlayButton == null) {
				audioPlayButton = new ImageView(getApplicationContext());
				audioPlayButton
						.setBackgroundResource(R.drawable.voice_listen_start);
				audioPlayButton.setOnClickListener(new OnClickListener() {

					/**
					 * 点击播放语音
					 */
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(sendPicture.getVoice_url())) {
							return;
						}
						togglePlayAudio(sendPicture.getVoice_url());

					}
				});
				voiceFrame.addView(audioPlayButton);
			}

			FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			FrameLayout.LayoutParams audioIconLayoutParams = (FrameLayout.LayoutParams) audioPlayButton
					.getLayoutParams();
			audioIconLayoutParams.width = 80;
			audioIconLayoutParams.height = 80;
			audioIconLayoutParams.leftMargin = iconLayoutParams.width - 80;
			audioIconLayoutParams.topMargin = iconLayoutParams.height - 80;
			audioPlayButton.setLayoutParams(audioIconLayoutParams);
		}

	}

	/**
	 * 已有语音时弹出操作框，否则弹出录音面板
	 * 
	 * @param type
	 */
	@SuppressLint("NewApi")
	public void showVoicePanel(int type) {
		if (!TextUtils.isEmpty(sendPicture.getVoice_url())) {
			showAudioOperateDialog();
		} else {
			voiceContainer.setVisibility(View.VISIBLE);
			voiceContainer.startAnimation(AnimationUtils
					.loadAnimation(getApplicationContext(),
							R.anim.push_bottom_in));
			inputLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示语音录制界面
	 */
	@SuppressLint("InflateParams")
	final void showAudioRecordDialog() {

		if (audioDialogView == null) {
			audioDialogView = View.inflate(this, R.layout.audio_dialog, null);
			audioTimeText = (TextView) audioDialogView
					.findViewById(R.id.tv_audio_time);
		}
		audioTimeText.setText(getString(R.string.audioing_time, 0));
		if (audioPopup == null) {
			audioPopup = new PopupWindow(this);
			audioPopup.setWidth(LayoutParams.MATCH_PARENT);
			audioPopup.setHeight(popupHeight);
			audioPopup.setBackgroundDrawable(new BitmapDrawable());
			audioPopup.setFocusable(true);
			audioPopup.setOutsideTouchable(true);
		}
		audioPopup.setContentView(audioDialogView);
		// The popup is anchored to btnRight's window and shown at the top of the screen.
		audioPopup.showAtLocation(btnRight, Gravity.TOP, 0, 0);
		audioPopup.update();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			tempo = progress;
			break;
		case R.id.sb_tones:
			tones = progress;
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
		// Both values are offsets from neutral. Tones 18 gives +6, and tempo 100 gives +20.
		// Nothing is applied while there is no voiceEffectPlayer.
		if (voiceEffectPlayer == null)
			return;
		voiceEffectPlayer.changeVoice(voiceCode + voiceName, tones - 12, Float
				.valueOf(String.valueOf(tempo)).floatValue()
				- Float.valueOf("80").floatValue());
	}

	/**
	 * 语音列表交互弹框
	 */
	@SuppressLint("InflateParams")
	private void showAudioOperateDialog() {
		if (audioOperateView == null) {
			audioOperateView = View.inflate(this, R.layout.audio_operate, null);
			audioOperateLayout = (LinearLayout) audioOperateView
					.findViewById(R.id.ll_popup);
			listenText = (TextView) audioOperateView
					.findViewById(R.id.tv_listen);
			resetAudioText = (TextView) audioOperateView
					.findViewById(R.id.tv_reset_audio);
			delAudioText = (TextView) audioOperateView
					.findViewById(R.id.tv_del_audio);

			listenText.setOnClickListener(this);
			resetAudioText.setOnClickListener(this);
			delAudioText.setOnClickListener(this);
			audioOperateView.findViewById(R.id.ll_more_cancle)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							audioOperatePopup.dismiss();
						}
					});
		}
		listenText.setText(" " + getString(R.string.listen_time,
				String.valueOf(sendPicture.getPost_voice_time()) + "\u2033"));
		audioOperateView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));

		audioOperateLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (audioOperatePopup == null) {
			audioOperatePopup = new PopupWindow(this);
			audioOperatePopup.setWidth(LayoutParams.MATCH_PARENT);
			audioOperatePopup.setHeight(LayoutParams.MATCH_PARENT);
			audioOperatePopup.setBackgroundDrawable(new BitmapDrawable());
			audioOperatePopup.setFocusable(true);
			audioOperatePopup.setOutsideTouchable(true);

		}
		audioOperatePopup.setContentView(audioOperateView);
		audioOperatePopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		audioOperatePopup.update();
	}

	/**
	 * 停止音乐播放
	 */
	public void stopAudio() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}

	}

	/**
	 * Acts only while recording. The state change also ends the timer thread's loop.
	 */
	private void stopRecording() {
		if (recordState == STATE_RECORDING) {
			recordState = STATE_STOPPED;
			if (voiceEffectPlayer != null) {
				voiceEffectPlayer.stop();
			}
		}

	}

	/**
	 * 初始化文字使用控件
	 */
	@SuppressWarnings("deprecation")
	private void initTextViews() {
		textOperateView = findViewById(R.id.ll_click_text_handle);
		textInputPanel = findViewById(R.id.input_text); // 创建文字布局
		textInput = (EditText) findViewById(R.id.edt_message); // 创建文字输入框
		textConfirmButton =(Button) findViewById(R.id.add_text_confirm);
		textConfirmButton.setOnClickListener(this);
		textCancelButton = (Button) findViewById(R.id.add_text_cancel);
		textConfirmButton.setOnClickListener(this);
		textCancelButton.setOnClickListener(this);
		backTextButton = (ImageView) findViewById(R.id.btn_cth_back); // 隐藏面板
		backTextButton.setOnClickListener(this);
		editButton = (LinearLayout) findViewById(R.id.btn_cth_edit);
		editButton.setOnClickListener(this);
		fontButton = (LinearLayout) findViewById(R.id.btn_cth_font);
		fontButton.setOnClickListener(this);
		colorButton = (LinearLayout) findViewById(R.id.btn_cth_color);
		colorButton.setOnClickListener(this);
		styleButton = (LinearLayout) findViewById(R.id.btn_cth_style);
		styleButton.setOnClickListener(this);
		alignButton = (LinearLayout) findViewById(R.id.btn_cth_align);
		alignButton.setOnClickListener(this);
		fontPanel = findViewById(R.id.add_text_listview_layout); // 创建text字体界面
		stylePanel = findViewById(R.id.add_text_style_layout); // 创建text风格界面
		alignPanel = findViewById(R.id.add_text_align_layout); // 创建text对齐界面
		colorPanel = findViewById(R.id.add_text_color_layout); // 创建text颜色界面

		fontAdapter = new FontsAdapter(context, EditorDataProvider
				.getInstance().getFonts());
		fontList = (ListView) findViewById(R.id.lv_add_text); // 创建text font选择列表
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(fontItemClickListener);

		colorAdapter = new ColorAdapter(context,
				EditorDataProvider.getInstance().getColors());
		textColorGallery = (Gallery) findViewById(R.id.gy_text_color); // 创建text color选择列表
		textColorGallery.setAdapter(colorAdapter);
		// Item 33 of the colour list is the default text colour, and item 29 below is the default
		// shadow colour.
		textColorGallery.setSelection(33); // 设置文字默认颜色
		textColorGallery.setOnItemSelectedListener(colorItemSelectedListener);

		shadowColorGallery = (Gallery) findViewById(R.id.gy_shadow_color); // 创建shadow
																			// color选择列表
		shadowColorGallery.setAdapter(colorAdapter);
		shadowColorGallery.setSelection(29); // 设置阴影默认颜色
		// While flinging, the shadow gallery reports only the item it finally stops on.
		shadowColorGallery.setCallbackDuringFling(false);
		shadowColorGallery.setOnItemSelectedListener(colorItemSelectedListener);

		textColorShow = (ImageView) findViewById(R.id.iv_textcolorshow);

		transparenceSeekBar = (SeekBar) findViewById(R.id.sb_transparence); // 文字透明度
		// Gives the transparency bar the 0 to 255 alpha range that setTextAlpha receives.
		transparenceSeekBar.setMax(255);
		transparenceSeekBar.setOnSeekBarChangeListener(seekBarListener);

		shadowSeekBar = (SeekBar) findViewById(R.id.sb_textshadow);
		blurSeekBar = (SeekBar) findViewById(R.id.sb_yuhua);

		shadowSeekBar.setOnSeekBarChangeListener(seekBarListener);
		blurSeekBar.setOnSeekBarChangeListener(seekBarListener);

		alignLeftButton = (Button) findViewById(R.id.btn_text_align_left);
		alignLeftButton.setOnClickListener(this);
		alignCenterButton = (Button) findViewById(R.id.btn_text_align_center);
		alignCenterButton.setOnClickListener(this);
		alignRightButton = (Button) findViewById(R.id.btn_text_align_right);
		alignRightButton.setOnClickListener(this);

	}

	// 取最后添加的文字作为当前文字
	final HSuperImageView selectLastText() {

		currentTextView = (HSuperImageView) textFrame.getChildAt(textFrame
				.getChildCount() - 1);
		return currentTextView;

	}

	/**
	 * 把图片上的文字收集成MyEditText列表
	 * 
	 * @return
	 */
	private ArrayList<MyEditText> collectTexts() {
		ArrayList<MyEditText> textlist = new ArrayList<MyEditText>();
		for (int i = 0; i < textFrame.getChildCount(); i++) {
			MyEditText defaultText = new MyEditText();
			HSuperImageView textview = (HSuperImageView) textFrame
					.getChildAt(i);
			defaultText.setPosition_x(textview.center.x);
			defaultText.setPosition_y(textview.center.y);
			defaultText.setmJd(textview.rotation);
			defaultText.setmSfxs(textview.scale);
			defaultText.setmString(textview.getText());
			defaultText.setTextColor(textview.getMcolor());
			defaultText.setmAlpha(textview.getMalpha());
			textlist.add(defaultText);
		}
		return textlist;

	}

	/**
	 * 把保存的文字恢复到图片上
	 */
	private void restoreTexts() {

		if (savedTexts == null || savedTexts.size() == 0) {
			return;
		}

		for (int i = 0; i < savedTexts.size(); i++) {
			MyEditText textInfo = savedTexts.get(i);
			SpannableString jtextSpannable = new SpannableString(
					textInfo.getmString());
			HSuperImageView hTextView = new HSuperImageView(
					getApplicationContext(), jtextSpannable.toString(), 1);
			textFrame.addView(hTextView);
			hTextView.rotation = textInfo.getmJd();
			hTextView.setCenter(new Point(textInfo.getPosition_x(), textInfo
					.getPosition_y()));
			hTextView.scale = textInfo.getmSfxs();
			hTextView.setMcolor(textInfo.getTextColor());
			hTextView.setTextAlpha(textInfo.getmAlpha());
			hTextView.rebuild();
			hTextView.setTag(i);
			hTextView.setHighlighted(false);
			hTextView.postInvalidate();
			hTextView.setListener(this);

		}

	}

	/**
	 * Requests the current user's follow list. The reply arrives in onDataUpdated, or in
	 * onDataError on failure.
	 */
	final void requestFollowings() {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		requestMap.put("datas", param);
		requestMap.put("metos", "list_followings");
		postJson("/api/list_followings", requestMap, false);
	}

	@Override
	public void onDataUpdated(String dataString) {
		super.onDataUpdated(dataString);
		if (!isFinishing()) {

			if (!CommonHelper.getInstance().isSuccessResponse(dataString)) {
				showCustomToast();

			} else {

				Result resultResponse = JSON.parseObject(dataString,
						Result.class);
				if (resultResponse != null) {
					if (resultResponse.getSuccess()
							&& !TextUtils.isEmpty(resultResponse.getDatas())) {
						// 放置于应用层
						friends = JSON.parseArray(resultResponse.getDatas(),
								WP_User.class);
						AppState.userList = friends;
						friends.add(AppState.currentUser);
						friendSearchAdapter = new UserListAdapter(friends,
								tagList, context, imageLoader);
						searchAutoText.setAdapter(friendSearchAdapter);
					}
				}
			}
		}
	}

	// 关注列表是否已重试
	private boolean followingsRetried = false;

	/**
	 * The first failure sends the follow-list request once more while the activity is alive.
	 * Further failures are not retried.
	 */
	@Override
	public void onDataError(String errorResponse) {
		super.onDataError(errorResponse);
		if (!isFinishing() && !followingsRetried) {
			followingsRetried = true;
			requestFollowings();
		}

	}

	/**
	 * A friend picked from the dropdown names the newest tag view. It also clears the pending
	 * state and the search box, and records the tag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		hideKeyboard();

		WP_User user = (WP_User) friendSearchAdapter.getItem(position);
		// 更新textview
		tagNameViews.get(tagNameViews.size() - 1).setTag(user.getUser_ID());
		tagNameViews.get(tagNameViews.size() - 1).setText(
				user.getUser_nickname());
		pendingTag = false;
		searchLayout.setVisibility(View.GONE);
		searchAutoText.setText("");
		addFriendTag(user);
	}

	/**
	 * Lets the newly named tag view size itself to the nickname, then keeps it within the screen's
	 * right edge. For example, leftMargin 900 with a measured width of 250 on a 1080 screen moves
	 * it to 830.
	 */
	private void addFriendTag(WP_User user) {

		Tag tag = new Tag();
		tag.setFriend_ID(user.getUser_ID());
		tag.setUser_nickname(user.getUser_nickname());

		/* 更改framelayout并记录此时的xy坐标和长高 */
		FrameLayout.LayoutParams tagViewParam = (FrameLayout.LayoutParams) this.tagViews
				.get(tagViews.size() - 1).getLayoutParams();

		tagViewParam.width = LayoutParams.WRAP_CONTENT;
		this.tagViews.get(tagViews.size() - 1).setLayoutParams(tagViewParam);
		this.tagViews.get(tagViews.size() - 1).measure(0, 0);

		int xLeft = tagViewParam.leftMargin;

		if ((xLeft + this.tagViews.get(tagViews.size() - 1).getMeasuredWidth()) > screenWidth) {
			tagViewParam.leftMargin = screenWidth
					- this.tagViews.get(tagViews.size() - 1).getMeasuredWidth();
		}
		this.tagViews.get(tagViews.size() - 1).setLayoutParams(tagViewParam);

		// 记录标签位置信息
		tag.setX_position((float) (tagViewParam.leftMargin - imageLeft)
				/ (float) imageWidth);
		tag.setY_position((float) (tagViewParam.topMargin - imageTop)
				/ (float) imageHeight);
		this.tagViews.get(tagViews.size() - 1).setTag(tag);
		// Only tagList grows here. tags catches up when onPictureSaved copies tagList into it.
		tagList.add(tag);
		Logger.getInstance().debug("tag",
				"X:" + tag.getX_position() + " " + "Y:" + tag.getY_position());
	}

	@Override
	public void onToggle() {
		textOperateView.setVisibility(View.GONE);
		fontPanel.setVisibility(View.GONE);
		stylePanel.setVisibility(View.GONE);
		alignPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);

		hideKeyboard();
		// 遍历隐藏其他可选边界
		if (textFrame.getChildCount() >= 2) {
			HSuperImageView lastTextView = (HSuperImageView) textFrame
					.getChildAt(textFrame.getChildCount() - 1);
			if (!lastTextView.isHighlighted()) {
				lastTextView.setHighlighted(true);
			}

			for (int i = 0; i < textFrame.getChildCount() - 1; i++) {
				lastTextView = (HSuperImageView) textFrame.getChildAt(i);
				lastTextView.setHighlighted(false);
			}
			lastTextView.postInvalidate();
		}

	}

	@Override
	// 根据当前文字是否显示边框切换编辑面板
	public void onAltTap() {
		if (((HSuperImageView) textFrame.getChildAt(textFrame.getChildCount() - 1))
				.isHighlighted()) {
			textOperateView.setVisibility(View.VISIBLE);
			textInputPanel.setVisibility(View.GONE);
		} else {
			textOperateView.setVisibility(View.GONE);
			textInputPanel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onTap() {
		textOperateView.setVisibility(View.GONE);
	}

	/**
	 * 布局高度变化（软键盘弹出收起）时切换提示文字
	 */

	@Override
	public void onLayoutChange(View v, int left, int top,
			int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {

		if (oldBottom != 0 && bottom != 0
				&& oldBottom - bottom > keyboardThreshold) {
			noticeView.setVisibility(View.INVISIBLE);

		} else if (oldBottom != 0 && bottom != 0
				&& bottom - oldBottom > keyboardThreshold) {
			noticeView.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1005) { // 拼图返回

			final String puzzleFullUrl = data.getStringExtra("url");

			imageContainer.removeView(gpuImageView);
			// 替换原有图像
			gpuImageView = new GPUImageView(getApplicationContext());
			imageContainer.addView(gpuImageView);

			FrameLayout.LayoutParams fitPuzzleLayoutParams = (FrameLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			fitPuzzleLayoutParams.width = screenWidth;
			// Puzzle images are shown square, so a 1080-wide screen gives 1080 by 1080.
			fitPuzzleLayoutParams.height = fitPuzzleLayoutParams.width;
			fitPuzzleLayoutParams.gravity = Gravity.CENTER;
			gpuImageView.setLayoutParams(fitPuzzleLayoutParams);
			new Handler().post(new Runnable() {
				public void run() {
					loadImage(puzzleFullUrl);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		noticeView.addOnLayoutChangeListener(this);

		IntentFilter ifi = new IntentFilter();
		ifi.addAction(AppConfig.ACTION_LOCK_SCREEN);
		registerReceiver(unlockReceiver, ifi);

	}

	/**
	 * A lock-screen broadcast stops any recording in progress.
	 */
	private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			stopRecording();

		}
	};

	@Override
	public void onBackPressed() {
		if (voiceContainer.isShown()) {
			voiceContainer.setVisibility(View.GONE);
			recordTab.setSelected(false);
		} else {
			super.onBackPressed();
		}
	}

}
