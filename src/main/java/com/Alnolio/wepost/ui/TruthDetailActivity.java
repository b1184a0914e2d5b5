/*
 * Shows one answer with its comments and lets the user praise or stamp it, post text or voice
 * comments, and report the answer or a single comment. onCreate reads the answer from the intent,
 * builds the header and comment list, then defers further work by 100 ms. Each request to the
 * server carries a "metos" string, and onDataUpdated picks its branch from the metos in the reply.
 * Praise and stamp taps change the local answer and the UI at once, and the server's reply later
 * aligns status and counts through syncAnswerStatus. Voice comments are timed by RecordTimerTask
 * on its own thread, uploaded by VoiceUploadTask, and sent as a comment once AudioUploadHandler
 * gets the uploaded voice path.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.TruthComment;
import com.Alnolio.wepost.model.TruthDetail;
import com.Alnolio.wepost.ui.adapter.CommentListAdapter;
import com.Alnolio.wepost.ui.view.FaceRelativeLayout;
import com.Alnolio.wepost.ui.view.ProgressBarCircularIndeterminate;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Also listens to the tempo and tone seek bars; their positions are stored and only applied to the
 * recording when a drag ends.
 */
public class TruthDetailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{
	//界面变量
	private TextView titleView;
	private TextView answerView;
	private TextView dateView;
	private TextView belongInfoView;
	private TextView commentInfoView;
	private LinearLayout praiseLayout;
	private LinearLayout stampLayout;
	private LinearLayout headerLayout;
	private ImageView praiseIcon;
	private ImageView stampIcon;
	private TextView praiseCountView;
	private TextView stampCountView;
	private TextView loadInfoView;
	private ProgressBarCircularIndeterminate loadProgress;
	ListView commentList;
	/**
	 * Page number for the next load-more request. It starts at 1 and goes up by one after each
	 * successful refresh or load-more reply.
	 */
	int pageIndex = 1;
	
	//数据变量
	Answer answer;
	private CommentListAdapter commentAdapter;
	/**
	 * Shared with commentAdapter. A refresh replaces it, load-more inserts pages before the
	 * existing items, and a posted comment is added at the end.
	 */
	List<TruthComment> comments;
	
	//发送变量
	private LinearLayout audioLayout;
	private Button btnFace;
	private Button btnVoice;
	private Button btnSend;
	FaceRelativeLayout emojiLayout;
	EditText messageEdit;
	/**
	 * Filled from the voice upload reply and sent with the voice comment; the local copy of a
	 * posted voice comment also uses it.
	 */
	public String voicePath = "";
	
	//删除、举报、弹出
	private LinearLayout deletePopupLayout;
	private LinearLayout deleteCancelLayout;
	private LinearLayout deleteXunLayout;
	PopupWindow deletePopup;
	private View deletePopupView;
	/**
	 * 1 means the report targets the whole answer (title bar button), 2 means a single comment,
	 * whose id is kept in reportCommentId.
	 */
	private int reportType;
	private String reportCommentId;
	
	//录音变量
	private static int maxRecordSeconds = 30;
	/**
	 * A recording must last longer than this many seconds to be uploaded; VoiceUploadTask compares
	 * it with recordSeconds.
	 */
	static int minRecordSeconds = 1;
	static int stateIdle = 0;
	static int stateRecording = 1;
	static int stateFinished = 2;
	/**
	 * Current recording state, one of the three values above. It is static, so all instances of
	 * the activity share it.
	 */
	static int recordState = 0;
	AudioRecorder soundProcessor = null;
	/**
	 * Advanced by 0.2 on each 200 ms timer tick and cut to whole seconds wherever shown or sent;
	 * for example 3.8 becomes 3.
	 */
	float recordSeconds = 0;//录音的时长
	float voiceLength = 0;
	float voiceDuration = 0;
	int voiceStatus = 0;
	PopupWindow audioPopup;
	String voiceSourcePath = "";
	String voiceFileName;
	String voiceFileSuffix;
	int voiceFileIndex;
	/**
	 * Seek bar positions; initViews sets them to 80 and 12, and onStopTrackingTouch sends them
	 * relative to those values.
	 */
	private int tempoProgress = 0;
	private int toneProgress = 0;
	private TextView audioTimeView;
	private View audioDialogView;
	private SeekBar tempoSeekBar;
	private SeekBar toneSeekBar;
	private Button btnBack;
	
	//播放变量
	MediaPlayer mediaPlayer;
	
