/*
 * Shows one anonymous fan letter, picked by the "FanId" extra, as a list header with its paper
 * background, title, content and date, followed by its paged reply comments. It lets the user
 * reply by text or by a voice clip recorded while a touch is held. Each server call goes through
 * postJson with a "metos" tag, and onDataUpdated uses that tag to route the response to the
 * matching refresh, paging, report, delete, publish, reply or comment update. Voice recording
 * pairs an AudioRecorder with a timer thread that posts ticks to RecordTimerHandler, and the
 * static TIMER_FLOW field is the start/pause/stop flag both sides read. Leaving by the back key or
 * the left title button sets result code 123 with the deletion flag, comment count, entrance and
 * fan id.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.model.FanLetterdetails;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.model.WritePapeData;
import com.Alnolio.wepost.ui.adapter.AnonymityCommentAdapter;
import com.Alnolio.wepost.ui.view.FaceRelativeLayout;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AnonymityFansLetterAcitivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Limits in seconds, compared with voiceSeconds: RecordTimerTask asks for a stop once
	 * voiceSeconds reaches 30 (a value of 0 would turn the limit off), and a release at 1 second
	 * or less throws the recording away.
	 */
	private static int MAX_RECORD_TIME = 30;
	private static int MIN_RECORD_TIME = 1;
	/**
	 * Recorder states held in TIMER_FLOW; all are static, so the flag is shared by every instance
	 * of this activity and outlives any one of them.
	 */
	private static int TIMER_STOP = 0;
	private static int TIMER_START = 1;
	private static int TIMER_PAUSE = 2;
	private static int TIMER_FLOW = TIMER_STOP;
	/**
	 * Read from the "FanId" extra and sent with every letter request and with the result Intent.
	 */
	private String fanId;
	
	private TextView deleteView;// 删除粉丝信评论
	/**
	 * Next page number to request; reset to 1 on refresh and raised after each page that is bound.
	 */
	int page;
	private FrameLayout headerBgLayout;
	private View moreView;
	FaceRelativeLayout faceLayout;
	private PopupWindow audioPopup;
	private View audioDialogView;
	/**
	 * Screen height minus voice_dialog_marginbottom; it is both the voice popup's height and the
	 * base line for the release-to-cancel hit test.
	 */
	private int audioPopupHeight;
	private Button sendButton;
	private TextView timeView;
	private TextView nameView;
	private TextView titleView;
	private TextView contentView;
	/**
	 * Replaced in onCreate by the parsed asset config, whose datas list gives the bundled paper
	 * names without the ".jpg" suffix.
	 */
	private WritePapeData writePaperData = new WritePapeData();
	private Button faceButton;// 发表表情按钮
	private EditText messageEdit;
	private Button voiceButton;// 发表语音消息按钮
	private ImageView letterBgView;// 信纸背景
	private TextView reportView;
	TextView commentTipView;
	private LinearLayout reportLayout;
	private LinearLayout reportCommentLayout;
	private LinearLayout delLayout;
	private LinearLayout delCommentLayout;
	private LinearLayout morePopupLayout;// 更多菜单布局
	private LinearLayout commentPopupLayout;// 评论弹出布局
	private LinearLayout moreCancelLayout;
	private LinearLayout commentLayout;// 留言输入框
	private LinearLayout emptyTipLayout;// 为空的提醒布局
	private LinearLayout audioLayout;
	private LinearLayout commentCancelLayout;
	private View commentView;
	private String sendName;// 发表人的匿名
	private String acceptName;// 接收者匿名
	private String voiceUrl;// 语音文件路径
	private AnonymityCommentAdapter commentAdapter;
	PopupWindow commentPopup;
	private SimpleDateFormat dateFormat;
	private String replyText;// 回复文本框的内容
	private TextView audioTimeView;// 根据手机按的时间改变录音时间
	/**
	 * Set in onDestroy; the response callbacks check it so they return before touching views of a
	 * finished activity.
	 */
	private Boolean destroyed = false;
	/**
	 * Set when the letter's paper matches a bundled asset, which skips the downloaded-file and URL
	 * lookups in bindLetterDetails.
	 */
	private boolean hasLocalPaper = false;// 所选的图片名和系统的图片名匹配标记
	private DisplayImageOptions imageOptions;
	/**
	 * Root folder of downloaded papers, built in onCreate from the SD card path and two string
	 * resources; each paper sits in its own subfolder.
	 */
	private String writingPaperDir;
	FansLetter letter;// 用于解析粉丝信和粉丝信的属性
	/**
	 * Backing list for the comment adapter. bindLetterDetails replaces it, paging and local
	 * replies append to it, and selectedIndex points into it.
	 */
	private List<FansLetterComment> comments = new ArrayList<FansLetterComment>();
	/**
	 * From the "activtiy" extra and compared with "receive" and "send"; any other value takes the
	 * non-matching branch of each test.
	 */
	String entrance;
	private XListView listView;
	String audioDir;
	String audioFileName;
	PopupWindow morePopup;// 更多弹出
	private int screenWidth;
	/**
	 * Total comment count as a decimal string from the "num" extra. Integer.parseInt reads it, so
	 * it must be numeric. Replies add one, deletes take one away, and onLoadMore compares it with
	 * comments.size().
	 */
	private String letterCount;
	PtrListView ptrListView;
	
	/**
	 * Given to AudioRecorder as its callback handler when a recording starts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new AnonymityVoiceHandler(this);

	/**
	 * Registered for CHANGE_VOICE_ACTION in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver actionReceiver = new AnonymityActionReceiver(
			this);
	/**
	 * Position of the comment whose popup was opened last. Delete and report responses remove this
	 * index, so it must still match the list when the response arrives.
	 */
	private int selectedIndex;// 选择刪除的点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anonymity_fans_letter);
		// Runs before the views are built, since the requests started from initViews read
		// AppState.currentUser.
		loadCurrentUser();
		String path = getString(R.string.dir);
		String writingPaperPath = getString(R.string.writingpaper_dir);
		writingPaperDir = AppConfig.SD_CARD_PATH + path + writingPaperPath;
		// This sets the header background height, which makes that area square, and it is halved
		// to centre the voice cancel zone.
		screenWidth = DisplayUtil.getInstance()
				.getScreenWidth(this);
		// Worked example: a 1920 px screen with a 100 px voice_dialog_marginbottom gives a 1820 px
		// popup.
		audioPopupHeight = DisplayUtil.getInstance()
				.getScreenHeight(this)
				- getResources().getDimensionPixelOffset(
						R.dimen.voice_dialog_marginbottom);
		// One placeholder drawable serves as the stub, the empty-URI image and the failure image;
		// RGB_565 uses two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.a3)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.a3)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.a3)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Formats the timestamp of replies that are added locally before the next refresh.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The bundled paper list has to be parsed before initViews, because the first refresh
		// response is matched against it in bindLetterDetails.
		writePaperData = JSON.parseObject(FileUtils.getInstance().readAssetText(context, "letter_paper_thumbnail/config.json"), WritePapeData.class);
		initViews();
		EventTracker.getInstance().trackEvent(context, "letterDetail");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume and is paired with the unregister in onPause.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		CommonHelper.getInstance().registerReceiver(this, actionReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlayer();
		// unregisterReceiver throws when the receiver is not registered, so the exception is
		// swallowed.
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the back key closes an open emoji panel, hideFacePanel returns true, the whole test
		// is false and true is returned, so the press only closes the panel. Other keys never call
		// hideFacePanel, because the || stops at the first operand.
		boolean retVal = true;
		// 返回键先收起表情面板
		if (keyCode != KeyEvent.KEYCODE_BACK || !faceLayout.hideFacePanel()) {
			// Only the first back event (repeat count 0) finishes with a result, and other keys go
			// to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent(AnonymityFansLetterAcitivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsDeletFanLetter", letterDeleted);
				bundle.putString("num", letterCount);
				bundle.putString("entrance", entrance);
				bundle.putString("FanId", fanId);
				intent.putExtras(bundle);
				setResult(123, intent);
				finish();
			} else {
				retVal = super.onKeyDown(keyCode, event);
			}
		}
		return retVal;
	}

	private void initViews() {
		initTitleBar();
		// Extras must be present: the "FanId", "activtiy" and "num" strings are read right away.
		Bundle extras = getIntent().getExtras();
		fanId = extras.getString("FanId");
		entrance = extras.getString("activtiy");
		letterCount = extras.getString("num");
		listView = (XListView) findViewById(R.id.lv_anonymity_fansletter);
		// Pull-to-refresh belongs to the surrounding PtrListView, while XListView only does
		// load-more; this activity listens to both.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);
		// Inflated with a null parent; it becomes the first list row once addHeaderView runs.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.anonyhmity_fans_letter_header, null);
		headerBgLayout = (FrameLayout) headerView
				.findViewById(R.id.fl_letter_page_bg);
		ViewGroup.LayoutParams lp = headerBgLayout.getLayoutParams();
		lp.height = screenWidth;
		headerBgLayout.setLayoutParams(lp);
		titleView = (TextView) headerView.findViewById(R.id.tv_anletter_title);
		contentView = (TextView) headerView
				.findViewById(R.id.tv_letter_content);
		letterBgView = (ImageView) headerView
				.findViewById(R.id.img_letter_page_bg);
		// 设置图片
		loadImage(context, false, "", letterBgView, imageLoader, imageOptions);
		timeView = (TextView) headerView.findViewById(R.id.tv_antime);
		nameView = (TextView) headerView.findViewById(R.id.tv_anonymity_name);
		emptyTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
		commentLayout = (LinearLayout) findViewById(R.id.li_chatcomment);
		faceButton = (Button) findViewById(R.id.btn_face);
		faceButton.setOnClickListener(this);
		voiceButton = (Button) findViewById(R.id.btn_voice);
		voiceButton.setOnClickListener(this);// 为按钮设置监听事件
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.rl_emoji);
		audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
		audioLayout.setOnTouchListener(new VoiceTouchListener());
		messageEdit = (EditText) findViewById(R.id.edt_message);
		messageEdit.setOnFocusChangeListener(new EditFocusListener());
		messageEdit.addTextChangedListener(new TextLimitWatcher());
		// 为输入框设置监听事件实现，只要点击了该输入框 表情就会收起，避矛盾
		messageEdit.setOnClickListener(this);
		// The header is added here, while the adapter is only set later in bindLetterDetails.
		listView.addHeaderView(headerView);
		page = 1;
		// Starts the first load 100 ms later on the main looper, with page already set to 1.
		new Handler().postDelayed(new AnonymityRefreshTask(this), 100);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// btnRight opens the "more" popup, and the title may wrap to 11 lines before it is cut
		// with an ellipsis.
		btnRight.setBackgroundResource(R.drawable.letter_more);
		btnRight.setText(R.string.letter_more);
		btnRight.setTextColor(getResources().getColor(R.color.s5b_text));
		titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		titleText.setMaxLines(11);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = null;
		switch (v.getId()) {
		// Builds the same result bundle as the back key before finishing.
		case R.id.btn_left:
			Intent intent = new Intent(AnonymityFansLetterAcitivity.this,
					MainActivity.class);
			bundle = new Bundle();
			bundle.putBoolean("IsDeletFanLetter", letterDeleted);
			bundle.putString("num", letterCount);
			bundle.putString("entrance", entrance);
			bundle.putString("FanId", fanId);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();
			break;
		case R.id.btn_face:
			faceLayout.toggleFacePanel();
			break;
		case R.id.btn_voice:
			faceLayout.showVoicePanel();
			break;
		case R.id.edt_message:
			faceLayout.hideFacePanel();
			break;
		case R.id.btn_send:
			EventTracker.getInstance().trackEvent(context, "sendFanVoice");
			// The text is trimmed, so input that is only whitespace sends nothing.
			replyText = messageEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(replyText)) {
				// Type "1" is text, with a voice length of "0" and the progress dialog shown.
				sendLetterReply("1", "0", replyText, true);
			}
			break;
		case R.id.btn_right:
			showMorePopup();
			break;
		case R.id.ll_report_content:
			morePopup.dismiss();
			// A receiver reports the letter (type "2"); a sender makes their identity public
			// instead (type "3"); neither shows a dialog.
			if (entrance.equals("receive")) {
				EventTracker.getInstance().trackEvent(context, "voteFanLetter");
				setLetterAttribute("2", "report_letter_set", false);
			} else {
				setLetterAttribute("3", "publie_letter_set", false);
				EventTracker.getInstance().trackEvent(context,
						"showUserInfo");
			}
			break;
		case R.id.ll_del_fan_letter:
			morePopup.dismiss();
			// Type "1" deletes with a dialog; a success response finishes the activity.
			setLetterAttribute("1", "delet_letter_set", true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataUpdated(String responeText) {
		super.onDataUpdated(responeText);
		if (destroyed) {
			return;
		}
		hideLoading();
		endListLoading();
		// A response that fails the success check shows the generic toast; a parsed result with no
		// tag or success=false is dropped silently.
		if (!CommonHelper.getInstance().isSuccessResponse(responeText)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(responeText, Result.class);
		if (result == null || result.getMetos() == null || !result.getSuccess()) {
			return;
		}
		if (result.getMetos().equals("letter_detail_refresh")) {
			// Clearing here is followed by bindLetterDetails replacing the list with the server's
			// comments.
			comments.clear();
			bindLetterDetails(JSON.parseObject(result.getDatas(),
					FanLetterdetails.class));
		} else if (result.getMetos().equals("letter_detail_more")) {
			FanLetterdetails model = JSON.parseObject(result.getDatas(),
					FanLetterdetails.class);
			// The page counter only moves on once the adapter exists, that is after the first
			// refresh has been bound.
			if (model.getChild().size() > 0) {
				comments.addAll(model.getChild());
				if (commentAdapter != null) {
					commentAdapter.setComments(comments);
					page++;
				}
			}
		} else if (result.getMetos().equals("report_letter_set")) {
			setUserAccount(getString(R.string.report_success));

		} else if (result.getMetos().equals("delet_letter_set")) {
			// Unlike the back-key result, this one leaves out "num".
			letterDeleted = true;
			Intent intent = new Intent(AnonymityFansLetterAcitivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsDeletFanLetter", letterDeleted);
			bundle.putString("entrance", entrance);
			bundle.putString("FanId", fanId);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();
		} else if (result.getMetos().equals("publie_letter_set")) {
			showToast(R.string.public_status_success);
			// Once the identity is public, the header shows the sender's name.
			nameView.setText(sendName);
		} else if (result.getMetos().equals("letter_reply")) {
			// A reply succeeded: close the panels, drop the recorder fields and add the reply
			// locally under the id the server returned.
			faceLayout.hideFacePanel();
			resetRecordState();
			hideKeyboard();
			showPushMessageDialog(result.getId());
		} else if (result.getMetos().equals("reply_set_delete")) {
			// Example: "5" becomes "4"; the comment at selectedIndex is removed, while the report
			// branch below removes it without changing the count.
			letterCount = String.valueOf(Integer.parseInt(letterCount) - 1);
			comments.remove(selectedIndex);
			commentAdapter.setComments(comments);
		} else if (result.getMetos().equals("reply_set_report")) {
			comments.remove(selectedIndex);
			commentAdapter.setComments(comments);
		}
	}

	@Override
	public void onDataError(String msg) {
		super.onDataError(msg);
		if (destroyed) {
			return;
		}
		// Both list indicators are stopped so a failed request doesn't leave a spinner running.
		endListLoading();
		showCustomToast();
	}

	private void showMorePopup() {
		// The menu is inflated once; the report and delete rows route to onClick, and cancel goes
		// to its own listener.
		if (moreView == null) {
			moreView = View.inflate(AnonymityFansLetterAcitivity.this,
					R.layout.letter_more_window, null);
			morePopupLayout = (LinearLayout) moreView
					.findViewById(R.id.ll_more_popup);
			moreCancelLayout = (LinearLayout) moreView
					.findViewById(R.id.ll_more_cancle);
			reportLayout = (LinearLayout) moreView
					.findViewById(R.id.ll_report_content);
			reportView = (TextView) moreView
					.findViewById(R.id.tv_report_content);
			reportLayout.setOnClickListener(this);
			delLayout = (LinearLayout) moreView
					.findViewById(R.id.ll_del_fan_letter);
			delLayout.setOnClickListener(this);
			moreCancelLayout
					.setOnClickListener(new AnonymityDismissListener(this));
		}
		// 动画
		moreView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		morePopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// entrance must not be null, because it comes from the "activtiy" extra and equals is
		// called on it.
		if (entrance.equals("receive")) {
			// For a receiver the report row keeps its layout text and only its colour changes. For
			// a sender, state 2 means the identity is already public.
			reportView.setTextColor(getResources()
					.getColor(R.color.share_cancle));
		} else {
			if (letter != null && letter.getState() == 2) {
				reportView.setText(getString(R.string.have_publice_identity));
			} else {
				reportView.setText(getString(R.string.publice_identity));
			}
		}
		// 动画
		moreView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		morePopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// 下面设置相关属性
		if (morePopup == null) {
			morePopup = new PopupWindow(this);
			morePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			morePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			// Sets whether the PopupWindow is focusable
			morePopup.setFocusable(true);
			morePopup.setOutsideTouchable(true);

		}
		// 为这个popuWindow设置相关属性
		morePopup.setContentView(moreView);
		// btnRight only provides the window token; the menu is placed at the bottom.
		morePopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		morePopup.update();
	}

	@Override
	public void onRefresh() {
		// A refresh without network just ends the indicators. Otherwise it restarts at page 1 with
		// tag "letter_detail_refresh" and no dialog.
		listView.stopRefresh();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			endListLoading();
			return;
		}
		page = 1;
		loadLetterDetail(page, "letter_detail_refresh", false);
	}

	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
		ptrListView.refreshComplete();
		// Loads only while something is listed and fewer than the total. Example: total "25" with
		// 10 shown requests the next page, and 25 shown stops.
		if (comments.size() > 0 && comments.size() < Integer.parseInt(letterCount)) {
			if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
				endListLoading();
				return;
			}
			loadLetterDetail(page, "letter_detail_more", false);
		} else {
			listView.stopRefresh();
		}
	}

	private void endListLoading() {
		// Load-more stops at once, and the pull header completes 500 ms later through
		// AnonymityFlushTask.
		listView.stopLoadMore();
		new Handler().postDelayed(new AnonymityFlushTask(this), 500);
		listView.stopRefresh();
	}

	@SuppressLint("SimpleDateFormat")
	private void fillLetterInfo() {
		// A sender sees the recipient's alias between the two title strings, and everyone else
		// sees a fixed title.
		if (entrance.equals("send")) {
			titleText.setText(getString(R.string.to) + acceptName+ getString(R.string.fant_letter));
		} else {
			titleText.setText(R.string.anoymityfant_letter);
		}
		if (letter != null) {
			titleView.setText(letter.getTitle());
			// The trimmed content is indented by two tabs, its emoji tags padded, then turned into
			// expression spans sized by title_size.
			contentView.setText(new SpannableString(ExpressionManager.getInstance()
					.parseExpressions(
							context,
							"\t\t"
									+ CommonHelper.getInstance()
											.padEmojiTags(
													letter.getContent().trim()),
							R.dimen.title_size)));
			// State 2 marks an identity made public, and the name is set only when the server sent
			// one.
			if (letter.getState() == 2 && !TextUtils.isEmpty(sendName)) {
				nameView.setText(sendName);
			}
			String time = letter.getSend_time();
			// parse reads only the date at the start of send_time and ignores any time after it.
			// Calendar.MONTH counts from 0, hence the +1. When parsing fails, timeView keeps its
			// old text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				time = calendar.get(Calendar.YEAR) + getString(R.string.year)
						+ (calendar.get(Calendar.MONTH) + 1)
						+ getString(R.string.month)
						+ calendar.get(Calendar.DAY_OF_MONTH)
						+ getString(R.string.day);
				timeView.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private void showAudioPopup() {
		// The view is inflated once, and the counter is reset to 0 before each show.
		if (audioDialogView == null) {
			audioDialogView = View.inflate(AnonymityFansLetterAcitivity.this,
					R.layout.audio_dialog, null);
			audioTimeView = (TextView) audioDialogView
					.findViewById(R.id.tv_audio_time);
		}
		audioTimeView.setText(getString(R.string.audioing_time, 0));
		if (audioPopup == null) {
			audioPopup = new PopupWindow(this);
			audioPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The popup spans audioPopupHeight from the top, which the cancel-zone test in
			// VoiceTouchListener measures from.
			audioPopup.setHeight(audioPopupHeight);
			audioPopup.setBackgroundDrawable(new BitmapDrawable());
			// Sets whether the PopupWindow is focusable
			audioPopup.setFocusable(true);
			audioPopup.setOutsideTouchable(true);
		}
		// 为这个popuWindow设置相关属性
		audioPopup.setContentView(audioDialogView);
		audioPopup.showAtLocation(btnRight, Gravity.TOP, 0, 0);
		audioPopup.update();
	}

	private Boolean letterDeleted = false;
	/**
	 * Created on the main thread at the first recording, so timer ticks run on the UI thread.
	 */
	private RecordTimerHandler timerHandler;

	/**
	 * 发送粉丝信回复(默认发送文字，语音的话，还需要指定语音的时长)
	 * 
	 * @param type发表粉丝信的类型
	 *            ：文字和语音，文字：1，语音：2
	 * @param voice_length
	 *            ：语音的长度（String类型的）
	 * @param content
	 *            内容 文字：粉丝信文字内容 语音：语音地址
	 * @param showDialog
	 */
	private void sendLetterReply(String type, String voice_length,
			String content, Boolean showDialog) {
		// This local FansLetter hides the field of the same name and carries only the reply.
		FansLetter letter = new FansLetter();
		letter.setAuth_token(AppState.currentUser.getAuth_token());
		letter.setFan_id(fanId);
		letter.setUser_ID(AppState.currentUser.getUser_ID());
		letter.setLength(voice_length);
		try {
			// The content is URL-encoded as UTF-8; if encoding fails, the raw text is sent.
			letter.setContent(URLEncoder.encode(content, "utf-8"));
		} catch (Exception e) {
			letter.setContent(content);
		}
		letter.setType(type);
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put(
				"userinfo",
				CommonHelper.getInstance().getUserInfo(
						AnonymityFansLetterAcitivity.this));
		jsonMap.put("datas", letter);
		jsonMap.put("metos", "letter_reply");
		// The "letter_reply" tag routes the response to showPushMessageDialog through
		// onDataUpdated.
		postJson("/letter/letter_reply", jsonMap, showDialog);
	}

	/**
	 * 设置粉丝信评论的属性
	 * 
	 * @param type
	 * @param methodName
	 * @param comment
	 */
	void setCommentAttribute(String type, String methodName,
			FansLetterComment comment) {
		// Changes the comment passed in by setting its type and auth token, then posts it with a
		// dialog. The methodName comes back as the response tag, and "reply_set_delete" and
		// "reply_set_report" are handled.
		comment.setType(type);
		comment.setAuth_token(AppState.currentUser.getAuth_token());
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put(
				"userinfo",
				CommonHelper.getInstance().getUserInfo(
						AnonymityFansLetterAcitivity.this));
		jsonMap.put("datas", comment);
		jsonMap.put("metos", methodName);
		postJson("/letter/reply_set", jsonMap, true);
	}

	/**
	 * 下拉加载粉丝信详情
	 * 
	 * @param page
	 * @param methodName
	 * @param showDialog
	 */
	void loadLetterDetail(int page, String methodName,
			Boolean showDialog) {
		// The tag is "letter_detail_refresh" or "letter_detail_more", which decides whether the
		// response replaces the list or adds to it.
		WP_User wpUser = new WP_User();
		wpUser.setAuth_token(AppState.currentUser.getAuth_token());
		wpUser.setFan_id(fanId);
		wpUser.setPage(page);
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put(
				"userinfo",
				CommonHelper.getInstance().getUserInfo(
						AnonymityFansLetterAcitivity.this));
		jsonMap.put("datas", wpUser);
		jsonMap.put("metos", methodName);
		postJson("/letter/letter_detail", jsonMap, showDialog);
	}

	/**
	 *设置匿名粉丝信的属性
	 * 
	 * @param type
	 * @param methodName
	 * @param showDialog
	 */
	private void setLetterAttribute(String type, String methodName,
			Boolean showDialog) {
		// The type codes used by onClick are "1" delete, "2" report and "3" publish identity.
		WP_User wpUser = new WP_User();
		wpUser.setAuth_token(AppState.currentUser.getAuth_token());
		wpUser.setFan_id(fanId);
		wpUser.setUser_ID(AppState.currentUser.getUser_ID());
		wpUser.setType(type);
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put(
				"userinfo",
				CommonHelper.getInstance().getUserInfo(
						AnonymityFansLetterAcitivity.this));
		jsonMap.put("datas", wpUser);
		jsonMap.put("metos", methodName);
		postJson("/letter/letter_set", jsonMap, showDialog);
	}

	/**
	 * 填充粉丝信详情：信纸背景、信件内容和评论列表
	 * 
	 * @param letterdetails
	 */
	private void bindLetterDetails(FanLetterdetails letterdetails) {
		// 获取粉丝信的评论
		comments = letterdetails.getChild();
		// The aliases and the letter are kept for fillLetterInfo, the more menu and the publish
		// response.
		sendName = letterdetails.getSend_name();
		acceptName = letterdetails.getAccept_name();
		letter = letterdetails.getFanletter();
		String letterPaper = letter.getLetter_paper();
		// The last path segment is the file name and the one before it the folder. Example:
		// "p/blue/a.jpg" gives ["p","blue","a.jpg"] and the local path writingPaperDir +
		// "/blue/a.jpg".
		String[] bgArray = (letterPaper == null ? "" : letterPaper).split("/");
		int arraySize = bgArray.length;
		List<String> images = writePaperData.getDatas();
		// Each bundled name plus ".jpg" is compared with the file name; the first match loads from
		// the letter_paper_big assets.
		for (String image : images) {
			image += ".jpg";
			if (image.equals(bgArray[arraySize - 1])) {
				image = "assets://letter_paper_big/" + image;
				// 设置图片
				loadImage(context, false, image, letterBgView, imageLoader, imageOptions);
				hasLocalPaper = true;
				break;
			}
		}
		// Without a bundled match, a downloaded copy is used if present, else the full letterPaper
		// value is passed to the loader.
		if (!hasLocalPaper && !TextUtils.isEmpty(letterPaper)) {
			String paperPath = writingPaperDir + "/" + bgArray[arraySize - 2] + "/" + bgArray[arraySize - 1];
			if (FileUtils.getInstance().exists(paperPath)) {
				Uri uri = FileUtils.getInstance().getFileUri(this, paperPath);
				// 设置图片
				loadImage(context, false, uri.toString(), letterBgView, imageLoader, imageOptions);
			}else{
				// 设置图片
				loadImage(context, false, letterPaper, letterBgView, imageLoader, imageOptions);
			}
		}
		// 文本
		fillLetterInfo();// 信的内容
		// The adapter is built once with the letter's state, and later refreshes pass it the new
		// list and state.
		if (commentAdapter == null) {
			commentAdapter = new AnonymityCommentAdapter(this, this, comments,
					letter.getState(), entrance, imageLoader);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.setComments(comments, letter.getState());
		}
		// A sender whose letter has no comments sees the empty tip and no input bar.
		if (entrance.equals("send") && comments.size() == 0) {
			emptyTipLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
		} else {
			emptyTipLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
		}
		// After a refresh of page 1 this makes the next load-more ask for page 2.
		page++;
	}

	private void showPushMessageDialog(String fanId) {
		// The parameter is the new reply's id from the server, and the total grows by one.
		letterCount = String.valueOf(Integer.parseInt(letterCount) + 1);
		FansLetterComment comment = new FansLetterComment();
		comment.setId(fanId);
		// A non-empty replyText marks a text reply (type 1). It is cleared, so the next reply with
		// no text takes the voice branch.
		if (!TextUtils.isEmpty(replyText)) {
			messageEdit.setText("");
			comment.setReply_type(1);
			comment.setReply_content(replyText);
			replyText = null;
			Date curDate = new Date();
			comment.setReply_time(dateFormat.format(curDate));
			comment.setUser(AppState.currentUser);
		} else {
			comment.setReply_type(2);
			comment.setUser(AppState.currentUser);
			// The voice length is cut to whole seconds, for example 4.8 gives "4".
			comment.setVoice_length(String.valueOf((int) voiceSeconds));
			comment.setReply_voice(voiceUrl);
			Date curDate = new Date();
			comment.setReply_time(dateFormat.format(curDate));
			comment.setUser(AppState.currentUser);
		}
		comments.add(comment);
		if (commentAdapter == null) {
			commentAdapter = new AnonymityCommentAdapter(this, this, comments,
					letter.getState(), entrance, imageLoader);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.setComments(comments);
		}
	}

	/**
	 * 点击粉丝信评论时弹出操作菜单，分别为删除、举报和进入Ta的主页
	 * 
	 * @param position
	 */
	public void showCommentPopup(int position) {
		// position indexes comments directly, so it must be within the list.
		selectedIndex = position;
		FansLetterComment comment = comments.get(position);
		// The view is inflated once; the cancel row has its own dismiss listener.
		if (commentView == null) {
			commentView = View.inflate(AnonymityFansLetterAcitivity.this,
					R.layout.fanletter_comment_popwindow, null);
			commentPopupLayout = (LinearLayout) commentView
					.findViewById(R.id.ll_fancomment_popup);
			commentTipView = (TextView) commentView
					.findViewById(R.id.tv_comment_tip);
			reportCommentLayout = (LinearLayout) commentView
					.findViewById(R.id.ll_report_comment_content);
			delCommentLayout = (LinearLayout) commentView
					.findViewById(R.id.ll_del_comment_letter);
			commentCancelLayout = (LinearLayout) commentView
					.findViewById(R.id.ll_comment_cancle);
			deleteView = (TextView) commentView
					.findViewById(R.id.tv_delet_home);
			commentCancelLayout
					.setOnClickListener(new AnonymityCommentDialogDismisser(
							this));
		}
		commentTipView.setText(getString(R.string.letter_more));
		// The user can delete only their own comment. Others' comments instead offer their home
		// page, through delCommentLayout (whose label deleteView names it), and a report, through
		// reportCommentLayout.
		if (AppState.currentUser.getUser_ID().equals(
				comment.getUser().getUser_ID())) {
			reportCommentLayout.setVisibility(View.GONE);
			deleteView.setText("删除粉丝信评论");
			delCommentLayout
					.setOnClickListener(new AnonymityDeleteCommentListener(
							this, comment));
		} else {
			reportCommentLayout.setVisibility(View.VISIBLE);
			deleteView.setText("进入Ta的主页");
			delCommentLayout
					.setOnClickListener(new AnonymityHeadClickListener(this,
							comment));
			reportCommentLayout
					.setOnClickListener(new AnonymityReportCommentListener(
							this, comment));
		}
		// 动画
		commentView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		commentPopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// 动画
		commentView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		commentPopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// 下面设置相关属性
		if (commentPopup == null) {
			commentPopup = new PopupWindow(this);
			commentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			commentPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			commentPopup.setBackgroundDrawable(new BitmapDrawable());
			// Sets whether the PopupWindow is focusable
			commentPopup.setFocusable(true);
			commentPopup.setOutsideTouchable(true);

		}
		// 为这个popuWindow设置相关属性
		commentPopup.setContentView(commentView);
		commentPopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		commentPopup.update();
	}

	/**
	 * Message 0 stops a recording that has reached the limit; message 1 shows voiceSeconds as
	 * whole seconds and ignores msg.obj.
	 */
	class RecordTimerHandler extends Handler {

		public RecordTimerHandler() {
		}

		public RecordTimerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopRecording();
				break;
			case 1:
				audioTimeView.setText(getString(R.string.audioing_time,
						(int) voiceSeconds));
				break;
			default:
				break;
			}
		}
	}

	class RecordTimerTask implements Runnable {
		@Override
		public void run() {
			try {
				// Counts from zero and adds 0.2 s every 200 ms while TIMER_FLOW is START, posting
				// a label update each time; after ten ticks it reads about 2 seconds.
				voiceSeconds = 0;
				while (true) {
					if (TIMER_FLOW == TIMER_START) {
						if (voiceSeconds >= MAX_RECORD_TIME
								&& MAX_RECORD_TIME != 0) {
							// At the limit it posts message 0 instead of sleeping. That calls
							// stopRecording, which moves TIMER_FLOW off START so a later pass
							// leaves the loop.
							timerHandler.sendEmptyMessage(0);
							continue;
						}
						Thread.sleep(200);
						voiceSeconds += 0.2;
						Message msg = new Message();
						msg.obj = (int) voiceSeconds;
						msg.what = 1;
						timerHandler.sendMessage(msg);
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 语音长度 */
	float voiceSeconds = 0;
	/** 音频 */
	float voiceLevel = 0;
	/**
	 * Passed to AudioRecorder and set back to 0 after each release that is not cancelled.
	 */
	float recordGain = 0;
	int recordQuality = 0;
	/**
	 * Set when the finger is released inside the cancel zone of the voice popup.
	 */
	Boolean willCancel = false;
	/**
	 * Path of the recorded file that VoiceUploadTask uploads; empty at first.
	 */
	String voicePath = "";
	/**
	 * Set to 3001 at each recording start and put before the generated file name.
	 */
	int recordId;
	MediaPlayer mediaPlayer;

	/**
	 * The "path" entry of the message holds the upload response text. An empty value or "error"
	 * shows the failure toast; otherwise the datas' post_voice URL is sent as a type "2" reply
	 * with voiceSeconds as its length and no dialog.
	 */
	class UploadVoiceHandler extends Handler {
		public UploadVoiceHandler() {
		}

		public UploadVoiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String responText = bundle.getString("path");
			if (TextUtils.isEmpty(responText) || responText.equals("error")) {
				showToast(R.string.send_audio_fail);
				return;
			}
			Result result = JSON.parseObject(responText, Result.class);
			if (result != null && result.getSuccess()) {
				FansLetter comment = JSON.parseObject(result.getDatas(),
						FansLetter.class);
				voiceUrl = comment.getPost_voice();
				if (!TextUtils.isEmpty(voiceUrl)) {
					sendLetterReply("2", String.valueOf(voiceSeconds),
							voiceUrl, false);
				} else {
					showToast(R.string.send_audio_fail);
				}
			} else {
				showToast(R.string.send_audio_fail);
			}
		}
	};

	class VoiceUploadTask implements Runnable {
		@Override
		public void run() {
			// Uploads only clips longer than MIN_RECORD_TIME. The upload runs inside run(), and
			// its response is handed to uploadHandler.
			if (voiceSeconds > MIN_RECORD_TIME) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("path", ImagePicker.getInstance(
						AnonymityFansLetterAcitivity.this).uploadFromPath(
						voicePath, "voice", "/api/upload_voice"));
				msg.setData(bundle);
				uploadHandler.sendMessage(msg);
			}
		}
	}

	UploadVoiceHandler uploadHandler;

	/**
	 * 最后清除所有录音留下来的数据
	 */
	final void resetRecordState() {
		// Drops the recorder and the file location; TIMER_FLOW is left unchanged.
		recorder = null;
		audioDir = "";
		audioFileName = "";

	}

	AudioRecorder recorder = null;

	class VoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent e) {

			// On ACTION_DOWN a recording starts only when TIMER_FLOW is not START. It goes into a
			// folder named after the formatted current date.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				willCancel = false;
				voiceSeconds = 0;
				if (TIMER_FLOW != TIMER_START) {
					recordId = 3001;
					audioDir = AppConfig.SD_CARD_PATH
							+ getString(R.string.dir)
							+ getString(R.string.audio_dir) + "/"
							+ DateFormatter.getInstance().formatDate(new Date())
							+ "/";
					audioFileName = FileUtils.getInstance().createWavFileName();
					recorder = new AudioRecorder(recordHandler, audioDir,
							recordId + audioFileName, recordQuality, recordGain);
					// TIMER_FLOW must become START before the timer thread starts, or its loop
					// would exit on its first check.
					TIMER_FLOW = TIMER_START;
					showAudioPopup();
					recorder.start();
					if (timerHandler == null) {
						timerHandler = new RecordTimerHandler();
					}
					Thread timerThread = new Thread(new RecordTimerTask());
					timerThread.start();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (audioPopup != null) {
					audioPopup.dismiss();
				}
				boolean tempCancel = false;
				float x = e.getRawX();
				float y = e.getRawY();
				int cancelHeight = getResources().getDimensionPixelOffset(
						R.dimen.voice_del_height);
				// Example: releasing after 0.8 s stops and discards the recording and sets
				// TIMER_FLOW to STOP.
				if (voiceSeconds <= MIN_RECORD_TIME) {
					recorder.stop();
					resetRecordState();
					TIMER_FLOW = TIMER_STOP;
					break;
				}

				// The popup is MATCH_PARENT wide, so screenWidth /
				// 2 is its horizontal centre. The cancel zone is cancelHeight wide around that
				// centre and sits cancelHeight tall just above a line 70dp up from the popup's
				// bottom edge. Releasing inside it sets willCancel.
				if (x > screenWidth / 2 - cancelHeight / 2
						&& x < screenWidth / 2 + cancelHeight / 2
						&& y > audioPopupHeight - DisplayUtil.getInstance().dpToPx(AnonymityFansLetterAcitivity.this, 70.0F) - cancelHeight
						&& y < audioPopupHeight  - DisplayUtil.getInstance().dpToPx(AnonymityFansLetterAcitivity.this, 70.0F)) {
					willCancel = true;
					tempCancel = true;
				}
				// A release outside the cancel zone resets the input panel and the recorder
				// settings, then hides the panels and the keyboard.
				if (!tempCancel) {
					faceLayout.resetInputPanel();
					recordQuality = 0;
					recordGain = 0;
					faceLayout.hideFacePanel();
					hideKeyboard();
				}

				// Moving to PAUSE ends the timer loop, and ACTION_DOWN can start again from PAUSE
				// because it only checks for START.
				if (TIMER_FLOW == TIMER_START) {
					TIMER_FLOW = TIMER_PAUSE;
					recorder.stop();
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, so this view also gets the matching ACTION_UP.
			return true;
		}
	}

	// 录音达到最长时间时停止录音
	private void stopRecording() {
		// The guard makes this a no-op when the touch release has already paused the recording.
		if (TIMER_FLOW == TIMER_START) {
			TIMER_FLOW = TIMER_PAUSE;
			recorder.stop();
		}
	}

	/**
	 * 停止播放语音
	 */
	public void stopPlayer() {
		// Only stops a player that is playing; the player is not released.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * 回复发表内容扩充输入栏设置监听事件
	 * 
	 */
	class EditFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus closes the emoji panel, as clicking the field does.
			switch (v.getId()) {
			case R.id.edt_message:
				if (hasFocus) {
					faceLayout.hideFacePanel();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 由于设置了回复粉丝信发表是字数最多只能为140个字，如果超过最多字数，则自动删除字，实现该功能 时只要继承TextWatcher类
	 * 
	 */
	class TextLimitWatcher implements TextWatcher {
		private String text;
		private int selectionStart;
		private int selectionEnd;

		// 文本编辑前原内容
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// 在文本编辑中进行监听
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the trimmed text after each change for the length check in afterTextChanged.
			text = messageEdit.getText().toString().trim();
		}

		// 文本编辑后的修改内容
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = messageEdit.getSelectionStart();
			selectionEnd = messageEdit.getSelectionEnd();
			// Past 140 visible characters, the character before the cursor (or the selection) is
			// removed. Example: 141 characters with the cursor at the end drops the last one.
			if (CommonHelper.getInstance().visibleLength(text) > 140) {// 当文本的编辑超过的140个字
				if (selectionStart > 0) {
					s.delete(selectionStart - 1, selectionEnd);
					// setText fires this watcher again, which checks the length once more.
					messageEdit.setText(s);// 剪切最后一个字符，重写给文本编辑
					messageEdit.setSelection(text.length());// 将文本的光标也移到文本后面
				}
			}
			String inString = messageEdit.getText().toString().trim();
			int lenSum = inString.length();
		}
	}
}
