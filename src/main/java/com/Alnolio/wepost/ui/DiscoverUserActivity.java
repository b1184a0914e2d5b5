/*
 * Lists suggested users page by page from "/api/found_users" and lets the user follow or unfollow
 * them. Pull-to-refresh and load-more both call requestUsers with a metos tag. onDataUpdated uses
 * the echoed tag to either restart or extend the list, and advances page after each batch.
 * Following is optimistic: toggleFollow posts the change and flips the local status at once, then
 * the "set_following" reply applies the server's status and rebroadcasts it on
 * "peronal_attention_refresh". AttentionStatusReceiver listens on that same action, so follow
 * changes made elsewhere reach this list.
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
import android.widget.RelativeLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SearchDefault;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.SearchUserAdapter;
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

public class DiscoverUserActivity extends BaseActivity implements
		XListView.IXListViewListener{

	PtrListView ptrListView;
	
	private XListView listView;

	private SearchUserAdapter adapter;

	/**
	 * Shared with the adapter and pushed again through adapter.setData after every change.
	 */
	private List<SearchDefault> users = new ArrayList<SearchDefault>();

	/**
	 * Next page to request. After a refresh it holds 2, so the first load-more asks for page 2.
	 */
	int page = 1;
	private AttentionStatusReceiver attentionReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_user);
		
		// Registered in onCreate and unregistered in onDestroy, so it stays live while the
		// activity is paused or stopped.
		attentionReceiver = new AttentionStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(this, attentionReceiver, intentFilter);
		
		initView();
		Handler handler = new Handler();
		// Delayed by 100 ms, so the runnable starts after onCreate has returned and the list and
		// adapter from initView are in place.
		handler.postDelayed(new DiscoverDelayedInitRunnable(this), 100);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.discover_user).toUpperCase());
	}

	private void initView() {
		initTitleBar();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ry_title);
		ptrListView = (PtrListView) findViewById(R.id.pl_frame);

		listView = (XListView) findViewById(R.id.lv_user_post);
		listView.setPullLoadEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFooterOffset(DisplayUtil.getInstance().dpToPx(this, 48f));
		listView.initFooter();

		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		adapter = new SearchUserAdapter(this, this, users, ImageLoader.getInstance());
		listView.setAdapter(adapter);
	}

	void requestUsers(String type, int currentPage, boolean isLoading) {
		Param searchParam = new Param();
		searchParam.setUser_ID(AppState.currentUser.getUser_ID());
		searchParam.setAuth_token(AppState.currentUser.getAuth_token());
		searchParam.setPage(currentPage);

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		paramsMap.put("datas", searchParam);
		paramsMap.put("metos", type);
		postJson("/api/found_users", paramsMap, isLoading);
	}

	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		if (!isFinishing()) {
			hideLoading();
			if (!CommonHelper.getInstance().isSuccessResponse(result)) {
				showCustomToast();
			} else {
				Result wepostResult = JSON.parseObject(result, Result.class);
				if (wepostResult == null || wepostResult.getMetos() == null) {
					return;
				}
				if (wepostResult.getSuccess()) {
					if (!TextUtils.isEmpty(wepostResult.getDatas())) {
						if (wepostResult.getMetos().equals(
								"found_users_refresh")
								|| wepostResult.getMetos().equals(
										"found_users_loadmore")) {
							// Worked order: a refresh reply clears users, sets page to 1, adds the
							// batch, and page++ makes it 2. A load-more reply for page 2 then
							// appends and moves page to 3.
							List<SearchDefault> users_new = JSON.parseArray(
									wepostResult.getDatas(),
									SearchDefault.class);
							if (wepostResult.getMetos().equals(
									"found_users_refresh")) {
								users.clear();
								page = 1;
							}
							users.addAll(users_new);
							page++;
							adapter.setData(users);
							onLoadComplete();
						} else if (wepostResult.getMetos().equals(
								"set_following")) {
							// The reply carries the server's follow status, which may overwrite
							// the status toggleStatus set optimistically.
							updateFollowStatus(JSON.parseObject(
									wepostResult.getDatas(), WP_User.class));
						}
					}
				}
			}
		}
	}

	private void onLoadComplete() {
		listView.stopRefresh();

		Handler handler = new Handler();
		// Both stopRefresh and stopLoadMore run, so one call ends whichever gesture started the
		// load; the posted runnable follows 400 ms later.
		handler.postDelayed(new DiscoverLoadDoneRunnable(this), 400);
		listView.stopLoadMore();
	}

	/**
	 * 切换关注
	 * 
	 * @param pos
	 */
	public void toggleFollow(int pos) {
		// Offline taps and indexes past the end of users return silently and send no request.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			return;
		}

		if (users == null || pos >= users.size()) {
			return;
		}

		WP_User postModel = new WP_User();
		postModel.setAuth_token(AppState.currentUser.getAuth_token());
		postModel.setUser_ID(AppState.currentUser.getUser_ID());
		postModel.setFriend_ID(users.get(pos).getUser_ID());
		// Status 1 or 3 counts as followed and sends type "2"; any other status sends type "1".
		if (users.get(pos).getStatus() == 1
				|| users.get(pos).getStatus() == 3) {
			// 取消关注
			postModel.setType("2");
		} else {
			// 关注
			postModel.setType("1");
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		paramsMap.put("datas", postModel);
		paramsMap.put("metos", "set_following");
		postJson("/api/following", paramsMap, false);

		// The local status flips right after posting, so the change shows before the reply; if no
		// reply arrives, the screen keeps the guessed status.
		toggleStatus(pos);
	}

	private void updateFollowStatus(WP_User postModel) {
		if (users == null || postModel == null) {
			return;
		}
		for (int i = 0; i < users.size(); i++) {
			// Only the first matching user whose status differs is updated, yet the broadcast
			// below goes out even when nothing changed.
			if (users.get(i).getUser_ID().equals(postModel.getFriend_ID())
					&& postModel.getStatus() != users.get(i).getStatus()) {
				users.get(i).setStatus(postModel.getStatus());
				adapter.setData(users);
				break;
			}
		}

		// This activity's own receiver also gets this broadcast, but it skips it while this screen
		// is the resumed one.
		final Intent intent = new Intent("peronal_attention_refresh");
		intent.putExtra("userid", postModel.getFriend_ID());
		intent.putExtra("attStatus", postModel.getStatus());
		this.sendBroadcast(intent);
	}

	private void toggleStatus(int pos) {
		// Mirrors toggleFollow: status 1 or 3 becomes 2, anything else becomes 1. For example, 3
		// goes to 2 and 0 goes to 1.
		if (users.get(pos).getStatus() == 1
				|| users.get(pos).getStatus() == 3) {
			// 取消关注
			users.get(pos).setStatus(2);
		} else {
			// 关注
			users.get(pos).setStatus(1);
		}
		adapter.setData(users);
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

	@Override
	public void onRefresh() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			hideLoading();
			onLoadComplete();
		} else {
			listView.stopLoadMore();
			// A refresh always restarts from page 1, and onDataUpdated clears the old rows when
			// the reply comes back.
			page = 1;
			requestUsers("found_users_refresh", page, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			hideLoading();
			onLoadComplete();
		} else {
			// Ends any running pull-to-refresh so only the load-more request is pending; page is
			// sent unchanged.
			ptrListView.refreshComplete();
            listView.stopRefresh();
			requestUsers("found_users_loadmore", page, false);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(attentionReceiver);
	}

	class AttentionStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Updates are applied only while another activity is the resumed one, so changes this
			// screen already made are not applied twice.
			if (!AppState.resumedActivityName.equals(getLocalClassName())) {
				if (action.equals("peronal_attention_refresh")) {
					String userid = intent.getStringExtra("userid");
					int attStatus = intent.getIntExtra("attStatus", 0);
					if (null == users || users.size() == 0) {
						return;
					}
					// An attStatus of 0 is also the default for a missing extra, so such
					// broadcasts are ignored.
					if (attStatus == 0) {
						return;
					}
					int size = users.size();
					// Unlike updateFollowStatus, this loop updates every row with the matching
					// user ID.
					for (int i = 0; i < size; i++) {
						if (userid.equals(users.get(i).getUser_ID())) {
							users.get(i).setStatus(attStatus);
							adapter.setData(users);
						}
					}
				}
			}
		}
	}

}