	//分辨率适配
	Boolean isAudioReady = false;
	/**
	 * The audio popup covers the full screen width and the screen height minus the
	 * voice_dialog_marginbottom dimension.
	 */
	int popupWidth = 0;
	int popupHeight = 0;
	
	//定义handler
	RecordTimerHandler recordHandler;
	AudioUploadHandler uploadHandler;
	/**
	 * Created on the first scroll request and reused afterwards, so it posts to the thread that
	 * first called delayScrollToBottom.
	 */
	private Handler delayHandler3;
	
	//定义监听器
	TextWatcher messageWatcher = new TruthLimitWatcher(this);
	View.OnTouchListener audioTouchListener = new TruthRecordTouchListener(this);
	private BroadcastReceiver praiseReceiver = new VoiceEffectReceiver(this);
	/**
	 * The lint suppression covers the anonymous-style handler created on the main looper for this
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler recordDoneHandler = new TruthRecordDoneHandler(this);

	
	/**
	 * loadCurrentUser runs before any view exists. The answer stays null if the extra is missing
	 * or empty, which is why most methods below check it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.truth_detail);		
		String msgData = getIntent().getStringExtra("answer");
		if(!TextUtils.isEmpty(msgData)){
			answer = JSON.parseObject(msgData, Answer.class);
		}

		popupWidth = DisplayUtil.getInstance().getScreenWidth(this);
		popupHeight = DisplayUtil.getInstance().getScreenHeight(this) - getResources().getDimensionPixelOffset(R.dimen.voice_dialog_marginbottom);
		initViews();
		// Posted after initViews so that the header has already been bound from the intent's
		// answer when the runnable runs.
		new Handler().postDelayed(new AnswerRefreshRunnable(this), 100);
	}

	
	/**
	 * Binds the header before it is added to the list. The adapter starts with an empty list and
	 * gets an empty owner id when no answer was passed.
	 */
	private void initViews() {
		initTitleBar();
		
		View headerView = LayoutInflater.from(this).inflate(R.layout.truth_header, null);
		
		titleView = (TextView)headerView.findViewById(R.id.tv_truth_title);
		answerView = (TextView)headerView.findViewById(R.id.tv_answer);
		dateView = (TextView)headerView.findViewById(R.id.tv_datetime);
		belongInfoView = (TextView)headerView.findViewById(R.id.tv_belong_info);
		commentInfoView = (TextView)headerView.findViewById(R.id.tv_comment_info);
		praiseLayout = (LinearLayout)headerView.findViewById(R.id.ll_praise);
		stampLayout = (LinearLayout)headerView.findViewById(R.id.ll_stamp);
		headerLayout = (LinearLayout)headerView.findViewById(R.id.ll_truth_bg);
		headerLayout.setBackgroundColor(getResources().getColor(R.color.picture_title_bg));
		praiseIcon = (ImageView)headerView.findViewById(R.id.iv_praise);
		stampIcon = (ImageView)headerView.findViewById(R.id.iv_stamp);
		praiseCountView = (TextView)headerView.findViewById(R.id.tv_praise_count);
		stampCountView = (TextView)headerView.findViewById(R.id.tv_stamp_count);
		loadInfoView = (TextView)headerView.findViewById(R.id.tv_loadinfo);
		loadProgress = (ProgressBarCircularIndeterminate)headerView.findViewById(R.id.pb_load);
		
		bindAnswerHeader();
		
		commentList = (ListView)findViewById(R.id.lv_comment);
		commentList.addHeaderView(headerView);

		comments = new ArrayList<TruthComment>();
		commentAdapter = new CommentListAdapter(this, comments, answer != null ? answer.getUser_ID() : "", this);
		commentList.setAdapter(commentAdapter);
		
		emojiLayout = (FaceRelativeLayout)findViewById(R.id.rl_emoji);
		audioLayout = (LinearLayout)findViewById(R.id.ll_audio);
		messageEdit = (EditText)findViewById(R.id.edt_message);
		btnFace = (Button)findViewById(R.id.btn_face);
		btnVoice = (Button)findViewById(R.id.btn_voice);
		btnSend = (Button)findViewById(R.id.btn_send);
		tempoSeekBar = (SeekBar)findViewById(R.id.sb_tempo_change);
		toneSeekBar = (SeekBar)findViewById(R.id.sb_tones);
		// The bar positions are set before the change listener is attached, so onProgressChanged
		// doesn't fire here and the values are read back by hand.
		tempoSeekBar.setProgress(80);
		toneSeekBar.setProgress(12);
		tempoProgress = tempoSeekBar.getProgress();
		toneProgress = toneSeekBar.getProgress();
		btnBack = (Button)findViewById(R.id.btn_back);
		
		messageEdit.setOnFocusChangeListener(new TruthFocusListener(this));
		praiseLayout.setOnClickListener(this);
		stampLayout.setOnClickListener(this);
		loadInfoView.setOnClickListener(this);
		
		messageEdit.addTextChangedListener(messageWatcher);
		audioLayout.setOnTouchListener(audioTouchListener);
		
		btnVoice.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		messageEdit.setOnClickListener(this);
		btnFace.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tempoSeekBar.setOnSeekBarChangeListener(this);
		toneSeekBar.setOnSeekBarChangeListener(this);
	}
	
