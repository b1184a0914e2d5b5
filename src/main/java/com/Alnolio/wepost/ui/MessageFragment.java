/*
 * Lists the signed-in user's messages from /user/message page by page and lets each row delete its
 * message or follow its sender. Every request goes through postRequest with a "metos" name, and
 * onRequestSuccess branches on the metos in the reply. A refresh replaces the list and marks it
 * read, a load-more appends to it, set_delnotice drops the row saved in selectedPosition, and
 * set_following brings the sender's status in line. Two fields carry paging state between calls:
 * lastTime is the atime of the next page and tempMessages is the last page received. A receiver is
 * registered in onCreateView and removed in onDestroyView.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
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

/**
 * Main's messages tab: what MsgActivity does, on the same push_msg_main layout. It lists
 * /user/message (refresh and load more), deletes and follows from the rows, refreshes on a push
 * while the tab is shown, and scrolls to the top when the tab is tapped again ("msg").
 */
public class MessageFragment extends SharePostFragment implements XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Pull-to-refresh frame around the list; pull-down refreshes reach onRefresh through it,
	 * because the list's own pull refresh is turned off below.
	 */
	PtrListView ptrListView;

	private PushMsgAdapter adapter;
	private List<PushMsg> messages = new ArrayList<PushMsg>();
	/**
	 * Holds the last page parsed from a list reply. onLoadMore asks for more only while it is
	 * non-empty. It starts empty, so a load-more before the first reply only stops the spinners.
	 */
	private List<PushMsg> tempMessages = new ArrayList<PushMsg>();
	/**
	 * Index of the row whose delete is waiting for its set_delnotice reply.
	 */
	private int selectedPosition;
	private TextView emptyView;
	private MessageReceiver receiver;
	/** Paging cursor sent as "atime", as in MsgActivity: "0" for the newest page. */
	private String lastTime = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first, before anything below reads AppState.currentUser.
		ensureUserLoaded();
		View view = inflater.inflate(R.layout.push_msg_main, container, false);
		// A tab has no Back button.
		view.findViewById(R.id.btn_left).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.tv_message).toUpperCase());

		listView = (XListView) view.findViewById(R.id.lv_push);
		// The list itself offers only load-more at the bottom; pull-down refresh comes from
		// ptrListView.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		ptrListView = (PtrListView) view.findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);
		emptyView = (TextView) view.findViewById(R.id.tv_no_msg_data);

		adapter = new PushMsgAdapter(messages, DisplayUtil.getInstance().getScreenWidth(getActivity()),
				this, getActivity(), ImageLoader.getInstance());
		listView.setAdapter(adapter);
		// Schedules MsgForcedRefreshRunnable 500 ms after the view is built, on a Handler bound to
		// the main thread that runs onCreateView.
		new Handler().postDelayed(new MsgForcedRefreshRunnable(this), 500);

		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("push_message");
		filter.addAction("msg");
		// Listens for "push_message" and "msg"; MessageReceiver tells the two apart.
		CommonHelper.getInstance().registerReceiver(getActivity(), receiver, filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView, so a rebuilt view does not leave a second
		// receiver behind.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called on both hide and show; refreshNewMessages checks isHidden itself, so only showing
		// the tab can start a request.
		refreshNewMessages();
	}

	/** A refresh marks the list read, so it runs only while the tab is shown. */
	private void refreshNewMessages() {
		// Nothing is requested while the stored new-message count is zero.
		if (!isHidden() && MyApplication.getInstance().getPreferenceStore().getNewMsgCount() > 0) {
			// Resetting the cursor asks for the newest page, which the refresh branch puts in
			// place of the whole list.
			lastTime = "0";
			requestMessages(true, "user_message_refresh");
		}
	}

	/**
	 * onRequestSuccess routes the reply by its metos, so method must be "user_message_refresh" or
	 * "user_message_loadmore". lastTime must already hold the wanted cursor.
	 */
	void requestMessages(Boolean showTip, String method) {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setUser_type("0");
		param.setAtime(lastTime);

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		paramsMap.put("datas", param);
		paramsMap.put("metos", method);
		postRequest("/user/message", paramsMap, showTip);
	}

	public void followUser(int position) {
		// Returns quietly when offline or when the list no longer has a row at that index.
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity()) || position >= messages.size()) {
			return;
		}
		PushMsg data = messages.get(position);
		WP_User wpUser = new WP_User();
		wpUser.setAuth_token(AppState.currentUser.getAuth_token());
		wpUser.setFriend_ID(data.getFrom_id());
		wpUser.setUser_ID(AppState.currentUser.getUser_ID());
		// As in MsgActivity: fan 1 or 3 unfollows (type "2") and becomes 2; otherwise follow.
		boolean unfollow = data.getFan() == 1 || data.getFan() == 3;
		wpUser.setType(unfollow ? "2" : "1");

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		paramsMap.put("datas", wpUser);
		paramsMap.put("metos", "set_following");
		postRequest("/api/following", paramsMap, false);
		// The row flips at once, before the reply arrives. If the server's status differs, the
		// set_following reply then writes it over the row through updateFollowStatus.
		data.setFan(unfollow ? 2 : 1);
		adapter.setData(messages);
	}

	public void deleteMessage(int position) {
		// The set_delnotice reply removes the row at this index.
		this.selectedPosition = position;
		WP_User wpUser = new WP_User();
		wpUser.setAuth_token(AppState.currentUser.getAuth_token());
		wpUser.setUser_ID(AppState.currentUser.getUser_ID());
		wpUser.setId(messages.get(position).getId());

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		paramsMap.put("datas", wpUser);
		paramsMap.put("metos", "set_delnotice");
		postRequest("/set/delnotice", paramsMap, false);
	}

	@Override
	public void onRequestSuccess(String json) {
		super.onRequestSuccess(json);
		// A reply can arrive after the fragment is detached; getActivity() is then null and the
		// views are gone, so nothing is touched.
		if (!isAdded()) {
			return;
		}
		// Spinners stop on every reply, good or bad, before the reply is read.
		stopRefreshing();
		if (!CommonHelper.getInstance().isSuccessResponse(json)) {
			showCustomToast();
			return;
		}
		Result r = JSON.parseObject(json, Result.class);
		if (r == null || r.getMetos() == null) {
			return;
		}
		String metos = r.getMetos();
		if (metos.equals("set_following")) {
			// Handled even when success is false, so the server's status still updates the row.
			if (!TextUtils.isEmpty(r.getDatas()) && !r.getDatas().equals("[]")) {
				updateFollowStatus(JSON.parseObject(r.getDatas(), WP_User.class));
			}
		} else if (!r.getSuccess()) {
			return;
		} else if (metos.equals("user_message_refresh") || metos.equals("user_message_loadmore")) {
			// Kept in the field so onLoadMore can tell whether this page came back empty.
			tempMessages = JSON.parseArray(r.getDatas(), PushMsg.class);
			if (metos.equals("user_message_refresh")) {
				// Only a refresh zeroes the stored count, announces "new_msg_readed" and drops the
				// old rows; a load-more keeps them and appends.
				MyApplication.getInstance().getPreferenceStore().setNewMsgCount(0, AppState.currentUser.getUser_ID());
				getActivity().sendBroadcast(new Intent("new_msg_readed"));
				messages.clear();
			}
			if (tempMessages != null && tempMessages.size() != 0) {
				messages.addAll(tempMessages);
				// The cursor moves to the time of the last row. For example, after rows timed A,
				// B, C the next load-more sends atime C. An empty or null page leaves the cursor
				// unchanged.
				lastTime = messages.get(messages.size() - 1).getTime();
			}
			showMessages();
		} else if (metos.equals("set_delnotice")) {
			// Removes by the index saved in deleteMessage, not by message id.
			messages.remove(selectedPosition);
			showMessages();
		}
	}

	private void showMessages() {
		// Exactly one of the empty text and the list is visible.
		emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.setData(messages);
	}

	private void updateFollowStatus(WP_User wpUser) {
		for (PushMsg msg : messages) {
			// Only the first row from that sender whose fan value differs is changed; the loop
			// stops there.
			if (TextUtils.equals(msg.getFrom_id(), wpUser.getFriend_ID()) && msg.getFan() != wpUser.getStatus()) {
				msg.setFan(wpUser.getStatus());
				adapter.setData(messages);
				break;
			}
		}
		// notify other screens of the new attention status
		Intent intent = new Intent("peronal_attention_refresh");
		intent.putExtra("userid", wpUser.getFriend_ID());
		intent.putExtra("attStatus", wpUser.getStatus());
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onRequestFailure(String error) {
		super.onRequestFailure(error);
		// Same detach check as in onRequestSuccess.
		if (isAdded()) {
			stopRefreshing();
			showCustomToast();
		}
	}

	@Override
	public void onRefresh() {
		// Ends any load-more spinner first, since a refresh replaces the list anyway.
		listView.stopLoadMore();
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			// Offline: the loading dialog and spinners are cleared and no request is sent.
			dismissLoadingDialog();
			stopRefreshing();
		} else {
			lastTime = "0";
			requestMessages(false, "user_message_refresh");
		}
	}

	@Override
	public void onLoadMore() {
		// Mirrors onRefresh: the header and the pull frame stop before the footer does its work.
		listView.stopRefresh();
		ptrListView.refreshComplete();
		// No more pages are asked for once a page came back empty.
		if (tempMessages == null || tempMessages.size() == 0
				|| !NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			stopRefreshing();
		} else {
			requestMessages(false, "user_message_loadmore");
		}
	}

	private void stopRefreshing() {
		listView.stopRefresh();
		// The list's header and footer stop at once; MsgListRefreshRunnable runs 500 ms later on
		// the main thread.
		new Handler().postDelayed(new MsgListRefreshRunnable(this), 500);
		listView.stopLoadMore();
	}

	/**
	 * A push refreshes the shown tab; tapping the shown tab again ("msg") scrolls to the top.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() is set for every intent that arrives here, because the filter matches by
			// action.
			if (intent.getAction().equals("msg")) {
				listView.setSelection(0);
			} else {
				refreshNewMessages();
			}
		}
	}
}
