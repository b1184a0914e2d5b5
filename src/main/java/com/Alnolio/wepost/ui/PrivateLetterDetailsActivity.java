/*
 * Shows a one-to-one private letter conversation with another user. It loads older pages from the
 * server, sends text and voice letters, and offers report and delete actions. onCreate measures
 * the screen and calls initViews, which reads the chat partner from the launching intent and
 * schedules the first page fetch. Every server reply returns through onDataUpdated, which
 * dispatches on the "metos" string carried in the Result. A voice letter passes through RecordTask
 * (timing on a worker thread, ticks posted to TimerHandler), then VoiceUploadTask and
 * UploadHandler, then sendVoiceMessage and onVoiceSent. The letters list is shared with the
 * adapter: older pages are inserted at its front and sent letters are appended at its end.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.Sound.AudioRecorder;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.PrivateLetter;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PrivateLetterAdapter;
import com.Alnolio.wepost.ui.view.FaceRelativeLayout;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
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

public class PrivateLetterDetailsActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, XListView.IXListViewListener {

	/**
	 * Recording cap in seconds. RecordTask posts the stop message once recordSeconds reaches it,
	 * and a value of 0 turns the cap off.
	 */
	private static int maxRecordTime = 30;
	/**
	 * VoiceUploadTask uploads only when recordSeconds is strictly greater than this, so a
	 * recording of exactly 1.0 second is never sent.
	 */
	static int minRecordTime = 1;

	static int STATE_IDLE = 0;
	static int STATE_RECORDING = 1;
	static int STATE_STOPPED = 2;

	/**
	 * Static, so one value is shared by every instance of this activity and survives the activity
	 * being recreated.
	 */
	static int recordState = STATE_IDLE;

	XListView listView;

	FaceRelativeLayout faceLayout;
	EditText messageEdit;
	private Button faceButton;
	Button voiceButton;
	Button sendButton;
	private Button backButton;
	private LinearLayout audioLayout;
	PopupWindow audioPopupWindow;
	PopupWindow deletePopupWindow;
	private View audioDialogView;
	private View deleteView;
	private TextView audioTimeText;
	private LinearLayout deletePopupLayout;
	private LinearLayout deleteCancelLayout;
	private LinearLayout attentionLayout;
	private LinearLayout deleteXunLayout;
	private SeekBar tempoSeekBar;
	private SeekBar tonesSeekBar;
	private SimpleDateFormat dateFormat;
	private WP_User chatUser;
	private PrivateLetter pushLetter;
	MediaPlayer mediaPlayer;
	TimerHandler timerHandler;
	/**
	 * Backing list handed to the adapter by reference. Fetched pages are sorted and inserted at
	 * index 0, and letters sent here are appended at the end.
	 */
	List<PrivateLetter> letters = new ArrayList<PrivateLetter>();
	/**
	 * Holds the most recently fetched page. Its size becomes the selection position after
	 * prepending, so the row the user was looking at stays in view.
	 */
	private List<PrivateLetter> fetchedLetters=new ArrayList<PrivateLetter>();
	PrivateLetterAdapter adapter;
	AudioRecorder recorder = null;
	/**
	 * Grows by 0.2 on every 200 ms tick of RecordTask's worker thread. It is cast to int wherever
	 * whole seconds are needed, such as the timer text and the sent letter length.
	 */
	float recordSeconds = 0;
	float recordValue = 0;
	float recordProgress = 0;
	int counter = 0;
	String fileSuffix;
	int fileIndex;
	String recordPath;
	String filePath = "";
	private Bitmap bitmap;
	private PrivateLetter currentLetter;
	private String entrance;
	private int tempoProgress = 0;
	private int tonesProgress = 0;
	int screenWidth = 0;
	int dialogHeight = 0;
	Boolean isPending = false;
	private Handler delayHandler = null;
	/**
	 * Next page to request. It is set to 1 in initViews and advanced only after a non-empty page
	 * arrives.
	 */
	int pageIndex;
	/**
	 * Conversation id. It comes from the push letter, the first fetched letter, or a send
	 * response, and sendPersonalSet refuses to run while it is empty.
	 */
	private String privateId;
	private String voiceUrl;
	private String audioPath;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * screen is in the foreground.
	 */
	private BroadcastReceiver voiceReceiver = new PrivateLetterVoiceReceiver(
			this);

	@SuppressLint("HandlerLeak")
	Handler recordDoneHandler = new LetterRecordDoneHandler(this);
	PtrListView ptrListView;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadCurrentUser();
		this.setContentView(R.layout.private_letter);
		this.screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		// The popup height is the screen height minus the bottom margin dimension, so the
		// recording dialog stops above that margin. For example, a 1920 px screen with a 300 px
		// margin gives 1620.
		this.dialogHeight = DisplayUtil.getInstance().getScreenHeight(this)
				- getResources().getDimensionPixelOffset(
						R.dimen.voice_dialog_marginbottom);
		// Formats the timestamps of letters added locally after a successful send.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter voiceFilter = new IntentFilter();
		voiceFilter.addAction(BroadcastActions.CHANGE_VOICE_ACTION);
		CommonHelper.getInstance().registerReceiver(this, voiceReceiver, voiceFilter);
	}

	@Override
	public void onPause() {
		super.onPause();

		stopPlayback();

		// Any exception thrown by unregisterReceiver is ignored, so onPause still finishes.
		try {
			unregisterReceiver(voiceReceiver);
		} catch (Exception ex) {
		}
	}

	private void initViews() {
		// The extras must exist and hold a non-null "entrance" string; otherwise the equals call
		// below throws.
		Bundle bundle = getIntent().getExtras();
		entrance = bundle.getString("entrance");
		// When opened from a push, the whole letter arrives as JSON and supplies both the
		// conversation id and the partner. Otherwise only the partner arrives, under "accepUser",
		// and privateId stays unset until a page or a send reply provides it.
		if (entrance.equals("PushMsg")) {
			pushLetter = JSON.parseObject(bundle.getString("privateLetter"),
					PrivateLetter.class);
			privateId = pushLetter.getPrivateID();
			chatUser = pushLetter.getUser();
		} else {
			chatUser = JSON.parseObject(bundle.getString("accepUser"),
					WP_User.class);
		}
		currentLetter = new PrivateLetter();

		initTitleBar();
		listView = (XListView) this.findViewById(R.id.com_listview);
		// Pull-to-refresh is off and load-more is on, so older history arrives through onLoadMore.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		// pageIndex is reset to 1 before PrivateDetailRefreshTask runs on this main-thread handler
		// 100 ms later.
		pageIndex = 1;
		new Handler().postDelayed(new PrivateDetailRefreshTask(this),100);
		
		faceLayout = (FaceRelativeLayout) this.findViewById(R.id.rl_emoji);
		audioLayout = (LinearLayout) this.findViewById(R.id.ll_audio);
		messageEdit = (EditText) this.findViewById(R.id.edt_message);
		faceButton = (Button) this.findViewById(R.id.btn_face);
		voiceButton = (Button) this.findViewById(R.id.btn_voice);
		sendButton = (Button) this.findViewById(R.id.btn_send);
		sendButton.setVisibility(View.GONE);
		// Turns the send button into a 28 dp square icon with no text.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
		layoutParams.width = DisplayUtil.getInstance().dpToPx(this, 28);
		layoutParams.height = DisplayUtil.getInstance().dpToPx(this, 28);
		sendButton.setLayoutParams(layoutParams);
		sendButton.setText("");
		sendButton.setBackgroundResource(R.drawable.send);
		voiceButton.setVisibility(View.VISIBLE);
		tempoSeekBar = (SeekBar) this.findViewById(R.id.sb_tempo_change);
		tonesSeekBar = (SeekBar) this.findViewById(R.id.sb_tones);
		// 80 and 12 are the neutral points: onStopTrackingTouch subtracts them, so these defaults
		// give zero tempo and pitch offsets.
		this.tempoSeekBar.setProgress(80);
		this.tonesSeekBar.setProgress(12);
		this.tempoProgress = tempoSeekBar.getProgress();
		this.tonesProgress = tonesSeekBar.getProgress();
		backButton = (Button) this.findViewById(R.id.btn_back);
		messageEdit.setOnFocusChangeListener(new PrivateLetterFocusListener(this));
		messageEdit.addTextChangedListener(new PrivateLetterTextWatcher(this));
		audioLayout.setOnTouchListener(new LetterRecordTouchListener(this));

		voiceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		messageEdit.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		tempoSeekBar.setOnSeekBarChangeListener(this);
		tonesSeekBar.setOnSeekBarChangeListener(this);

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// The partner's nickname must be non-null, since toUpperCase is called on it directly.
		titleText.setText(chatUser.getUser_nickname().toUpperCase());
		btnRight.setBackgroundResource(R.drawable.letter_more);

	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// Replies that arrive after finish() has been called are dropped.
		if (!this.isFinishing()) {
			hideLoading();
			stopRefreshing();
			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
				return;
			}

			Result result = JSON.parseObject(response, Result.class);
			if (result != null) {
				// Only successful results that carry a metos are dispatched; every other result
				// falls to the error toast below.
				if (result.getMetos() != null && result.getSuccess()) {
					if (result.getMetos().equals("private_detail_refresh")) {
						if (!TextUtils.isEmpty(result.getDatas())) {
									fetchedLetters=JSON.parseArray(
									result.getDatas(), PrivateLetter.class);
									// Sorting and then inserting at index 0 prepends the older
									// page. For example, with 10 letters shown and 20 fetched, the
									// earlier first letter moves to index 20, and
									// setLettersAndSelect(letters, 20) keeps it selected.
									Collections.sort(fetchedLetters);
									letters.addAll(0, fetchedLetters);
									// The first page creates the adapter, takes privateId from the
									// first letter when any exist, and scrolls to the newest
									// letter.
									if (adapter==null)
									{
										adapter = new PrivateLetterAdapter(
												DisplayUtil
														.getInstance().getScreenWidth(
																this), letters, audioPath,
												this, this, imageLoader, listView);
										listView.setAdapter(adapter);
										if (letters.size()>0)
											privateId=letters.get(0).getPrivateID();
										postScrollToEnd(100);
									}else
									{
										adapter.setLettersAndSelect(letters, fetchedLetters.size());
									}
								// Skipped for empty data, so the next load-more asks for the same
								// page again.
								pageIndex++;
					
						}
					}
					else if (result.getMetos().equals("private_sender_text")) {
						if (!TextUtils.isEmpty(result.getDatas())) {
							PrivateLetter pl = JSON.parseObject(
									result.getDatas(), PrivateLetter.class);
							// An empty id in the reply keeps the privateId already known.
							if (!TextUtils.isEmpty(pl.getPrivateID()))
								privateId = pl.getPrivateID();
							onTextSent();
						}
					}
					else if (result.getMetos().equals("private_sender_voice")) {
						if (!TextUtils.isEmpty(result.getDatas())) {
							PrivateLetter pl = JSON.parseObject(
									result.getDatas(), PrivateLetter.class);
							if (!TextUtils.isEmpty(pl.getPrivateID()))
								privateId = pl.getPrivateID();
							onVoiceSent();
						}
					}
					else if (result.getMetos().equals("personal_set_report")) {
						showLongToast(getString(R.string.report_success));
					}else if (result.getMetos().equals("personal_set_delete")) {
						// Broadcasts the deleted partner's user id before closing this screen.
						Intent intent = new Intent("private_delete");
						intent.putExtra("userid", chatUser.getUser_ID());
						sendBroadcast(intent);
						showLongToast(getString(R.string.delete_success));
						finish();
					}
				} else {
					// Failure text is shown in English when the language code is "en", and in the
					// default message otherwise.
					if (CommonHelper.getInstance().getLanguageCode()
							.equals("en"))
						showLongToast(result.getMsg_en());
					else
						showLongToast(result.getMsg());

				}
			}
		}
	}

	/**
	 * The handler is created lazily and reused. Each call posts one more scroll task, and earlier
	 * posts are not cancelled.
	 */
	void postScrollToEnd(int time)
	{
		if (delayHandler == null)
			delayHandler = new Handler();
		delayHandler.postDelayed(new PrivateLetterScrollToEndTask(this), time);
		
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		if (!this.isFinishing()) {
			hideLoading();
			showCustomToast();
			stopRefreshing();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {

		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;

		case R.id.btn_back:

			faceLayout.switchPanel(1);

			break;
		case R.id.btn_face:
			faceLayout.showFacePanel();
			messageEdit.requestFocus();
			postScrollToEnd(100);
			break;
		case R.id.edt_message:
			faceLayout.hidePanels();
			postScrollToEnd(100);
			break;
		case R.id.btn_voice:
			faceLayout.showVoicePanel();
			break;
		case R.id.btn_send:
			EventTracker.getInstance().trackEvent(context, "sendPriVoice");
			// Input that is empty or only whitespace is ignored.
			if (!TextUtils.isEmpty(messageEdit.getText().toString().trim()))
				sendTextMessage();
			break;		
		case R.id.ll_attention:
			EventTracker.getInstance().trackEvent(context, "votePrivate");
			deletePopupWindow.dismiss();
			hideKeyboard();
			// A report sends type "2" and a delete sends type "1", each with the popup closed
			// first.
			sendPersonalSet("personal_set_report", "2");
			break;
		case R.id.ll_delete_xun:
			EventTracker.getInstance().trackEvent(context, "delePrivate");
			deletePopupWindow.dismiss();
			hideKeyboard();
			sendPersonalSet("personal_set_delete", "1");
			break;
		case R.id.btn_right:
			hideKeyboard();
			showDeleteMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter pageIndex shadows the field. pri_id is sent only for conversations opened from
	 * a push and is an empty string otherwise.
	 */
	void requestDetail(int pageIndex, Boolean showLoading,String metos) {
		

		PrivateLetter privateLetter = new PrivateLetter();
		privateLetter.setAuth_token(AppState.currentUser.getAuth_token());
		privateLetter.setSender(AppState.currentUser.getUser_ID());
		privateLetter.setAccept(chatUser.getUser_ID());
		if(entrance.equals("PushMsg")){
			privateLetter.setPri_id(pushLetter.getPrivateID());
		}else {
			privateLetter.setPri_id("");
		}
		privateLetter.setPage(pageIndex);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		parameters.put("datas", privateLetter);
		parameters.put("metos", metos);

		postJson("/personal/detail", parameters, showLoading);
	}
	/**
	 * Shows a toast and sends nothing while no conversation id is known.
	 */
	private void sendPersonalSet(String metos,String type)
	{
		if (TextUtils.isEmpty(privateId)){
			showLongToast(getString(R.string.no_private_content));
			return;
		}
		PrivateLetter privateLetter = new PrivateLetter();
		privateLetter.setAuth_token(AppState.currentUser.getAuth_token());
		privateLetter.setPri_id(privateId);
		privateLetter.setType(type);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(this));
		parameters.put("datas", privateLetter);
		parameters.put("metos", metos);

		postJson("/personal/personal_set", parameters,true);
	}
	/**
	 * The loading indicator is shown here, so sendTextRequest posts without one. The text is
	 * URL-encoded as UTF-8, for example "a b" becomes "a+b", and the raw text is used if encoding
	 * throws.
	 */
	private void sendTextMessage() {
		this.showLoading();
		currentLetter = new PrivateLetter();
		String text = messageEdit.getText().toString().trim();
		try {
			currentLetter.setContent(URLEncoder.encode(text, "utf-8"));
		} catch (Exception ex) {
			currentLetter.setContent(text);
		}
		currentLetter.setAuth_token(AppState.currentUser.getAuth_token());
		sendTextRequest();
	}

	/**
	 * voiceUrl must already hold the uploaded file's URL from UploadHandler. The length is
	 * truncated to whole seconds, for example 4.6 becomes "4".
	 */
	private void sendVoiceMessage(Boolean showLoading) {
		currentLetter = new PrivateLetter();
		currentLetter.setLength(String.valueOf((int) recordSeconds));
		currentLetter.setSender(AppState.currentUser.getUser_ID());
		currentLetter.setAccept(chatUser.getUser_ID());
		currentLetter.setType("2");
		currentLetter.setContent(voiceUrl);
		currentLetter.setAuth_token(AppState.currentUser.getAuth_token());

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		parameters.put("datas", currentLetter);
		parameters.put("metos", "private_sender_voice");

		postJson("/personal/add", parameters, showLoading);
	}

	/**
	 * Marks the letter as text (type "1", length "0") and fills in the sender and receiver ids.
	 */
	private void sendTextRequest() {
		currentLetter.setLength("0");
		currentLetter.setSender(AppState.currentUser.getUser_ID());
		currentLetter.setAccept(chatUser.getUser_ID());
		currentLetter.setType("1");

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		parameters.put("datas", currentLetter);
		parameters.put("metos", "private_sender_text");

		postJson("/personal/add", parameters, false);
	}

	/**
	 * First broadcasts a summary attributed to the partner, then appends the full letter
	 * attributed to the current user. Both read messageEdit, so they must run before it is
	 * cleared.
	 */
	private void onTextSent() {
		Date now = new Date();
		PrivateLetter pl = new PrivateLetter();
		pl.setPrivateID(privateId);
		pl.setUser(chatUser);
		pl.setPri_type(1);
		pl.setContent(messageEdit.getText().toString().trim());
		pl.setPrivate_time(dateFormat.format(now));

		Intent intent = new Intent("private_letter");
		intent.putExtra("privateletter", JSON.toJSONString(pl));
		sendBroadcast(intent);

		currentLetter.setUser(AppState.currentUser);
		currentLetter.setPri_type(1);
		currentLetter.setContent(messageEdit.getText().toString());
		currentLetter.setPrivate_time(dateFormat.format(now));
		letters.add(currentLetter);

		// Cleared so that the next send always builds a fresh letter.
		currentLetter = null;
		messageEdit.setText("");
		if (adapter == null) {
			adapter = new PrivateLetterAdapter(DisplayUtil.getInstance()
					.getScreenWidth(this), letters, audioPath, this, this,
					imageLoader, listView);
			listView.setAdapter(adapter);
			new Handler().postDelayed(new PrivateLetterDeferredScrollTask(
					PrivateLetterDetailsActivity.this), 10);

		} else {
			// Selects a position past the last item so the list lands on the newly appended
			// letter.
			adapter.setLettersAndSelect(letters, letters.size()+1);
		}

		if (bitmap != null)
			bitmap.recycle();

		sendButton.setVisibility(View.GONE);
		voiceButton.setVisibility(View.VISIBLE);

		faceLayout.hidePanels();
		hideKeyboard();
	}

	/**
	 * Mirrors onTextSent for voice letters, then resets the recorder fields. recordSeconds still
	 * holds the recorded length at this point.
	 */
	private void onVoiceSent() {
		Date now = new Date();
		PrivateLetter pl = new PrivateLetter();
		pl.setUser(chatUser);
		pl.setPri_type(2);
		pl.setPrivateID(privateId);
		pl.setPrivate_time(dateFormat.format(now));

		Intent intent = new Intent("private_letter");
		intent.putExtra("privateletter", JSON.toJSONString(pl));
		sendBroadcast(intent);

		currentLetter.setUser(AppState.currentUser);
		currentLetter.setContent(voiceUrl);
		currentLetter.setPri_type(2);
		currentLetter.setPrivate_time(dateFormat.format(now));
		currentLetter.setLength(String.valueOf((int) recordSeconds));
		letters.add(currentLetter);

		currentLetter = null;
		messageEdit.setText("");
		if (adapter == null) {
			adapter = new PrivateLetterAdapter(DisplayUtil.getInstance()
					.getScreenWidth(this), letters, audioPath, this, this,
					imageLoader, listView);
			listView.setAdapter(adapter);
			new Handler().postDelayed(new PrivateLetterDeferredScrollAltTask(
					PrivateLetterDetailsActivity.this), 10);

		} else {
			adapter.setLettersAndSelect(letters, letters.size() + 1);
		}

		faceLayout.hidePanels();
		resetRecordState();
		hideKeyboard();
	}

	/**
	 * Fetches nothing. It only stops the indicator, opens the keyboard and scrolls to the newest
	 * letter after 500 ms.
	 */
	@Override
	public void onRefresh() {
		stopRefreshing();
		openKeyboardDelayed(messageEdit);
		postScrollToEnd(500);
	}

	/**
	 * When offline, only the indicators are stopped. Otherwise the current pageIndex is requested
	 * without a loading dialog, and the reply is prepended in onDataUpdated.
	 */
	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
			if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
				hideLoading();
				stopRefreshing();	
			}else {		
				listView.stopLoadMore();
				requestDetail(pageIndex, false,"private_detail_refresh");	
		}
		
	}
	/**
	 * Stops both list indicators and schedules PrivateLetterDetailsRefresher 500 ms later on the
	 * main thread.
	 */
	private void stopRefreshing() {
		listView.stopRefresh();

		new Handler().postDelayed(new PrivateLetterDetailsRefresher(PrivateLetterDetailsActivity.this), 500);

		listView.stopLoadMore();
	}

	public void stopPlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Acts only while recording, so repeated stop messages from RecordTask are harmless.
	 */
	private void stopRecording() {
		if (recordState == STATE_RECORDING) {
			recordState = STATE_STOPPED;
			if (recorder != null) {
				recorder.stop();
			}
		}
	}

	/**
	 * The "path" entry carries the upload response text, not a file path. An empty value or the
	 * literal "error" counts as failure.
	 */
	class UploadHandler extends Handler {
		public UploadHandler() {
		};

		public UploadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String response = bundle.getString("path");

			if (TextUtils.isEmpty(response) || response.equals("error")) {
				PrivateLetterDetailsActivity.this
						.showToast(R.string.send_audio_fail);

				return;
			}
			Result result = JSON.parseObject(response, Result.class);
			if (result != null && result.getSuccess()) {
				// The uploaded voice URL is read from the response's post_voice field and then
				// sent as a voice letter without a loading dialog.
				FansLetter fansletter = JSON.parseObject(result.getDatas(),
						FansLetter.class);
				PrivateLetterDetailsActivity.this.voiceUrl = fansletter
						.getPost_voice();
				PrivateLetterDetailsActivity.this
						.sendVoiceMessage(Boolean.valueOf(false));

			} else {
				PrivateLetterDetailsActivity.this
						.showToast(R.string.send_audio_fail);
			}
		}
	}

	/**
	 * Recordings of minRecordTime seconds or less are dropped with no message. Otherwise the
	 * upload runs inside run() and its response goes to uploadHandler.
	 */
	class VoiceUploadTask implements Runnable {
		@Override
		public void run() {
			if (recordSeconds > minRecordTime) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(
						"path",
						ImagePicker.getInstance(
								PrivateLetterDetailsActivity.this).uploadFromPath(
								filePath, "voice",
								"/api/upload_voice"));
				msg.setData(bundle);
				uploadHandler.sendMessage(msg);
			}
		}
	}

	// 计时器
	class TimerHandler extends Handler {
		public TimerHandler() {
		};

		public TimerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				audioTimeText.setText(getString(R.string.audioing_time,
						(int) recordSeconds));
				break;
			case 0:
				stopRecording();
				break;
			default:
				break;
			}
		}
	}

	UploadHandler uploadHandler;

	// 录音界面和定时器
	class RecordTask implements Runnable {
		public void run() {
			try {
				recordSeconds = 0;
				while (recordState == STATE_RECORDING) {
					if (recordSeconds >= maxRecordTime
							&& maxRecordTime != 0) {
						timerHandler.sendEmptyMessage(0); 
					} else {
						Thread.sleep(200);
						recordSeconds += 0.2;
						Message msgMessage = new Message();
						msgMessage.obj = (int) recordSeconds;
						msgMessage.what = 1;
						timerHandler.sendMessage(msgMessage);
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only stores the slider values; the voice change is applied when the touch ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_tempo_change:
			this.tempoProgress = progress;
			break;
		case R.id.sb_tones:
			this.tonesProgress = progress;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Applies both offsets to the recorded file named fileIndex + fileSuffix. For example, tones
	 * 15 and tempo 70 give a pitch offset of 3 and a tempo offset of -10.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (recorder != null) {
			recorder.changeVoice(fileIndex + fileSuffix, tonesProgress - 12, Float
					.valueOf(String.valueOf(tempoProgress))
					- Float.valueOf("80"));
		}
	}

	/**
	 * The view and the popup are built once and reused. The time text is reset to 0 on each show
	 * so a previous recording's time is not displayed.
	 */
	final void showAudioDialog() {
		if (audioDialogView == null) {
			audioDialogView = View.inflate(this, R.layout.audio_dialog, null);
			audioTimeText = (TextView) audioDialogView
					.findViewById(R.id.tv_audio_time);
		}
		audioTimeText.setText(getString(R.string.audioing_time, 0));

		if (audioPopupWindow == null) {
			audioPopupWindow = new PopupWindow(this);
			audioPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			audioPopupWindow.setHeight(dialogHeight);
			audioPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			audioPopupWindow.setFocusable(true);
			audioPopupWindow.setOutsideTouchable(true);
		}
		audioPopupWindow.setContentView(audioDialogView);
		audioPopupWindow.showAtLocation(btnRight, Gravity.TOP, 0, 0);
		audioPopupWindow.update();

	}

	/**
	 * Drops the recorder and clears the path and suffix. recordState is left unchanged here.
	 */
	final void resetRecordState() {
		recorder = null;
		recordPath = "";
		fileSuffix = "";
	}
	/**
	 * The menu view is inflated once. Its report and delete rows are handled in onClick, and its
	 * cancel row dismisses the popup.
	 */
	private void showDeleteMenu() {
		if (deleteView == null) {

			deleteView = View.inflate(this, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) deleteView
					.findViewById(R.id.ll_delete_popup);
			deleteCancelLayout = (LinearLayout) deleteView
					.findViewById(R.id.ll_delete_cancle);

			attentionLayout = (LinearLayout) deleteView
					.findViewById(R.id.ll_attention);
			attentionLayout.setVisibility(View.VISIBLE);
			((TextView) deleteView.findViewById(R.id.tv_attention))
			.setText(R.string.comment_report);
			((TextView) deleteView.findViewById(R.id.tv_code))
			.setText(R.string.dele_personal_letter);
			
			attentionLayout.setOnClickListener(this);
			deleteXunLayout = (LinearLayout) deleteView
					.findViewById(R.id.ll_delete_xun);

			deleteXunLayout.setOnClickListener(this);

			deleteCancelLayout
					.setOnClickListener(new PrivateLetterDialogDismissListener(this));
		}

		// The animations are replayed on every show, not only on the first.
		deleteView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (deletePopupWindow == null) {
			deletePopupWindow = new PopupWindow(this);
			deletePopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			deletePopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			deletePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			deletePopupWindow.setFocusable(true);
			deletePopupWindow.setOutsideTouchable(true);
		}

		deletePopupWindow.setContentView(deleteView);

		deletePopupWindow.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		deletePopupWindow.update();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key first closes an open face or voice panel, and only leaves the screen when
		// hidePanels reports that nothing was open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (faceLayout.hidePanels())
				return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Does nothing when there is no network. Otherwise it removes the first letter with a matching
	 * list id from the screen before asking the server to delete it. Every letter's list id must
	 * be non-null for the comparison.
	 */
	public void deleteLetter(PrivateLetter letter) {
		if (!NetworkUtil.getInstance().checkNetwork(this)) {
			return;
		} else {
			for (int i = 0; i < letters.size(); i++) {
				if (letters.get(i).getListID().equals(letter.getListID()))
				{
					letters.remove(i);
					adapter.setLetters(letters);
					break;
				}
			}
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setPri_id(letter.getPrivateID());
			param.setListID(letter.getListID());
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userinfo",
					CommonHelper.getInstance().getUserInfo(this));
			parameters.put("datas", param);
			parameters.put("metos", "delete_set");

			postJsonChecked("/personal/delete_set", parameters);
		}
	}
}
