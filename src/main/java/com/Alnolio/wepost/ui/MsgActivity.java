/*
 * Shows the user's notice messages in a paged list and keeps them in sync with the server and with
 * other screens. `initViews` first fills the list from the cached JSON string when there are no
 * unread messages, then schedules a delayed refresh; otherwise it schedules a forced refresh.
 * Every server call goes through `postJson` with a "metos" tag, and `onDataUpdated` branches on
 * the tag echoed back in the `Result` to refresh, append, follow or delete. `lastTime` is the
 * paging cursor shared by `requestMessages` and the response handler. `selectedPosition` links a
 * delete request to the row removed when its response arrives. `MessageReceiver` reacts to
 * attention changes, push notices and the "msg" scroll request.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PushMsgAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	PtrListView ptrListView;

	private PushMsgAdapter adapter;
	/**
	 * List owned by the adapter; it is cleared and refilled in place with clear/addAll rather than
	 * reassigned, so the adapter and this activity keep sharing one list.
	 */
	private List<PushMsg> messages = new ArrayList<PushMsg>();
	/**
	 * Most recently parsed page; onLoadMore checks its size to decide whether another page may
	 * exist.
	 */
	private List<PushMsg> tempMessages = new ArrayList<PushMsg>();
	private ImageLoader imageLoader4 = ImageLoader.getInstance();
	/**
	 * Row index recorded by followUser and deleteMessage; the set_delnotice response removes the
	 * row at this index.
	 */
	private int selectedPosition;
	private int screenWidth;
	private TextView emptyView;
	private MessageReceiver receiver = null;
	/**
	 * Cursor sent as atime: "0" asks for the newest page, and after each non-empty load it holds
	 * the time of the last loaded message.
	 */
	private String lastTime = "0";
	/**
	 * Only read in the receiver, where it gates automatic refresh on push broadcasts.
	 */
	private Boolean autoRefreshEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_main);
		loadCurrentUser();
		screenWidth = DisplayUtil
				.getInstance().getScreenWidth(this);

		initViews();
		// receiver for attention, push and message broadcasts
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("peronal_attention_refresh");
		filter.addAction("push_message");
		filter.addAction("msg");

		// Registered after initViews because the receiver touches listView and adapter, which must
		// exist before any broadcast arrives.
		CommonHelper.getInstance().registerReceiver(this, receiver, filter);

	}

	private void initViews() {
		// header
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.tv_message).toUpperCase());

		listView = (XListView) findViewById(R.id.lv_push);
		// The XListView's own pull-to-refresh is turned off; pull-to-refresh comes from the
		// PtrListView frame, whose listener is this activity's onRefresh.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setVisibility(View.VISIBLE);

		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		emptyView = (TextView) findViewById(R.id.tv_no_msg_data);

		adapter = new PushMsgAdapter(messages,
				screenWidth, this, this, imageLoader4);
		listView.setAdapter(adapter);

		String responseStr = MyApplication.getInstance()
				.getPreferenceStore().getMsg();

		// The cache is used only when it is non-empty and no unread messages are counted;
		// otherwise the cached copy would be stale, so a forced refresh is scheduled instead.
		if (!TextUtils.isEmpty(responseStr)
				&& MyApplication.getInstance()
						.getPreferenceStore().getNewMsgCount() == 0) {
			tempMessages = JSON.parseArray(responseStr,
					PushMsg.class);

			if (tempMessages.size() != 0) {
				messages.clear();
				messages.addAll(tempMessages);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setData(messages);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// Runs MsgRefreshRunnable after 500 ms on this thread's looper, after the cached rows
			// are already visible.
			new Handler().postDelayed(
					new  MsgRefreshRunnable(this),
					500);
		} else {
			new Handler().postDelayed(
					new  MsgForcedRefreshRunnable(this),
					500);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Builds the list request: token, user ID, user_type "0" and the current lastTime cursor. The
	 * method tag comes back in the response and selects the branch in onDataUpdated.
	 */
	void requestMessages(final Boolean showTip, String method) {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser
				.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setUser_type("0");
		param.setAtime(lastTime);

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper
				.getInstance().getUserInfo(this));

		paramsMap.put("datas", param);
		paramsMap.put("metos", method);

		postJson("/user/message", paramsMap, showTip);
	}

	/**
	 * Does nothing when offline or when position is outside the list. Fan values 1 or 3 send type
	 * "2", values 0 or 2 send type "1", and any other value leaves the type unset.
	 */
	public void followUser(int position) {
		if (NetworkUtil.getInstance()
				.isNetworkAvailable(this)) {
			if (messages == null || position >= messages.size()) {
				return;
			}

			PushMsg data = messages.get(position);
			this.selectedPosition = position;

			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser
					.getAuth_token());
			wpUser.setFriend_ID(data.getFrom_id());
			wpUser.setUser_ID(AppState.currentUser
					.getUser_ID());

			if (data.getFan() == 1 || data.getFan() == 3) {
				wpUser.setType("2");
			} else if (data.getFan() == 0 || data.getFan() == 2) {
				wpUser.setType("1");
			}

			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userinfo", CommonHelper
					.getInstance().getUserInfo(this));
			paramsMap.put("datas", wpUser);
			paramsMap.put("metos", "set_following");
			postJson("/api/following",
					paramsMap, false);
			// The row is flipped locally right after posting, without waiting for the reply; the
			// set_following response then applies the server's status through updateFollowStatus.
			toggleFollowStatus(position);
		}
	}

	/**
	 * A fan value of 1 or 3 becomes 2, and every other value becomes 1; for example, 0 becomes 1.
	 */
	private void toggleFollowStatus(int position) {
		if (messages.get(position).getFan() == 1
				|| messages.get(position).getFan() == 3) {
			messages.get(position).setFan(2);
		} else {
			messages.get(position).setFan(1);
		}
		adapter.setData(messages);
	}

	/**
	 * Unlike followUser, this has no range or network check. The row stays visible until the
	 * set_delnotice response removes it at selectedPosition.
	 */
	public void deleteMessage(int position) {
		PushMsg msg = messages.get(position);
		this.selectedPosition = position;

		WP_User wpUser = new WP_User();
		wpUser.setAuth_token(AppState.currentUser
				.getAuth_token());
		wpUser.setUser_ID(AppState.currentUser.getUser_ID());
		wpUser.setId(msg.getId());

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper
				.getInstance().getUserInfo(this));

		paramsMap.put("datas", wpUser);
		paramsMap.put("metos", "set_delnotice");

		postJson("/set/delnotice",
				paramsMap, false);

	}

	@Override
	public void onDataUpdated(String json) {

		super.onDataUpdated(json);
		// Responses arriving while the activity is finishing are ignored. Otherwise the refresh
		// and load indicators are stopped first, whatever the outcome.
		if (!isFinishing()) {
			stopRefreshing();

			if (!CommonHelper.getInstance()
					.isSuccessResponse(json)) {
				showCustomToast();
			} else {
				Result r = JSON
						.parseObject(json, Result.class);
				if (r != null) {
					if (r.getMetos() != null && r.getSuccess()) {
						if (r.getMetos().equals(
								"user_message_refresh")) {
							// A refresh clears the unread count, tells other screens through
							// new_msg_readed, and replaces the whole list.
							MyApplication.getInstance()
									.getPreferenceStore()
									.setNewMsgCount(0,
											AppState.currentUser.getUser_ID());
							sendBroadcast(new Intent("new_msg_readed"));
							tempMessages = JSON.parseArray(
									r.getDatas(), PushMsg.class);

							if (tempMessages != null
									&& tempMessages.size() != 0) {
								messages.clear();
								messages.addAll(tempMessages);
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								adapter.setData(messages);
								// Example: if the refresh returns three messages, lastTime becomes
								// the third one's time and the next load-more sends it as atime.
								lastTime = messages.get(messages.size() - 1)
										.getTime();
							} else {
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							// The raw datas string is cached so that the next initViews can show
							// it before contacting the server.
							MyApplication
									.getInstance()
									.getPreferenceStore()
									.setMsg(
											r.getDatas());
						} else if (r.getMetos().equals(
								"user_message_loadmore")) {
							tempMessages = JSON.parseArray(
									r.getDatas(), PushMsg.class);
							// A null parse result is replaced by an empty list before this addAll.
							if (tempMessages == null) {
								tempMessages = new ArrayList<PushMsg>();
							}
							messages.addAll(tempMessages);
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.setData(messages);
							// The cursor moves only when the page is non-empty. An empty page
							// leaves tempMessages empty, which makes onLoadMore stop requesting.
							if (tempMessages != null
									&& tempMessages.size() > 0) {
								lastTime = messages.get(messages.size() - 1)
										.getTime();
							}
						} else if (r.getMetos() != null
								&& r.getMetos().equals("set_following")) {
							if (!TextUtils.isEmpty(r.getDatas())
									&& !r.getDatas().equals("[]")) {
								WP_User user = JSON.parseObject(
										r.getDatas(), WP_User.class);
								updateFollowStatus(user);
							}
						} else if (r.getMetos().equals(
								"set_delnotice")) {
							// Removes whichever row was selected last; if another follow or delete
							// ran before this response arrived, that later index is used.
							messages.remove(selectedPosition);
							if (messages.size() != 0) {
								adapter.setData(messages);
							} else {
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}
					} else {
						// A failed set_following response still applies the status it carries, so
						// the optimistic toggle from followUser can be corrected.
						if (r.getMetos() != null
								&& r.getMetos().equals("set_following")) {
							if (!TextUtils.isEmpty(r.getDatas())
									&& !r.getDatas().equals("[]")) {
								WP_User user = JSON.parseObject(
										r.getDatas(), WP_User.class);
								updateFollowStatus(user);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies a server-confirmed follow status to the list. The broadcast is sent for any non-null
	 * user, even when no row needed a change.
	 */
	private void updateFollowStatus(WP_User wpUser) {

		if (messages == null || wpUser == null) {
			return;
		}
		for (int i = 0; i < messages.size(); i++) {
			// Only the first row whose sender ID matches and whose status differs is updated.
			if (TextUtils.equals(messages
					.get(i)
					.getFrom_id(), wpUser
							.getFriend_ID())
					&& messages.get(i).getFan() != wpUser.getStatus()) {
				messages.get(i).setFan(wpUser.getStatus());
				adapter.setData(messages);
				break;
			}
		}

		if (wpUser != null) {
			// notify other screens of the new attention status
			Intent intent = new Intent("peronal_attention_refresh");
			intent.putExtra("userid", wpUser.getFriend_ID());
			intent.putExtra("attStatus", wpUser.getStatus());
			sendBroadcast(intent);

		}
	}

	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		// Same finishing guard as onDataUpdated: indicators stop and a toast is shown.
		if (!isFinishing()) {
			stopRefreshing();
			showCustomToast();
		}
	}

	/**
	 * Stops any load-more first. When offline it only closes the indicators; otherwise it resets
	 * the cursor to "0" so the newest page replaces the list.
	 */
	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		if (!NetworkUtil.getInstance().isNetworkAvailable(
				this)) {
			hideLoading();
			stopRefreshing();
		} else {
			lastTime = "0";
			requestMessages(false, "user_message_refresh");
		}
	}

	@Override
	public void onLoadMore() {

		listView.stopRefresh();
		ptrListView.refreshComplete();

		// Example: if the last load-more returned an empty array, tempMessages has size 0 and no
		// further request is made.
		if (tempMessages.size() != 0) {
			if (!NetworkUtil.getInstance().isNetworkAvailable(
					this)) {
				hideLoading();
				stopRefreshing();
			} else {
				requestMessages(false,
						"user_message_loadmore");
			}
		} else {
			stopRefreshing();
		}
	}

	/**
	 * do stop refreshing.
	 * */
	private void stopRefreshing() {
		// The list's indicators stop immediately, while the frame's refresh completion is left to
		// MsgListRefreshRunnable after 500 ms.
		listView.stopRefresh();
		new Handler().postDelayed(
				new  MsgListRefreshRunnable(this),
				500);
		listView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * receiver for message, attention and push broadcasts.
	 * */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The "msg" broadcast only scrolls the list back to its first row.
			if (action.equals("msg")) {
				listView.setSelection(0);
			} else if (!AppState.resumedActivityName.equals(getLocalClassName())
					&& action.equals("peronal_attention_refresh")) {
				// Attention changes from other screens are applied only when this activity is not
				// the resumed one, and a status of 0 is ignored. Unlike updateFollowStatus, every
				// row from that sender is updated.
				String userID = intent.getStringExtra("userid");
				int att = intent.getIntExtra("attStatus", 0);
				if (att != 0) {
					if (messages == null) {
						return;
					}
					int msgSize = messages.size();
					for (int i = 0; i < msgSize; i++) {
						if (messages
								.get(i)
								.getFrom_id()
								.equals(userID)) {
							messages.get(i).setFan(att);
							adapter.setData(messages);
						}
					}

					adapter.setData(messages);
				}
			} else if (action.equals("push_message")) {
				// A push triggers a full refresh with a progress tip, but only if unread messages
				// are counted and auto refresh is enabled.
				if (MyApplication.getInstance()
						.getPreferenceStore()
						.getNewMsgCount() > 0 && autoRefreshEnabled) {
					lastTime = "0";
					requestMessages(true, "user_message_refresh");
				}
			}
		}

	}

}
