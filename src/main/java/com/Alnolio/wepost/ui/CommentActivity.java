/*
 * Shows and manages the comment thread of one post: it lists comments, sends text and recorded
 * voice comments, deletes and reports them, and suggests @-mentions from the user's followings.
 * The intent extra "type" (1 to 4) picks which server endpoints are used to list, send and delete.
 * Every server reply comes back through onDataUpdated, which branches on the reply's "metos" tag
 * to change the comments list, and that same list object is also held by the adapter. Voice
 * comments pass along a chain: RecordTimerTask ticks recordSeconds and posts to RecordHandler,
 * VoiceUploadTask uploads the file and hands the raw reply to VoiceUploadHandler, which calls
 * sendVoiceComment, whose "comment_vice" reply puts the comment at the top. After each add or
 * delete, broadcastCommentSize tells other screens the new count.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.model.Comment;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.CommentAdapter;
import com.Alnolio.wepost.ui.adapter.FansAttentionAdapter;
import com.Alnolio.wepost.ui.view.FaceRelativeLayout;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.SpanHelper;
import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, XListView.IXListViewListener {
	/**
	 * Handles a tap in the mention list. The chosen user is read from the tag on the row's
	 * iv_header view, and rows without that view or tag are ignored.
	 */
	class MentionClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> list, View arg1, int position,
				long arg3) {
			EventTracker.getInstance().trackEvent(context, "ClickMark");
			if ((arg1.findViewById(R.id.iv_header) == null)
					|| (arg1.findViewById(R.id.iv_header).getTag() == null)) {
				return;
			}
			WP_User user = (WP_User) arg1.findViewById(R.id.iv_header).getTag();
			/**
			 * 添加@好友
			 */
			String result = messageEdit.getText().toString().substring(0,
					messageEdit.getText().toString().lastIndexOf("@"));
			// Text from the last '@' onward is replaced by the nickname plus a tab, so "hi @jo"
			// with nickname Joan becomes "hi @Joan\t". The text is expected to contain an '@'.
			String nicknameStr = "@" + user.getUser_nickname() + "\t";
			CommonHelper.getInstance().setEmojiText(CommentActivity.this,
					messageEdit, result + nicknameStr);
			// Restores the praise row and comment list that mention mode hid, closes the
			// suggestions and moves the cursor to the end.
			setListVisible(true);
			someoneListView.setVisibility(View.GONE);
			messageEdit.setSelection(messageEdit.getText().length());
			mentionMode = false;
		}
	}

	/**
	 * Receives the timer's messages on the looper it is built with. What 0 stops recording, and
	 * what 1 redraws the elapsed time from recordSeconds; the message's obj is not read.
	 */
	class RecordHandler extends Handler {
		public RecordHandler() {
			super();
		}

		public RecordHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				finishRecording();
				break;
			case 1:
				audioTimeText.setText(getString(R.string.audioing_time,
						(int) recordSeconds));
			}
		}
	}

	/**
	 * Counts recording time while recordState stays stateRecording. Each pass sleeps 200 ms and
	 * adds 0.2, so five passes give about one second. Once maxRecordSeconds is reached it posts
	 * what 0 on every pass, without sleeping, until finishRecording changes recordState. A limit
	 * of 0 means no limit.
	 */
	class RecordTimerTask implements Runnable {
		@Override
		public void run() {
			try {
				recordSeconds = 0;
				while (recordState == stateRecording) {
					if ((recordSeconds >= maxRecordSeconds)
							&& (maxRecordSeconds != 0)) {
						recordHandler.sendEmptyMessage(0);
					} else {
						Thread.sleep(200);
						recordSeconds = (float) (recordSeconds + 0.2);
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
	 * Receives the upload reply under the bundle key "path". An empty body, the literal "error",
	 * or a reply whose success flag is not true all show the failure toast. On success the datas
	 * field is parsed as a Comment, and its comment_voice becomes voiceUrl before sendVoiceComment
	 * posts the comment.
	 */
	class VoiceUploadHandler extends Handler {

		public VoiceUploadHandler() {
			super();
		}

		public VoiceUploadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			String uploadResult = message.getData().getString("path");
			if (!TextUtils.isEmpty(uploadResult) && !uploadResult.equals("error")) {
				Result result = JSON.parseObject(uploadResult, Result.class);
				if ((result != null) && result.getSuccess() == true) {
					Comment voiceData = JSON.parseObject(result.getDatas(),
							Comment.class);
					voiceUrl = voiceData.getComment_voice();
					sendVoiceComment();
				} else {
					// 发送录音失败
					showToast(R.string.send_audio_fail);
				}
			} else {
				// 发送录音失败
				showToast(R.string.send_audio_fail);
			}

		}

	}

	class VoiceUploadTask implements Runnable {
		@Override
		public void run() {
			// Only recordings longer than minRecordSeconds (1 s) are uploaded. At 1.0 s or less no
			// message reaches voiceUploadHandler, so nothing is sent.
			if (recordSeconds > minRecordSeconds) {

				// The upload call returns the reply body as its result, so it completes before the
				// message is built.
				String uploadResult = ImagePicker.getInstance(
						CommentActivity.this).uploadFromPath(voiceFilePath,
						"voice", "/api/comment_upload_voice");
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("path", uploadResult);
				message.setData(data);
				voiceUploadHandler.sendMessage(message);
			}
		}
	}


	
	
	
	int voiceIndex;
	
	/**
	 * Recording states. recordState is static, so it is shared by every instance of this screen.
	 */
	static int stateIdle = 0;
	static int stateRecording = 1;
	static int stateStopped = 2;
	static int recordState = 0;

	
	private Bitmap cachedBitmap;
	private Comment newComment;
	/**
	 * Index saved by deleteComment and used when the del_comment reply arrives to remove that row.
	 */
	private int deletePosition;
	/**
	 * The comment being sent; each send method builds a new one.
	 */
	private Comment pendingComment;
	XListView someoneListView;
	private int commentCount;
	private int praiseCount;
	private TextView praiseText;
	private int reprintNum;
	/**
	 * Intent extra "type", default 1. It selects the endpoints used for listing, sending and
	 * deleting (see loadComments, onClick and deleteComment), and type 1 also hides the reprint
	 * row.
	 */
	private int commentType;
	private LinearLayout praiseLayout;
	private LinearLayout resendLayout;
	private TextView resendText;
	private String postId;
	private String postUserId;
	private String currentUserId;
	/**
	 * Last page parsed in onDataUpdated. Its size sets the scroll position after a load-more.
	 */
	private List<Comment> fetchedComments;

	/**
	 * 从哪里开始定位
	 */
	private int initialPosition;
	/**
	 * 声音播放
	 */
	MediaPlayer mediaPlayer;
	/**
	 * 刷新评论列表
	 */
	PtrListView pullListView;
	XListView commentListView;
	private CommentAdapter commentAdapter;
	/** 缓存评论数据 */
	List<Comment> comments = new ArrayList<Comment>();
	/** 好友数据集 */
	List<WP_User> mentionCandidates = new ArrayList<WP_User>();

	AudioRecorder recorder = null;
	
	PopupWindow audioPopup;

	/**
	 * Elapsed recording time written by RecordTimerTask. It is read for the time label, the upload
	 * threshold and the voice length that is sent.
	 */
	float recordSeconds = 0;
	float lastRecordSeconds = 0;
	float playbackOffset = 0;
	int pageNo = 0;
	String voiceFilePath = "";
	/**
	 * 别名提醒
	 */
	FansAttentionAdapter followingAdapter;
	Boolean mentionMode = false;
	Boolean voiceMode = false;
	/** Set when a recording is released over the delete area, so it is dropped, not sent. */
	Boolean hasMore = false;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private RelativeLayout contentLayout;
	RecordHandler recordHandler;
	VoiceUploadHandler voiceUploadHandler;
	private View audioDialogView;
	private TextView audioTimeText;
	String voiceFileName;
	String voiceFileSuffix;
	private SeekBar tempoSeekBar;
	private SeekBar tonesSeekBar;
	/**
	 * Recording cap in seconds; a value of 0 would turn the cap off in RecordTimerTask.
	 */
	private static int maxRecordSeconds = 30;
	static int minRecordSeconds = 1;
	private String voiceUrl;
	int screenWidth = 0;
	int popupHeight = 0;
	private Button backButton;
	/**
	 * 消息体
	 */
	EditText messageEdit;
	private Button voiceButton;
	private Button faceButton;
	private Button sendButton;
	FaceRelativeLayout emojiLayout;
	private LinearLayout audioLayout;
	private View lineView1;
	private View lineView2;
	/**
	 * Latest seek bar positions. initViews sets them to 80 and 12, which onStopTrackingTouch
	 * treats as no change.
	 */
	private int tempoProgress = 0;
	private int tonesProgress = 0;
	

	private String deletedCommentId;

	@SuppressLint("HandlerLeak")
	Handler handler = new CommentAudioHandler(this);

	/**
	 * Created on first use by runDelayed and reused for every later delayed scroll.
	 */
	private Handler delayHandler2;

	/**
	 * Paging cursor sent as atime in loadComments. It is "0" before any comments are known, and
	 * otherwise the atime of the first item in comments.
	 */
	private String latestAtime = "0";

	/**
	 * Intent extra passed back in list requests and broadcasts; photo comments and photo deletes
	 * also carry it.
	 */
	private int offset = 0;

	/**
	 * 动态广播
	 */
	private BroadcastReceiver commentReceiver = new CommentActionReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.comment);

		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		// The popup height is the screen height minus the voice_dialog_marginbottom dimension. The
		// type defaults to 1 when the intent has none.
		int dialogMarginBottom = getResources().getDimensionPixelOffset(
				R.dimen.voice_dialog_marginbottom);
		popupHeight = DisplayUtil.getInstance().getScreenHeight(this) - dialogMarginBottom;
		commentType = getIntent().getIntExtra("type", 1);
		initViews();
	}

	@Override
	protected void onResume() {
		// Fades the content back in, undoing the fade-out that onClick applies when opening the
		// praise or reprint list. It also registers the receiver for CHANGE_VOICE_ACTION on every
		// resume.
		super.onResume();
		contentLayout.startAnimation(fadeInAnimation);
		contentLayout.setVisibility(View.VISIBLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		CommonHelper.getInstance().registerReceiver(this, commentReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlayback();
		// unregisterReceiver throws for a receiver that is not registered, so that case is
		// swallowed here.
		try {
			unregisterReceiver(commentReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the intent extras and wires every view and listener. It then either uses a comment
	 * list passed in the extras or schedules a fresh load 200 ms later. The extras bundle must be
	 * present.
	 */
	@SuppressWarnings("unchecked")
	private void initViews() {
		/**
		 * 初始化评论信息
		 */
		Bundle data = getIntent().getExtras();
		postId = data.getString("postID");
		offset = data.getInt("offset");
		commentCount = data.getInt("CommentNum");
		postUserId = data.getString("postUserID");
		
		praiseCount = data.getInt("praiseCount");
		reprintNum = data.getInt("reprint_num");

		// A value of -1 means there is no comment to reply to. Otherwise the list is scrolled to
		// that index and the reply text is prefilled.
		initialPosition = data.getInt("position", -1);
		// A passed-in list replaces the empty default and is shown without a first fetch, and
		// latestAtime is then taken from its first item.
		if (data.getSerializable("commentlist") != null) {
			comments = (List<Comment>) data.getSerializable("commentlist");
		}

		pendingComment = new Comment();

		initTitleBar();

		fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
		fadeInAnimation.setDuration(100);
		fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
		fadeOutAnimation.setDuration(100);

		lineView1 = findViewById(R.id.line_1);
		lineView2 = findViewById(R.id.line_2);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_all);
		/**
		 * 点赞数量、转载数量
		 */
		praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
		resendLayout = (LinearLayout) findViewById(R.id.ll_resend);
		praiseLayout.setOnClickListener(this);
		resendLayout.setOnClickListener(this);
		resendText = (TextView) findViewById(R.id.tv_resend);
		if(commentType == 1){
			resendLayout.setVisibility(View.GONE);
		}
		praiseText = (TextView) findViewById(R.id.tv_praise);
		praiseText.setText(getString(R.string.praise_count_, praiseCount));

		/**
		 * 评论
		 */
		commentListView = (XListView) findViewById(R.id.com_listview);
		commentListView.setPullRefreshEnable(false);
		commentListView.setPullLoadEnable(true);

		commentListView.setXListViewListener(this);

		pullListView = (PtrListView) findViewById(R.id.pl_frame);
		pullListView.setHeaderPadding(0, 10, 0, 10);
		pullListView.setRefreshListener(this);
		someoneListView = (XListView) findViewById(R.id.lv_someone);
		someoneListView.setPullRefreshEnable(false);

		// The adapter gets the same comments list object, and later code keeps passing it back
		// through setComments.
		commentAdapter = new CommentAdapter(DisplayUtil.getInstance().getScreenWidth(this), comments, postUserId, this, this, imageLoader);
		commentListView.setAdapter(commentAdapter);
		
		messageEdit = (EditText) findViewById(R.id.edt_message);

		if (initialPosition != -1) {
			initialPosition = data.getInt("position");
			commentListView.setSelection(initialPosition);
			replyToComment(initialPosition, false);
		}

		// Followings already cached in AppState are reused. Otherwise loadFollowings runs after
		// the first refresh reply.
		if (AppState.userList.size() > 0) {
			followingAdapter = new FansAttentionAdapter(AppState.userList,
					context, imageLoader);
		}

		Handler initHandler = new Handler();
		CommentInitTask initTask = new CommentInitTask(this);
		initHandler.postDelayed(initTask, 100);

		// Without a passed-in list, the cursor starts at "0" and a fresh load is scheduled.
		if (data.getSerializable("commentlist") == null) {
			latestAtime = "0";
			Handler refreshListHandler = new Handler();
			CommentListRefreshTask refreshTask = new CommentListRefreshTask(this);
			refreshListHandler.postDelayed(refreshTask, 200);
		} else {
			latestAtime = comments.get(0).getAtime();
		}

		emojiLayout = (FaceRelativeLayout) findViewById(R.id.rl_emoji);
		audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
		faceButton = (Button) findViewById(R.id.btn_face);
		voiceButton = (Button) findViewById(R.id.btn_voice);
		sendButton = (Button) findViewById(R.id.btn_send);
		tempoSeekBar = (SeekBar) findViewById(R.id.sb_tempo_change);
		tonesSeekBar = (SeekBar) findViewById(R.id.sb_tones);
		// The default positions 80 and 12 are the zero points subtracted in onStopTrackingTouch.
		tempoSeekBar.setProgress(80);
		tonesSeekBar.setProgress(12);
		tempoProgress = tempoSeekBar.getProgress();
		tonesProgress = tonesSeekBar.getProgress();
		backButton = (Button) findViewById(R.id.btn_back);
		currentUserId = AppState.currentUser.getUser_ID();
		messageEdit.setOnFocusChangeListener(new CommentFocusChangeListener(this));
		messageEdit.addTextChangedListener(new CommentTextWatcher(this));
		audioLayout.setOnTouchListener(new CommentVoiceTouchListener(this));

		/**
		 * 设置监听事件
		 */
		voiceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		messageEdit.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tempoSeekBar.setOnSeekBarChangeListener(this);
		tonesSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Hides or shows the praise row, separators and comment list together, using INVISIBLE so the
	 * layout keeps its space. The reprint row is set to GONE in both cases.
	 */
	void setListVisible(Boolean visible) {
		if (visible) {
			praiseLayout.setVisibility(View.VISIBLE);
			resendLayout.setVisibility(View.GONE);
			lineView1.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.VISIBLE);
		} else {
			praiseLayout.setVisibility(View.INVISIBLE);
			resendLayout.setVisibility(View.GONE);
			lineView1.setVisibility(View.INVISIBLE);
			lineView2.setVisibility(View.INVISIBLE);
			commentListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 绘制标题栏
	 */
	@Override
	public void initTitleBar() {
		// Turns the right title button into a plain text Close button sized to its text, and hides
		// the left button; onClick finishes the screen for btn_right.
		super.initTitleBar();
		titleText.setText(this.getString(R.string.tv_comment).toUpperCase());

		btnLeft.setVisibility(View.GONE);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.ry_title);
		titleLayout.setBackgroundResource(R.drawable.select_statu_up_shape);

		btnRight.setBackgroundResource(0);

		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.close);
	}

	/**
	 * Single entry point for every reply to the postJson calls in this class. After the loading
	 * indicators stop, a reply that fails the helper's success check shows a toast, and one
	 * without a metos tag or a true success flag is ignored. Otherwise the metos value sent with
	 * the request selects the branch below.
	 */
	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		if (isFinishing()) {
			return;
		}
		hideLoading();
		stopLoading();
		if (!CommonHelper.getInstance().isSuccessResponse(result)) {
			showCustomToast();
			return;
		}
		Result data = JSON.parseObject(result, Result.class);
		if ((data == null) || (data.getMetos() == null)
				|| data.getSuccess() != true) {
			return;
		}
		// Full refresh: the sorted page replaces the list, and the view scrolls to the end 50 ms
		// later, after the adapter has the new rows. An empty page keeps the old list.
		if (data.getMetos().equals("list_comments_refresh")) {
			if (!TextUtils.isEmpty(data.getDatas())) {
				fetchedComments = JSON.parseArray(data.getDatas(), Comment.class);
				if ((fetchedComments != null) && (fetchedComments.size() != 0)) {
					Collections.sort(fetchedComments);
					comments.clear();
					comments.addAll(fetchedComments);
					commentAdapter.setComments(comments);
					/**
					 * 滚到最底部
					 */
					Handler handler = new Handler();
					CommentScrollToEndTask scrollToEndTask = new CommentScrollToEndTask(
							this);
					handler.postDelayed(scrollToEndTask, 50);
				}
				// The first refresh reply also starts the followings fetch used for @-mentions
				// when none were cached.
				if (followingAdapter == null) {
					loadFollowings();
				}
				if ((comments != null) && (comments.size() > 0)) {
					latestAtime = comments.get(0).getAtime();
				}
			}
		} else if (!TextUtils.isEmpty(data.getDatas())
				&& data.getMetos().equals("list_comments_loadmore")) {
			fetchedComments = JSON.parseArray(data.getDatas(),
					Comment.class);
			if ((fetchedComments != null) && (fetchedComments.size() != 0)) {
				Collections.sort(fetchedComments);
				// Older comments are prepended, so selecting index fetchedComments.size() keeps
				// the previously first row in view. With 10 new rows, the old first row is now at
				// index 10.
				comments.addAll(0, fetchedComments);
				commentAdapter.setComments(comments);
				commentListView.setSelection(fetchedComments.size());
			}

			if ((comments != null) && (comments.size() > 0)) {
				latestAtime = comments.get(0).getAtime();
			}
		} 
		else if (data.getMetos().equals("comment_text")
				|| data.getMetos().equals("business_comment") 
				|| data.getMetos().equals("post_comment") 
				|| data.getMetos().equals("post_photo_comment")) {
			// 发送评论成功
			if (!TextUtils.isEmpty(data.getDatas())
					&& !data.getDatas().equals("[]")) {
				// Only the business_comment and post_comment replies are rebroadcast as
				// public_comment with the raw datas JSON.
				if (data.getMetos().equals("business_comment") || data.getMetos().equals("post_comment")) {
					Intent intent = new Intent("public_comment");
					intent.putExtra("comment", data.getDatas());
					sendBroadcast(intent);
				}
				newComment = JSON.parseObject(data.getDatas(), Comment.class);
				commentCount++;
				// If no comment had been known before, the new one becomes the paging cursor.
				if (latestAtime.equals("0")) {
					latestAtime = newComment.getAtime();
				}
												
				onCommentAdded();
			}
		} else if (data.getMetos().equals("comment_vice")) {
			if (!TextUtils.isEmpty(data.getDatas())) {
				newComment = JSON.parseObject(data.getDatas(), Comment.class);
				commentCount++;
				// A voice reply goes to the top of the list instead of the bottom.
				onCommentInsertedTop();
			}
		} else if (data.getMetos().equals("del_comment")) {
			hideKeyboard();
			// The id is read before removal so the broadcasts below can name the deleted comment;
			// the row index comes from deleteComment.
			deletedCommentId = comments.get(deletePosition).getComment_ID();
			comments.remove(deletePosition);
			commentAdapter.setComments(comments);
			commentCount--;
			broadcastCommentSize(true);
			if( (commentType == 2) || (commentType == 3) ){
				Intent intent = new Intent("public_comment_delete");
				intent.putExtra("commetId", deletedCommentId);
				sendBroadcast(intent);
			}
		} 
		else if (data.getMetos().equals("list_followings")) {
			// Replaces the shared following list in AppState, which filterMentions searches.
			AppState.userList = JSON.parseArray(data.getDatas(),
					WP_User.class);
			followingAdapter = new FansAttentionAdapter(AppState.userList,
					context, imageLoader);
		}
	}

	/**
	 * A failed request only hides the loading indicator; the list state is left as it was.
	 */
	@Override
	public void onDataError(String error) {
		super.onDataError(error);

		if (isFinishing())
			return;
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			emojiLayout.switchPanel(1);
			break;
		case R.id.ll_praise:
			// Opens the praise list only when there is at least one praise, and fades this
			// screen's content out; onResume fades it back in.
			if (praiseCount != 0) {
				Bundle open_bundle = new Bundle();
				open_bundle.putString("PostID", postId);
				open_bundle.putInt("offset", offset);
				open_bundle.putString("type", "PRAISE");
				open_bundle.putInt("flag", commentType);
				open_bundle.putInt("offset", offset);
				openActivity(SomeOnePrasieStampActivity.class, open_bundle);

				contentLayout.startAnimation(fadeOutAnimation);
				contentLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.ll_resend:
			if (reprintNum != 0) {
				Bundle open_bundle = new Bundle();
				open_bundle.putString("PostID", postId);
				open_bundle.putString("type", "REPRINT");
				open_bundle.putInt("offset", offset);
				openActivity(SomeOnePrasieStampActivity.class, open_bundle);

				contentLayout.startAnimation(fadeOutAnimation);
				contentLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_face:
			emojiLayout.toggleFaceView();
			// Scrolls to the latest comment 100 ms after the panel toggle.
			runDelayed(100);
			break;
		case R.id.edt_message:
			emojiLayout.hideFaceView();
			runDelayed(100);
			break;
		case R.id.btn_voice:
			emojiLayout.showVoicePanel();
			break;
		case R.id.btn_send:
			EventTracker.getInstance().trackEvent(context, "publiccomment");
			String msg = messageEdit.getText().toString();
			// Whitespace-only text is not sent. Type 1 goes through showPushMessageDialog, which
			// sends at once with a loading indicator. Types 2 to 4 use their own builders, and
			// other types do nothing.
			if (msg.trim().length() > 0) {
				switch (commentType) {
				case 1:
					showPushMessageDialog(msg);
					break;
				case 2:
					sendBusinessComment(msg);
					break;
				case 3:
					sendPostComment(msg);
					break;
				case 4:
					sendPhotoComment(msg);
					break;
				default:
					break;
				}
			}
			break;
		case R.id.btn_right:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a list request carrying the post id, offset and latestAtime cursor. The metos argument
	 * comes back in the reply and decides whether onDataUpdated replaces or prepends. Nothing is
	 * requested when commentCount is 0.
	 */
	void loadComments(Boolean hideLoading, String metos) {
		if (commentCount == 0) {
			return;
		}
		/**
		 * 发获取评论信息
		 */

		WP_User test = new WP_User();
		test.setAuth_token(AppState.currentUser.getAuth_token());
		test.setUser_ID(AppState.currentUser.getUser_ID());
		test.setPost_ID(postId);
		test.setOffset(offset);
		test.setAtime(latestAtime);
		
		String url = "";
		
		Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", test);
		getNewsHttpDatas.put("metos", metos);
		
		switch (commentType) {
		case 1:
			url = "/api/list_comments";
			break;
		case 2:
			url = "/business/offical_comments_list";
			break;
		case 3:
			url = "/business/business_comments_list";
			break;
		case 4:
			url = "/api/list_photo_comments";
			break;
		default:
			break;
		}
		
		postJson(url, getNewsHttpDatas, hideLoading);
	}

	/**
	 * Builds a type 1 text comment. Hot topics found in the text are attached, and the content is
	 * URL-encoded as UTF-8, falling back to the raw text if encoding throws. sendCommentText then
	 * adds the user and post ids and posts it.
	 */
	private void showPushMessageDialog(String text) {
		showLoading();
		pendingComment = new Comment();
	    pendingComment.setCustom_hot_label(SpanHelper.getInstance().findHotTopics(this, new SpannableStringBuilder(text)));
	    try {
			pendingComment.setComment_content(URLEncoder.encode(text, "utf-8"));
		} catch (Exception e) {
			pendingComment.setComment_content(text);
		}
	    pendingComment.setAuth_token(AppState.currentUser.getAuth_token());
	    sendCommentText();
	}
	
	/**
	 * Posts a voice comment pointing at voiceUrl from the upload reply, with empty text and its
	 * length in whole seconds (4.8 s becomes 4). It uses /api/user_comment whatever commentType
	 * is, and onCommentInsertedTop handles the comment_vice reply.
	 */
	private void sendVoiceComment() {
		pendingComment = new Comment();
	    pendingComment.setUser_ID(AppState.currentUser.getUser_ID());
	    pendingComment.setAuth_token(AppState.currentUser.getAuth_token());
	    pendingComment.setPost_ID(postId);
	    pendingComment.setComment_voice(voiceUrl);
	    
	    pendingComment.setComment_voice_time((int)recordSeconds);
	    pendingComment.setComment_content("");
	    String url = "/api/user_comment";
	    

	    Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", pendingComment);
		getNewsHttpDatas.put("metos", "comment_vice");
	    postJson(url, getNewsHttpDatas, false);
		
	}
	
	/**
	 * Type 2 send. Unlike type 1, no hot topic label is attached, and the reply comes back tagged
	 * business_comment.
	 */
	private void sendBusinessComment(String text){
		pendingComment = new Comment();
	    pendingComment.setUser_ID(AppState.currentUser.getUser_ID());
	    pendingComment.setAuth_token(AppState.currentUser.getAuth_token());
	    pendingComment.setPost_ID(postId);
	    try {
	    	pendingComment.setComment_content(URLEncoder.encode(text, "utf-8"));
		} catch (Exception e) {
			pendingComment.setComment_content(text);
		}
	    
		String url = "/business/business_comment";


	    Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", pendingComment);
		getNewsHttpDatas.put("metos", "business_comment");
	    postJson(url, getNewsHttpDatas, true);
	}
	
	/**
	 * Type 3 send; it matches the type 2 builder apart from the endpoint and the metos tag.
	 */
	private void sendPostComment(String text){
		pendingComment = new Comment();
	    pendingComment.setUser_ID(AppState.currentUser.getUser_ID());
	    pendingComment.setAuth_token(AppState.currentUser.getAuth_token());
	    pendingComment.setPost_ID(postId);
	    try {
	    	pendingComment.setComment_content(URLEncoder.encode(text, "utf-8"));
		} catch (Exception e) {
			pendingComment.setComment_content(text);
		}
	    
		String url = "/business/post_comment";


	    Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", pendingComment);
		getNewsHttpDatas.put("metos", "post_comment");
	    postJson(url, getNewsHttpDatas, true);
	}
	
	/**
	 * Type 4 send; the photo endpoint also receives offset.
	 */
	private void sendPhotoComment(String text){
		pendingComment = new Comment();
	    pendingComment.setUser_ID(AppState.currentUser.getUser_ID());
	    pendingComment.setAuth_token(AppState.currentUser.getAuth_token());
	    pendingComment.setPost_ID(postId);
	    pendingComment.setOffset(offset);
	    try {
	    	pendingComment.setComment_content(URLEncoder.encode(text, "utf-8"));
		} catch (Exception e) {
			pendingComment.setComment_content(text);
		}
	    
		String url = "/api/post_photo_comment";


	    Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", pendingComment);
		getNewsHttpDatas.put("metos", "post_photo_comment");
	    postJson(url, getNewsHttpDatas, true);
	}

	/**
	 * Only the comment's author or the post's owner may delete; anyone else gets a toast. The
	 * position is saved in deletePosition so the del_comment reply removes that row.
	 */
	public void deleteComment(int position) {
		/**
		 * 删除评论
		 */
		EventTracker.getInstance().trackEvent(context, "Deletecomment");
		if ((!comments.get(position).getUser_ID().equals(currentUserId))
				&& (!postUserId.equals(currentUserId))) {
			showLongToast(getString(R.string.no_delete_comment_root));
			return;
		}
		deletePosition = position;
		Comment postComment = new Comment();
		postComment.setUser_ID(currentUserId);
		postComment.setPost_ID(postId);
		postComment.setComment_ID(comments.get(position).getComment_ID());
		postComment.setAuth_token(AppState.currentUser.getAuth_token());
		String url = "/api/del_comment";

		Map<String, Object> getNewsHttpDatas2 = new HashMap<String, Object>();
		getNewsHttpDatas2.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas2.put("datas", postComment);
		getNewsHttpDatas2.put("metos", "del_comment");

		if(commentType == 1){
			postJson(url, getNewsHttpDatas2, true);	
		}else if(commentType == 2){
			url = "/business/del_offical_comment";
			postJson(url, getNewsHttpDatas2, true);	
		}else if(commentType == 3){
			url = "/business/del_business_comment";
			postJson(url, getNewsHttpDatas2, true);	
		}else if(commentType == 4){
			url = "/api/del_photo_comment";
			// Setting offset after the map is built still reaches the request, because the map
			// holds the same Comment object.
			postComment.setOffset(offset);
			postJson(url, getNewsHttpDatas2, true);	
		}
	}

	public void replyToComment(int position, Boolean is_long_press) {
		EventTracker.getInstance().trackEvent(context, "ReplyComment");
		toggleKeyboard();
		if (is_long_press) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
		/**
		 * 回复某个人的评论
		 */
		messageEdit.setFocusable(true);
		messageEdit.setFocusableInTouchMode(true);
		messageEdit.requestFocus();
		if ((!TextUtils.isEmpty(comments.get(position).getUser_nickname()))
				&& (!comments.get(position).getUser_nickname()
						.equals(AppState.currentUser.getUser_nickname()))) {
			messageEdit.setText("@" + comments.get(position).getUser_nickname()
					+ "\t");
			messageEdit.setSelection(messageEdit.getText().length());
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Completes pendingComment with the user and post ids and posts it tagged comment_text;
	 * onDataUpdated then appends the reply.
	 */
	private void sendCommentText() {
		pendingComment.setUser_ID(AppState.currentUser.getUser_ID());
	    pendingComment.setPost_ID(postId);
	    String url = "/api/user_comment";
	    
	    Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", pendingComment);
		getNewsHttpDatas.put("metos", "comment_text");
	    postJson(url, getNewsHttpDatas, false);
	}
	
	/**
	 * Fetches the current user's followings; the list_followings reply refills AppState.userList
	 * and the mention adapter.
	 */
	final void loadFollowings() {
		String url = "/api/list_followings";
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		Map<String, Object> getNewsHttpDatas = new HashMap<String, Object>();
		getNewsHttpDatas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		getNewsHttpDatas.put("datas", param);
		getNewsHttpDatas.put("metos", "list_followings");
		postJson(url, getNewsHttpDatas, false);
	}

	/**
	 * Shows the returned comment at the bottom, filling in status 3 and the current user's avatar
	 * and names locally. It then clears the input, closes the panels and keyboard, and broadcasts
	 * the new count. broadcastCommentSize serializes newComment, so it must run before the field
	 * is cleared.
	 */
	private void onCommentAdded() {
		newComment.setStatus(3);
		newComment.setUser_album_small(AppState.currentUser.getUser_album_small());
		newComment.setUser_name(AppState.currentUser.getUser_name());
		newComment.setUser_nickname(AppState.currentUser.getUser_nickname());
		comments.add(newComment);
		commentAdapter.setComments(comments);
		
		Handler mHandler = new Handler();
		Runnable mRunnable = new CommentScrollToEndSafeRunnable(this);
		mHandler.postDelayed(mRunnable, 50);
		
		messageEdit.setText("");
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
		}
		
		emojiLayout.hideFaceView();
		hideKeyboard();
				
		broadcastCommentSize(false);
		
		newComment = null;
	}
	
	/**
	 * Voice counterpart of onCommentAdded. The comment goes to index 0, and the recorder state is
	 * reset so seek bar changes no longer touch the old file.
	 */
	private void onCommentInsertedTop() {
		newComment.setStatus(3);
		newComment.setStatus(3);
		newComment.setUser_album_small(AppState.currentUser.getUser_album_small());
		newComment.setUser_name(AppState.currentUser.getUser_name());
		newComment.setUser_nickname(AppState.currentUser.getUser_nickname());
		comments.add(0, newComment);
		commentAdapter.setComments(comments);

		emojiLayout.hideFaceView();
				
		resetRecording();
		
		hideKeyboard();
				
		broadcastCommentSize(false);
		
		newComment = null;
	}

	/**
	 * Opens the report screen for the comment at this position, identified by the post id and
	 * comment id.
	 */
	public void reportComment(int position) {
		EventTracker.getInstance().trackEvent(context, "reportcomment");
		Bundle reportBundle = new Bundle();
		reportBundle.putString("ReportPostID", postId);
		reportBundle.putString("ReportType", "CommentReport");
		reportBundle.putString("comment_ID", comments.get(position).getComment_ID());
		openActivity(ReportContentActivity.class, reportBundle);
	}

	/**
	 * The bottom load-more gesture fetches nothing. It ends both loading indicators, opens the
	 * keyboard on the input and scrolls to the end after 500 ms; older comments come from
	 * onRefresh instead.
	 */
	@Override
	public void onLoadMore() {
		commentListView.stopLoadMore();
		pullListView.refreshComplete();
		openKeyboardDelayed(messageEdit);
		runDelayed(500);
	}

	/**
	 * Pull-to-refresh loads older comments with metos list_comments_loadmore. It stops early when
	 * no comments are expected or the list already holds more than commentCount; with 20 expected
	 * and 20 held it still asks.
	 */
	@Override
	public void onRefresh() {
		if (NetworkUtil.getInstance().isNetworkAvailable(this) == false) {
			hideLoading();
			stopLoading();
		} else {
			/**
			 * 刷新评论列表
			 */
			if ((commentCount <= 0) || (comments == null)
					|| (comments.size() > commentCount)) {
				stopLoading();
				return;
			}
			if (NetworkUtil.getInstance().isNetworkAvailable(this) == false) {
				hideLoading();
				stopLoading();
			} else {
				loadComments(false, "list_comments_loadmore");
			}
		}
	}

	/**
	 * Ends the list's refresh and load-more states, and posts a refresh task to run 500 ms later.
	 */
	private void stopLoading() {
		commentListView.stopRefresh();
		Handler delayHandler = new Handler();
		CommentRefreshTask refreshTask = new CommentRefreshTask(this);
		delayHandler.postDelayed(refreshTask, 500);
		commentListView.stopLoadMore();
	}

	/**
	 * Tells other screens the post's new comment count under homepage_comment_size_change. An add
	 * carries the new comment as JSON under content, and a delete carries its id under commetId.
	 */
	private void broadcastCommentSize(boolean isDelete) {
		Intent broadcastIntent = new Intent("homepage_comment_size_change");
		Bundle broadcastBundle = new Bundle();
		broadcastBundle.putString("postID", postId);
		broadcastBundle.putInt("offset", offset);
		broadcastBundle.putInt("commentsize", commentCount);
		broadcastBundle.putInt("type", commentType);
		if (!isDelete)
			broadcastBundle.putString("content", JSON.toJSONString(newComment));
		else {
			broadcastBundle.putString("commetId", deletedCommentId);
		}
		broadcastIntent.putExtras(broadcastBundle);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Posts a scroll-to-end runnable after the given delay on one lazily created handler, which
	 * every caller reuses.
	 */
	void runDelayed(int delay) {
		if (delayHandler2 == null) {
			delayHandler2 = new Handler();
		}
		CommentScrollToEndRunnable scrollToEndRunnable = new CommentScrollToEndRunnable(this);
		delayHandler2.postDelayed(scrollToEndRunnable, delay);
	}

	final void filterMentions(String value) {
		// 过滤好友列表@
		mentionCandidates.clear();
		
		for (WP_User item : AppState.userList) {
			if (item == null || item.getUser_nickname() == null) {
				continue;
			}
			if(item.getUser_nickname().toLowerCase().contains(value.substring(1).toLowerCase())) {
				mentionCandidates.add(item);
			}
		}
	}

	/**
	 * Stops only a player that is currently playing; the player is not released.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * Acts only while recording. Changing recordState first is what ends RecordTimerTask's loop,
	 * so any later what 0 messages do nothing.
	 */
	private void finishRecording() {
		if (recordState == stateRecording) {
			recordState = stateStopped;
			if (recorder != null) {
				recorder.stopRecording();
			}
		}
	}

	/**
	 * Inflates the recording dialog and creates the popup only once, reusing both afterwards, and
	 * resets the time label to 0. The popup is shown full width (-1 is MATCH_PARENT), popupHeight
	 * tall, at Gravity.TOP (48) relative to the title's right button.
	 */
	final void showAudioPopup() {
		if (this.audioDialogView == null) {
			this.audioDialogView = View.inflate(this, R.layout.audio_dialog,
					null);
			this.audioTimeText = ((TextView) this.audioDialogView
					.findViewById(R.id.tv_audio_time));
		}
		this.audioTimeText.setText(getString(R.string.audioing_time, 0));
		if (this.audioPopup == null) {
			this.audioPopup = new PopupWindow(this);
			this.audioPopup.setWidth(-1);
			this.audioPopup.setHeight(this.popupHeight);
			this.audioPopup.setBackgroundDrawable(new BitmapDrawable());
			this.audioPopup.setFocusable(true);
			this.audioPopup.setOutsideTouchable(true);
		}
		this.audioPopup.setContentView(this.audioDialogView);
		this.audioPopup.showAtLocation(this.btnRight, 48, 0, 0);
		this.audioPopup.update();
	}

	/**
	 * Drops the recorder and the file name parts, so onStopTrackingTouch becomes a no-op until a
	 * new recording starts.
	 */
	final void resetRecording() {
		recorder = null;
		voiceFileName = "";
		voiceFileSuffix = "";
	}

	/**
	 * Only records the position; the voice effect is applied when the user lets go, in
	 * onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			tempoProgress = progress;
			break;
		case R.id.sb_tones:
			tonesProgress = progress;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Reapplies the voice effect to the file named voiceIndex plus voiceFileSuffix, passing
	 * offsets from the defaults: tones at 18 gives 6, and tempo at 60 gives -20. It does nothing
	 * once resetRecording has cleared the recorder.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (recorder == null) {
			return;
		}
		recorder.changeVoice(voiceIndex + voiceFileSuffix, tonesProgress - 12, Float.valueOf(
				String.valueOf(tempoProgress)).floatValue()
				- Float.valueOf("80").floatValue());
	}

	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Back first closes the face panel when hideFaceView reports that it did; only otherwise
		// does normal back handling run.
		if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.emojiLayout.hideFaceView())) {
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every exit, including the Close button, plays the centre-scale transition.
		overridePendingTransition(R.anim.centre_scale, R.anim.centre_scale_out);
	}

}
