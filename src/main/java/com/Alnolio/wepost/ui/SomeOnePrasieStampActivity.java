/*
 * Lists the users who praised, stamped or reprinted one post, chosen by the "type" extra, and lets
 * the current user follow or unfollow them from the list. Each request sends the post id, the
 * intent's offset and lastAtime as a paging cursor. Refresh resets the cursor to "0", and every
 * non-empty list response moves it to the last user's atime, so load-more continues after the
 * shown rows. Responses are told apart by the echoed metos: set_following updates one user's
 * status, the three refresh names replace the list, and the other refresh or loadmore names
 * append. Follow changes are applied to the list before the server answers and are broadcast with
 * the "peronal_attention_refresh" action.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PraiseStampAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SomeOnePrasieStampActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listView;
	private PraiseStampAdapter adapter;
	private List<WP_User> users = new ArrayList<WP_User>();
	private AttentionRefreshReceiver refreshReceiver = null;
	PtrListView ptrListView;
	private String postId;
	String type;
	/**
	 * Paging cursor: "0" asks for the first page; otherwise it holds the atime of the last user
	 * shown.
	 */
	private String lastAtime = "0";
	private int startOffset = 0;
	/**
	 * Read from the "flag" extra with a default of 1; it changes the endpoint only for PRAISE.
	 */
	private int listFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.someone_prasie_stamp);
		listFlag = getIntent().getIntExtra("flag", 1);
		startOffset = getIntent().getIntExtra("offset", 0);
		//动态注册关注状态变化的广播
		refreshReceiver = new AttentionRefreshReceiver();
		IntentFilter refreshFilter = new IntentFilter();
		// This action string must match the one the receiver checks and the one updateUserStatus
		// sends.
		refreshFilter.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(this, refreshReceiver, refreshFilter);
		initView();
	}

	private void initView() {
		initTitleBar();
		listView = (XListView) findViewById(R.id.attention_listview);
		// The list itself only loads more at its end; pull-to-refresh goes through ptrListView,
		// which reports to this activity.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);
		adapter = new PraiseStampAdapter(users, this, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PraiseUserClickListener(this));
		//第一次拉取列表，将lastAtime设置为0
		lastAtime = "0";
		new Handler().postDelayed(new PraiseStampRefreshRunnable(SomeOnePrasieStampActivity.this), 100);
	}
	
	@Override
	public void initTitleBar(){
		super.initTitleBar();
		// Needs the "type" and "PostID" extras; a type other than the three below leaves the title
		// unchanged and makes requestList and both paging callbacks send nothing.
		type = getIntent().getExtras().getString("type");
		postId = getIntent().getExtras().getString("PostID");
		if (type.equals("PRAISE")) {
			titleText.setText(getString(R.string.anyone_praise).toUpperCase());
		} else if (type.equals("STAMP")) {
			titleText.setText(getString(R.string.anyone_stamp).toUpperCase());
		} else if (type.equals("REPRINT")) {
			titleText.setText(getString(R.string.retweeted_people).toUpperCase());
		}
		((RelativeLayout)findViewById(R.id.ry_title)).setBackgroundResource(R.drawable.select_statu_up_shape);
		btnRight.setVisibility(View.GONE);
	}
	
	/**
	 * 按类型请求用户列表
	 */
	void requestList(Boolean showLoading, String metos) {
		WP_User requestUser = new WP_User();
		requestUser.setAuth_token(AppState.currentUser.getAuth_token());
		requestUser.setUser_ID(AppState.currentUser.getUser_ID());
		requestUser.setPost_ID(postId);
		requestUser.setAtime(lastAtime);
		requestUser.setOffset(startOffset);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(
				"userinfo",
				CommonHelper.getInstance().getUserInfo(
						SomeOnePrasieStampActivity.this));
		params.put("datas", requestUser);
		if (type.equals("PRAISE")) {
			String URL = "/api/list_like";
			// For PRAISE, listFlag 2, 3 and 4 each select their own endpoint, and any other value
			// keeps /api/list_like.
			if (listFlag == 2) {
				URL = "/business/offical_like_list";
			} else if (listFlag == 3) {
				URL = "/business/business_like_list";
			} else if (listFlag == 4) {
				URL = "/api/photo_like_list";
			}
			// The server echoes metos back, and onDataUpdated uses it to decide whether rows
			// replace or extend the list.
			params.put("metos", metos);
			postJson(URL, params, showLoading);
		} else if (type.equals("STAMP")) {
			params.put("metos", metos);
			postJson("/api/list_unlike", params, showLoading);
		} else if (type.equals("REPRINT")) {
			params.put("metos", metos);
			postJson("/api/reprint_list", params, showLoading);
		}
	}
	
	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		if (!isFinishing()) {
			finishLoading();
			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
			} else {
				Result result = JSON.parseObject(response, Result.class);
				if (result != null) {
					if (result.getSuccess()) {
						if (!TextUtils.isEmpty(result.getDatas())) {
							// A "[]" payload on set_following carries no user, so no status is
							// changed.
							if ((result.getMetos().equals("set_following"))
									&& !result.getDatas().equals("[]")) {
								WP_User tmpUser = JSON.parseObject(
										result.getDatas(), WP_User.class);
								updateUserStatus(tmpUser);
							} else if (result.getMetos().contains("refresh")
									|| result.getMetos().contains("loadmore")) {
								List<WP_User> tmpUsers = JSON.parseArray(
										result.getDatas(), WP_User.class);
								if (tmpUsers != null && tmpUsers.size() > 0) {
									// Only these three exact refresh names clear the list, and
									// every other refresh or loadmore response appends. An empty
									// page changes neither the list nor lastAtime.
									if (result.getMetos().equals(
											"list_like_refresh")
											|| result.getMetos().equals(
													"list_unlike_refresh")
											|| result.getMetos().equals(
													"reprint_list_refresh")) {
										users.clear();
										users.addAll(tmpUsers);
									} else {
										users.addAll(tmpUsers);
									}
									adapter.setUsers(users);
									if (users != null && users.size() > 0) {
										// The last row's atime becomes the cursor for the next
										// load-more request.
										lastAtime = users.get(users.size() - 1)
												.getAtime();
									}
								}
							}
						}
					} else {
						// A set_following response marked as failed still carries a user, whose
						// status is written into the list the same way.
						if (result.getMetos().equals("set_following")
								&& !TextUtils.isEmpty(result.getDatas())
								&& !result.getDatas().equals("[]")) {
							WP_User tmpUser = JSON.parseObject(result.getDatas(),
									WP_User.class);
							updateUserStatus(tmpUser);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 更新用户的关注状态
	 */
	private void updateUserStatus(WP_User tmpUser) {
		if ((users == null) || (tmpUser == null)) {
			return;
		}
		for (int i = 0; i < users.size(); i++) {
			// The response's Friend_ID is matched against each row's User_ID, and only the first
			// match whose status differs is changed and redrawn.
			if (users.get(i).getUser_ID()
					.equals(tmpUser.getFriend_ID())) {
				if (tmpUser.getStatus() != users.get(i).getStatus()) {
					users.get(i).setStatus(tmpUser.getStatus());
					adapter.setUsers(users);
					break;
				}
			}
		}
		// The broadcast lets other open screens update the same user; the receiver here ignores
		// its own action only through the resumedActivityName check.
		if (tmpUser != null) {
			Intent intent = new Intent(
					"peronal_attention_refresh");
			intent.putExtra("userid", tmpUser.getFriend_ID());
			intent.putExtra("attStatus", tmpUser.getStatus());
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		if (!isFinishing()) {
			showCustomToast();
			finishLoading();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	private void finishLoading(){
		listView.stopRefresh();
		new Handler().postDelayed(new ListRefreshRunnable(this), 500);
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Without a network only the indicators are stopped, and lastAtime keeps its value.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			lastAtime = "0";
			if (type.equals("PRAISE")) {
				requestList(false, "list_like_refresh");
			} else if (type.equals("STAMP")) {
				requestList(false, "list_unlike_refresh");
			} else if (type.equals("REPRINT")) {
				requestList(false, "reprint_list_refresh");
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Any running refresh indicator is ended first, and lastAtime is not reset, so the request
		// continues from the last row shown.
		listView.stopRefresh();
		ptrListView.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			if (type.equals("PRAISE")) {
				requestList(false, "list_like_loadmore");
			} else if (type.equals("STAMP")) {
				requestList(false, "list_unlike_loadmore");
			} else if (type.equals("REPRINT")) {
				requestList(false, "reprint_list_loadmore");
			}
		}
	}
	
	/**
	 * 更新用户关注与取消关注的广播接收器
	 *
	 */
	class AttentionRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Returns while this activity is the resumed one, whose list updateUserStatus already
			// changed, and for any other action.
			if (AppState.resumedActivityName.equals(SomeOnePrasieStampActivity.this.getLocalClassName()) || !action.equals("peronal_attention_refresh")) {
				return;
			}
			String userId = intent.getStringExtra("userid");
			int attStatus = intent.getIntExtra("attStatus", 0);
			// A missing attStatus extra reads as 0 and is ignored.
			if ((attStatus == 0) || users == null) {
				return;
			}

			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUser_ID().equals(userId)) {
					if ((attStatus != users.get(i).getStatus())) {
						users.get(i).setStatus(attStatus);
						adapter.setUsers(users);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 更改关注和取消关注
	 */
	public void toggleFollow(int position) {
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			return;
		}
		// Out-of-range positions and rows whose user id is "0" are skipped.
		if (users == null || position >= users.size()
				|| users.get(position).getUser_ID().equals("0")) {
			return;
		}
		WP_User msgUser = new WP_User();
		msgUser.setAuth_token(AppState.currentUser.getAuth_token());
		msgUser.setUser_ID(AppState.currentUser.getUser_ID());
		msgUser.setFriend_ID(users.get(position).getUser_ID());
		// Status 1 or 3 sends type "2", and any other status sends type "1"; e.g. a row at status
		// 3 sends "2".
		if ((users.get(position).getStatus() == 1)
				|| (users.get(position).getStatus() == 3)) {
			msgUser.setType("2");
		} else {
			msgUser.setType("1");
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(SomeOnePrasieStampActivity.this));
		param.put("datas", msgUser);
		param.put("metos", "set_following");
		postJson("/api/following", param, false);
		// The row changes at once, before any response; a later set_following response writes the
		// server's status over it if the two differ.
		updateStatus(position);
	}
	
	private void updateStatus(int position) {
		// Mirrors the request type: status 1 or 3 becomes 2, and anything else becomes 1.
		if ((users.get(position).getStatus() == 1)
				|| (users.get(position).getStatus() == 3)) {
			users.get(position).setStatus(2);
		} else {
			users.get(position).setStatus(1);
		}
		adapter.setUsers(users);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes without the slide animation used by the title bar's back
		// button; repeats of a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