	/**
	 * Turns the right title button into a wrap-content text button for reporting, clearing its
	 * background image first.
	 */
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.truth_talk_inner);
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams btnLayoutParams = btnRight.getLayoutParams();
		btnLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(btnLayoutParams);
		btnRight.setText(R.string.comment_report);
	}
	
	/**
	 * Registers on every resume, and onPause unregisters on every pause, so the receiver only gets
	 * CHANGE_VOICE_ACTION while the screen is in front.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		CommonHelper.getInstance().registerReceiver(this, praiseReceiver, filter);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		stopPlaying();
		// unregisterReceiver throws if the receiver isn't registered; the empty catch lets onPause
		// go on in that case.
		try{
			unregisterReceiver(praiseReceiver);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Does nothing when answer is null. It can be called again after a refresh reply replaces the
	 * answer.
	 */
	@SuppressLint("SimpleDateFormat")
	private void bindAnswerHeader(){
		if(answer != null){
			titleView.setText(answer.getTruth_title());
			// The content is trimmed and its emoji tags padded before being turned into expression
			// images sized to title_size.
			answerView.setText(ExpressionManager.getInstance().parseExpressions(this,
					CommonHelper.getInstance().padEmojiTags(answer.getAns_content().trim()),
					R.dimen.title_size));
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			Date formatDate;
			try {
				// If the time doesn't parse, the exception is printed and dateView keeps whatever
				// text it had.
				formatDate = formatter.parse(answer.getTime());
				String dateStr = DateFormatter.getInstance().formatDateTime(this, formatDate);
				dateView.setText(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only an isfocus value of 1 shows the attention label; any other value hides it.
			if(answer.getIsfocus() == 1){
				belongInfoView.setVisibility(View.VISIBLE);
				belongInfoView.setText(R.string.attention_truth);
			}else{
				belongInfoView.setVisibility(View.GONE);
			}
			commentInfoView.setText(context.getString(R.string.comment_truth, answer.getCom_nums()));
			refreshPraiseStamp();
		}
	}
		
	/**
	 * Status 1 means praised, 2 stamped, 3 neither; other values leave the icons and colours as
	 * they were. It needs a non-null answer.
	 */
	private void refreshPraiseStamp(){
		if(answer.getStatus() == 1){//赞
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.like_press);
			praiseCountView.setTextColor(context.getResources().getColor(R.color.light_red));
			stampCountView.setTextColor(context.getResources().getColor(R.color.title_text_color));
		}else if(answer.getStatus() == 2){//踩
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_press_icon);
			praiseIcon.setBackgroundResource(R.drawable.like);
			praiseCountView.setTextColor(context.getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(context.getResources().getColor(R.color.light_red));
		}else if(answer.getStatus() == 3){//都没有
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.like);
			praiseCountView.setTextColor(context.getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(context.getResources().getColor(R.color.title_text_color));
		}
		
		praiseCountView.setText(String.valueOf(answer.getZ_nums()));
		stampCountView.setText(String.valueOf(answer.getC_nums()));
		
		// A zero count forces the unpressed icon whatever the status, so status 1 with Z_nums 0
		// still shows the plain like icon.
		if(answer.getZ_nums() == 0){
			praiseIcon.setBackgroundResource(R.drawable.like);
		}
		if(answer.getC_nums() == 0){
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
		}
	}
	
	/**
	 * Without a network it only hides the loading indicator and sends nothing. It also sends
	 * nothing when answer is null.
	 */
	void requestComments(String metos, int page, boolean isLoading){
		if(!NetworkUtil.getInstance().isNetworkAvailable(this)){
			hideLoading();
		}else if(answer != null){
			// This loading text also tells onClick that a request is in flight, so taps on
			// loadInfoView are ignored until a reply resets it.
			loadInfoView.setText(R.string.truth_comment_load);
			loadProgress.setVisibility(View.VISIBLE);
			
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setAns_ID(answer.getAns_ID());
			param.setPage(page);
			
			HashMap<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			jsonMap.put("datas", param);
			// onDataUpdated uses the metos value in the reply to tell refresh, load-more, comment
			// and praise replies apart.
			jsonMap.put("metos", metos);
			postJson("/zxh/answer_description", jsonMap, isLoading);
		}
	}
	
	/**
	 * Clicks from the title bar, the header, the composer and the report popup all arrive here,
	 * keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_back:
			// Shows panel 1 of the emoji layout, the same layout the face and voice buttons
			// switch.
			emojiLayout.showPanel(1);
			break;
		case R.id.ll_praise:
			EventTracker.getInstance().trackEvent(context, "ZXHPraise");
			sendPraise(1);
			break;	
		case R.id.btn_face:
			emojiLayout.showFacePanel();
			delayScrollToBottom(100);
			break;
		case R.id.edt_message:
			emojiLayout.hideFacePanel();
			delayScrollToBottom(100);
			break;
		case R.id.btn_voice:
			emojiLayout.showVoicePanel();
			break;
		case R.id.btn_send:
			// Blank or whitespace-only text sends nothing; a text comment is sent with the loading
			// indicator shown.
			if(!TextUtils.isEmpty(messageEdit.getText().toString().trim()))
				sendComment(1, true);
			break;
		case R.id.ll_delete_xun:
			deletePopup.dismiss();
			Bundle deleteDatas = new Bundle();
			deleteDatas.putString("ans_id", answer.getAns_ID());
			// Only a comment report adds the comment id; both kinds carry the answer id and the
			// "truthReport" type.
			if(reportType == 2){
				deleteDatas.putString("truth_comid", reportCommentId);
				EventTracker.getInstance().trackEvent(context, "ZXHReportComment");
			}else{
				EventTracker.getInstance().trackEvent(context, "ZXHReportContent");
			}
			deleteDatas.putString("ReportType", "truthReport");
			openActivity(ReportContentActivity.class, deleteDatas);
			break;
		case R.id.btn_right:	
			if(answer != null){
				reportType = 1;
				showDeletePopup();
			}
			break;
		case R.id.ll_stamp:
			EventTracker.getInstance().trackEvent(context, "ZXHUnpraise");
			sendPraise(2);
			break;
		case R.id.tv_loadinfo:
			if(!loadInfoView.getText().toString().equals(getString(R.string.truth_comment_load))){
				// No request when the answer has no comments or the list already holds com_nums
				// items. For example, 25 comments with 20 loaded asks for page pageIndex.
				if((answer != null && answer.getCom_nums() == 0) || 
						(comments != null && answer != null && answer.getCom_nums() <= comments.size()))	{
					showToast(R.string.no_more);
				}else{
					requestComments("answer_description_loadmore", pageIndex, false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns early if the activity is finishing and hides loading before anything else. A
	 * response that fails isSuccessResponse only shows the custom toast.
	 */
	@Override
	public void onDataUpdated(String jsonString) {
		super.onDataUpdated(jsonString);
		if(isFinishing())
			return;
		hideLoading();
		if(!CommonHelper.getInstance().isSuccessResponse(jsonString)){
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(jsonString, Result.class);
		if(result != null && result.getSuccess()){
			// The refresh branch replaces both the comment list and the answer with the server's
			// copies, then rebinds the header.
			if(!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("answer_description_refresh") && !TextUtils.isEmpty(result.getDatas())){
				TruthDetail truthDetail = JSON.parseObject(result.getDatas(), TruthDetail.class);
				if(truthDetail != null){
					comments = truthDetail.getComments();
					Collections.sort(comments);
					answer = truthDetail.getThe_answer();
					bindAnswerHeader();
					loadInfoView.setText(R.string.click_load_more);
					loadProgress.setVisibility(View.GONE);
					commentInfoView.setText(context.getString(R.string.comment_truth, answer.getCom_nums()));
					if(commentAdapter == null){
						commentAdapter = new CommentListAdapter(this, comments, answer.getUser_ID(), this);
						commentList.setAdapter(commentAdapter);
					}else{
						commentAdapter.updateComments(comments, answer != null ? answer.getUser_ID() : "");
					}
					refreshPraiseStamp();
					// The page counter advances only when a TruthDetail was parsed, so a reply
					// with no parsable data leaves the next page unchanged.
					pageIndex ++;
				}
			}else if(!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("answer_description_loadmore") && !TextUtils.isEmpty(result.getDatas())){
				loadInfoView.setText(R.string.click_load_more);
				loadProgress.setVisibility(View.GONE);
				TruthDetail truthDetail = JSON.parseObject(result.getDatas(), TruthDetail.class);
				if(truthDetail != null){
					if(comments == null){
						comments = new ArrayList<TruthComment>();
					}
					List<TruthComment> tmpComments = truthDetail.getComments();
					Collections.sort(tmpComments);
					// Each sorted page is put before the comments already shown, so repeated
					// load-mores stack at the top of the list.
					comments.addAll(0, tmpComments);
					if(commentAdapter == null){
						commentAdapter = new CommentListAdapter(this, comments, answer.getUser_ID(), this);
						commentList.setAdapter(commentAdapter);
					}else{
						commentAdapter.updateComments(comments, answer != null ? answer.getUser_ID() : "");
					}
					pageIndex ++;
				}
			}else if(!TextUtils.isEmpty(result.getMetos()) && result.getMetos().contains("answer_comment") && !result.getDatas().equals("[]")){
				TruthComment message = JSON.parseObject(result.getDatas(), TruthComment.class);
				message.setAns_ID(answer.getAns_ID());
				// The content is read from the edit box before resetComposer clears it; swapping
				// these two steps would store an empty comment.
				message.setCom_content(messageEdit.getText().toString().trim());
				message.setTime(DateFormatter.getInstance().currentTime());
				message.setUser_ID(AppState.currentUser.getUser_ID());
				message.setUser_sex(AppState.currentUser.getUser_sex());
				if(result.getMetos().equals("answer_comment_voice")){
					message.setVoice_path(voicePath);
					message.setVoice_time(String.valueOf((int)recordSeconds));
				}else{
					message.setVoice_path("");
					message.setVoice_time("0");
				}
				emojiLayout.hideFacePanel();
				resetComposer();
				hideKeyboard();
				if(comments == null){
					comments = new ArrayList<TruthComment>();
				}
				
				// The count goes up locally and the updated answer is broadcast as
				// "truth_comment_success" with its JSON in the "answer" extra.
				answer.setCom_nums(answer.getCom_nums() + 1);
				Intent commentMsgIntent = new Intent("truth_comment_success");
				commentMsgIntent.putExtra("answer", JSON.toJSONString(answer));
				sendBroadcast(commentMsgIntent);
				commentInfoView.setText(context.getString(R.string.comment_truth, answer.getCom_nums()));
				comments.add(message);
				if(commentAdapter == null){
					commentAdapter = new CommentListAdapter(this, comments, answer.getUser_ID(), this);
					commentList.setAdapter(commentAdapter);
				}else{
					commentAdapter.updateComments(comments, answer != null ? answer.getUser_ID() : "");
				}
				delayScrollToBottom(100);
			}else if(result.getMetos().equals("ans_press_praise") && !TextUtils.isEmpty(result.getDatas()) && !result.getDatas().equals("[]")){
				Answer praiseAns = JSON.parseObject(result.getDatas(), Answer.class);
				syncAnswerStatus(praiseAns);
			}
		}else if(result != null && !result.getSuccess() && result.getMetos().equals("ans_press_praise") && !TextUtils.isEmpty(result.getDatas()) && !result.getDatas().equals("[]")){
			Answer praiseAns = JSON.parseObject(result.getDatas(), Answer.class);
			syncAnswerStatus(praiseAns);
		}
	}

	/**
	 * Any request error hides loading and shows the generic toast, unless the activity is
	 * finishing.
	 */
	@Override
	public void onDataError(String xml) {
		super.onDataError(xml);
		if(isFinishing())
			return;
		hideLoading();
		showCustomToast();
	}
	
	/**
	 * contentType 2 sends a voice comment using voicePath and the truncated recordSeconds; any
	 * other value sends text with an empty path and time "0".
	 */
	private void sendComment(int contentType, Boolean isLoading){
		EventTracker.getInstance().trackEvent(context, "ZXHPublicComment");
		if(answer != null){
			Param msg = new Param();
			msg.setUser_ID(AppState.currentUser.getUser_ID());
			msg.setAns_ID(answer.getAns_ID());
			try {
				// The text is URL-encoded as UTF-8; if encoding throws, the raw trimmed text is
				// sent instead.
				msg.setCom_content(URLEncoder.encode(messageEdit.getText().toString().trim(), "utf-8"));
			} catch (Exception e) {
				msg.setCom_content(messageEdit.getText().toString().trim());
			}
			
			if(contentType == 2){
				msg.setVoice_path(voicePath);
				msg.setVoice_time(String.valueOf((int)recordSeconds));
			}else{
				msg.setVoice_path("");
				msg.setVoice_time("0");
			}
			msg.setAuth_token(AppState.currentUser.getAuth_token());
	
			HashMap<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			jsonMap.put("datas", msg);
			// The metos chosen here decides which reply branch in onDataUpdated fills the voice
			// fields of the local copy.
			if(contentType == 2){
				jsonMap.put("metos", "answer_comment_voice");
			}else{
				jsonMap.put("metos", "answer_comment_text");
			}
	
			postJson("/zxh/answer_comment", jsonMap, isLoading);
		}
	}
	
	/**
	 * Type 1 is praise and 2 is stamp. Tapping the state already held sends "3" to clear it; for
	 * example, status 1 plus a praise tap sends "3". Nothing happens without a network or an
	 * answer.
	 */
	private void sendPraise(int type){
		if(NetworkUtil.getInstance().isNetworkAvailable(this) && answer != null){
			Param msg = new Param();
			msg.setAuth_token(AppState.currentUser.getAuth_token());
			msg.setUser_ID(AppState.currentUser.getUser_ID());
			msg.setAns_ID(answer.getAns_ID());
			if(type == 1){
				if(answer.getStatus() == 1)
					msg.setType("3");
				else
					msg.setType("1");
			}else{
				if(answer.getStatus() == 2)
					msg.setType("3");
				else
					msg.setType("2");
			}
	
			HashMap<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			jsonMap.put("datas", msg);
			jsonMap.put("metos", "ans_press_praise");
	
			// The UI is changed right after posting, before any reply; syncAnswerStatus later
			// corrects it from the server's data.
			postJson("/zxh/ans_press_praise", jsonMap, false);
			if(type == 1)
				applyPraise();
			else
				applyStamp();
		}
	}
	
	/**
	 * Status moves 1→3 with one praise fewer, 2→1 with praise up and stamp down, 3→1 with praise
	 * up. For example, status 2 with 4 praises and 2 stamps becomes status 1 with 5 and 1.
	 */
	private void applyPraise(){
		if(answer.getStatus() == 1){//取消赞	
			answer.setZ_nums(answer.getZ_nums() - 1);
			answer.setStatus(3);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(getResources().getColor(R.color.title_text_color));
		}else if(answer.getStatus() == 2){
			answer.setZ_nums(answer.getZ_nums() + 1);
			answer.setC_nums(answer.getC_nums() - 1);
			answer.setStatus(1);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_press_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.light_red));
			stampCountView.setTextColor(getResources().getColor(R.color.title_text_color));
		}else if(answer.getStatus() == 3){
			answer.setZ_nums(answer.getZ_nums() + 1);
			answer.setStatus(1);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_press_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.light_red));
			stampCountView.setTextColor(getResources().getColor(R.color.title_text_color));
		}
		refreshPraiseStamp();
	}
	
	/**
	 * Mirrors applyPraise for stamps: 1→2 moves one count from praise to stamp, 2→3 removes a
	 * stamp, 3→2 adds one.
	 */
	private void applyStamp(){
		if(answer.getStatus() == 1){
			answer.setZ_nums(answer.getZ_nums() - 1);
			answer.setC_nums(answer.getC_nums() + 1);
			answer.setStatus(2);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_press_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(getResources().getColor(R.color.light_red));
		}else if(answer.getStatus() == 2){
			answer.setC_nums(answer.getC_nums() - 1);
			answer.setStatus(3);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(getResources().getColor(R.color.title_text_color));
		}else if(answer.getStatus() == 3){
			answer.setC_nums(answer.getC_nums() + 1);
			answer.setStatus(2);
			stampIcon.setBackgroundResource(R.drawable.tv_stamp_press_icon);
			praiseIcon.setBackgroundResource(R.drawable.tv_praise_icon);
			praiseCountView.setTextColor(getResources().getColor(R.color.title_text_color));
			stampCountView.setTextColor(getResources().getColor(R.color.light_red));
		}
		refreshPraiseStamp();
	}

	
	/**
	 * Takes both counts from the server's answer and broadcasts the updated answer as
	 * "truth_praise_stamp" before aligning the status.
	 */
	private void syncAnswerStatus(Answer praiseAns){
		if(answer != null){
			answer.setZ_nums(praiseAns.getZ_nums());
			answer.setC_nums(praiseAns.getC_nums());
			
			Intent praiseMsgIntent = new Intent("truth_praise_stamp");
			praiseMsgIntent.putExtra("answer", JSON.toJSONString(answer));
			sendBroadcast(praiseMsgIntent);

			// The local status is set to the server's status; refreshPraiseStamp, which also
			// redraws the counts, runs only in the branches where the local status changes. Server
			// statuses outside 1 to 3 change nothing here.
			switch (praiseAns.getStatus()) {
				case 1:
					switch (answer.getStatus()) {
						case 1:
							break;
						case 2:
							answer.setStatus(1);
							refreshPraiseStamp();
							break;
						case 3:
							answer.setStatus(1);
							refreshPraiseStamp();
							break;
					}
					break;
				case 2:
					switch (answer.getStatus()) {
						case 1:
							answer.setStatus(2);
							refreshPraiseStamp();
							break;
						case 2:
							break;
						case 3:
							answer.setStatus(2);
							refreshPraiseStamp();
							break;
					}
					break;
				case 3:
					switch (answer.getStatus()) {
						case 1:
							answer.setStatus(3);
							refreshPraiseStamp();
							break;
						case 2:
							answer.setStatus(3);
							refreshPraiseStamp();
							break;
						case 3:
							break;
					}
					break;
			}
		}
	}

	/**
	 * Gets the upload reply under the "path" key from VoiceUploadTask. It runs on the thread whose
	 * looper it was built with.
	 */
	class AudioUploadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String imagePath = data.getString("path");
			// An empty reply or the literal "error" means the upload gave no usable response.
			if(TextUtils.isEmpty(imagePath) || imagePath.equals("error"))
				showToast(R.string.send_audio_fail);
			else if(CommonHelper.getInstance().isSuccessResponse(imagePath)){
				Result result = JSON.parseObject(imagePath, Result.class);
				if(result != null && result.getSuccess()){
					TruthComment message = JSON.parseObject(result.getDatas(), TruthComment.class);
					voicePath = message.getVoice_path();
					sendComment(2, false);
				}else
					showToast(R.string.send_audio_fail);
			}else{
				// A reply that fails isSuccessResponse is passed whole to setUserAccount.
				setUserAccount(imagePath);
			}
		}
		
		public AudioUploadHandler(){}
		public AudioUploadHandler(Looper loop){
			super(loop);
		}
	}
	
	/**
	 * Runs the upload on whatever thread executes it and hands the reply to uploadHandler.
	 */
	class VoiceUploadTask implements Runnable{
		@Override
		public void run() {
			// Recordings of minRecordSeconds or less aren't uploaded, and no message is sent for
			// them.
			if (recordSeconds > minRecordSeconds) {
				Message msg = new Message();
				Bundle data = new Bundle();
				// Uploads the file at voiceSourcePath as "voice" to the voice upload endpoint and
				// waits for the reply string.
				String responseString = ImagePicker.getInstance(TruthDetailActivity.this).uploadFromPath(voiceSourcePath, "voice", "/zxh/ans_voice_upload");
				data.putString("path", responseString);
				msg.setData(data);
				uploadHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Message 0 ends the recording and message 1 refreshes the seconds label.
	 */
	class RecordTimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The label reads the recordSeconds field directly; the int in msg.obj isn't used.
			int what = msg.what;
			switch (what) {
			case 0:
				finishRecording();
				break;
			case 1:
				audioTimeView.setText(getString(R.string.audioing_time, (int)recordSeconds));
				break;
			default:
				break;
			}
		}
		
		public RecordTimerHandler(){}
		public RecordTimerHandler(Looper loop){
			super(loop);
		}
	}
	
	/**
	 * Counts the recording time while recordState is stateRecording, ticking every 200 ms.
	 */
	class RecordTimerTask implements Runnable {
		@Override
		public void run() {
			try {
				recordSeconds = 0;
				// The loop ends only when another thread changes recordState, for example
				// finishRecording after message 0.
				while (recordState == stateRecording) {
					// A limit of 0 turns the cap off. With 30 the cap is reached after about 150
					// ticks, and message 0 is then sent on each pass until the state changes.
					if (recordSeconds >= maxRecordSeconds
							&& maxRecordSeconds != 0) {
						recordHandler.sendEmptyMessage(0);
					} else {
						Thread.sleep(200);
						// The count goes up after the sleep, so the first label update shows 0 and
						// the count reaches 1 on the fifth tick.
						recordSeconds += 0.2;
						Message msg = new Message();
						msg.obj = (int) recordSeconds;
						msg.what = 1;
						recordHandler.sendMessage(msg);
					}
				}
		
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * Posts ScrollToEndRunnable after the given delay in milliseconds. Callers pass 100 so the
	 * panel or keyboard change has time to lay out first.
	 */
	private void delayScrollToBottom(int delay){
		if(delayHandler3 == null)
			delayHandler3 = new Handler();
		delayHandler3.postDelayed(new ScrollToEndRunnable(this), delay);
	}
	
	/**
	 * Stops playback only if the player exists and is playing; the player is kept, not released.
	 */
	public void stopPlaying() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
	
	/**
	 * Acts only in the recording state, so repeated message 0 from the timer has no further effect
	 * once recording has finished.
	 */
	private void finishRecording(){
		if (recordState == stateRecording) {
			recordState = stateFinished;
			if (soundProcessor != null)
				soundProcessor.stopRecording();
		}
	}
	
	/**
	 * The dialog view and popup are built once and reused. The time label is reset to 0 on every
	 * show.
	 */
	final void showAudioDialog() {
		if (audioDialogView == null) {
			audioDialogView = View.inflate(this, R.layout.audio_dialog, null);
			audioTimeView = (TextView)audioDialogView.findViewById(R.id.tv_audio_time);
		}
		audioTimeView.setText(getString(R.string.audioing_time, 0));
		
		if(audioPopup == null){
			audioPopup = new PopupWindow(this);
			audioPopup.setWidth(popupWidth);
			audioPopup.setHeight(popupHeight);
			// A background drawable is set so that outside touches and focus work on the popup.
			audioPopup.setBackgroundDrawable(new BitmapDrawable());
			audioPopup.setFocusable(true);
			audioPopup.setOutsideTouchable(true);
		}
		
		audioPopup.setContentView(audioDialogView);
		audioPopup.showAtLocation(btnRight, Gravity.TOP,0,0);
		audioPopup.update();
	}
	
	/**
	 * Clearing soundProcessor makes onStopTrackingTouch a no-op until a new recording exists.
	 */
	final void resetComposer() {
		soundProcessor = null;		
		voiceFileName = "";
		voiceFileSuffix = "";
		messageEdit.setText("");
	}
	
	/**
	 * Only stores the positions; the effect is applied when a drag ends in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			tempoProgress = progress;
			break;
		case R.id.sb_tones:
			toneProgress = progress;
			break;
		default:
			break;
		}
	}
	/**
	 * Nothing happens when a drag starts.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		// The effect is applied to the file named by voiceFileIndex plus voiceFileSuffix. Pitch is
		// sent relative to the tone bar's starting value of 12 and tempo relative to the tempo
		// bar's starting value of 80, so untouched bars give offsets of 0 and 0. Nothing is
		// applied when no recording exists yet.
		if (soundProcessor == null)
			return;
		soundProcessor.applyEffect(new StringBuilder(String.valueOf(voiceFileIndex)).append(voiceFileSuffix).toString(), 
				toneProgress - 12, Float.valueOf(String.valueOf(tempoProgress)) - Float.valueOf("80"));
	}
	
	/**
	 * Marks the report as being about one comment and opens the same popup used for reporting the
	 * answer.
	 */
	public void showPushMessageDialog(String truthComID){
		reportType = 2;
		reportCommentId = truthComID;
		showDeletePopup();
	}

	/**
	 * The popup view is inflated once and its report row is sent to onClick; the cancel row gets
	 * PopupDismissListener.
	 */
	private void showDeletePopup() {
		if(deletePopupView == null){
			deletePopupView = View.inflate(this, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) deletePopupView.findViewById(R.id.ll_delete_popup);
			((TextView)deletePopupView.findViewById(R.id.tv_code)).setText(R.string.letter_report_content);
			deleteCancelLayout = (LinearLayout) deletePopupView.findViewById(R.id.ll_delete_cancle);
			deleteXunLayout = (LinearLayout) deletePopupView.findViewById(R.id.ll_delete_xun);
			deleteXunLayout.setOnClickListener(this);
			deleteCancelLayout.setOnClickListener(new PopupDismissListener(this));
		}
		
		// The fade and slide-up animations restart each time the popup is shown, including on
		// reuse.
		deletePopupView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		
		// A full-screen popup, built on first use and reused, is shown anchored at the bottom.
		if(deletePopup == null){
			deletePopup = new PopupWindow(this);
			deletePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deletePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			deletePopup.setBackgroundDrawable(new BitmapDrawable());
			deletePopup.setFocusable(true);
			deletePopup.setOutsideTouchable(true);
		}
		
		deletePopup.setContentView(deletePopupView);
		deletePopup.showAtLocation(btnRight, Gravity.BOTTOM,0,0);
		deletePopup.update();
	}
	
	/**
	 * Back first closes the face panel when hideFacePanel returns true; otherwise normal back
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK  
			    && emojiLayout.hideFacePanel()){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}	
}
