/*
 * Shows a paged list of official accounts and lets the user follow or unfollow them. Refresh and
 * load-more both go through loadList, which posts to /api/business_list with lastAtime as a
 * cursor. onDataUpdated then merges the reply into offUsers, the same list the adapter draws. A
 * follow tap flips the row's status at once. The server reply then sets the final status and is
 * broadcast as "public_attention", so a copy of this screen that is not in front can update the
 * matching row.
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

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.OffUserAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficialAccountsActivity extends BaseActivity implements XListView.IXListViewListener {
	private List<OffUser> offUsers = new ArrayList<OffUser>();
	private OffUserAdapter adapter;
	private XListView listView;
	PtrListView pullRefreshList;
	private AttentionReceiver attentionReceiver = null;

	/**
	 * Paging cursor sent as atime. onRefresh resets it to "0", and each list reply that leaves
	 * offUsers non-empty sets it to the atime of the last entry.
	 */
	private String lastAtime = "0";						// 请求时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_official_accounts);

		initViews();

		new Handler().postDelayed(new OfficialAccountsRefreshRunnable(this), 100);
	}

	private void initViews() {
		context = getAppContext();
		
		listView = (XListView) findViewById(R.id.lv_official_accounts);
		// The pull-to-refresh gesture is handled by the PtrListView wrapper, which reports back to
		// this activity, so the list's own header refresh is turned off.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		pullRefreshList = (PtrListView) findViewById(R.id.pl_frame);
		pullRefreshList.setHeaderPadding(0, 10, 0, 10);
		pullRefreshList.setRefreshListener(this);
		
		// The adapter is built on offUsers itself, and every later setData call passes that same
		// list back.
		adapter = new OffUserAdapter(this, offUsers, imageLoader);
		listView.setAdapter(adapter);

		initTitleBar();

		attentionReceiver = new AttentionReceiver();
		IntentFilter counterActionFilter = new IntentFilter();
		counterActionFilter.addAction("public_attention");
		CommonHelper.getInstance().registerReceiver(this, attentionReceiver, counterActionFilter);
	}

	int loadMode;

	/**
	 * 加载
	 * 
	 * @param refresh
	 * @param mode
	 */
	void loadList(Boolean refresh, int mode) {
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		// 上次信息的atime
		param.setAtime(lastAtime);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("userinfo", CommonHelper.getInstance().getUserInfo(getApplicationContext()));

		params.put("datas", param);

		// Mode 0 asks for a refresh and any other value asks for more. The metos string comes back
		// in the reply and selects the branch in onDataUpdated.
		if (mode == 0) {
			params.put("metos", "business_list_refresh");
		} else {
			params.put("metos", "business_list_loadmore");
		}
		postJson("/api/business_list", params, refresh);
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		if (isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(data) && CommonHelper.getInstance().isSuccessResponse(data)) {
			Result result = JSON.parseObject(data, Result.class);
			if (result != null && result.getMetos() != null) {
				if (result.getSuccess()) {
					// A refresh reply is applied only when datas is non-empty, so an empty refresh
					// keeps the old rows. A load-more reply is applied even when empty, which just
					// re-sets the adapter.
					if (((!TextUtils.isEmpty(result.getDatas())) && result.getMetos().equals("business_list_refresh"))
							|| result.getMetos().equals("business_list_loadmore")) {
						if (result.getMetos().equals("business_list_refresh")) {
							// Refresh replaces the list, and load-more appends to it.
							offUsers.clear();
						}
						List<OffUser> parsedUsers = JSON.parseArray(result.getDatas(), OffUser.class);
						if (parsedUsers != null) {
							offUsers.addAll(parsedUsers);
						}
						adapter.setData(offUsers);
						 // If the list is still empty, lastAtime keeps its previous value, so the
						 // next load-more sends the same cursor.
						 if(offUsers != null && offUsers.size()>0){
							 lastAtime= offUsers.get(offUsers.size()-1).getAtime();
				            }
					} else if (result.getMetos().equals("business_following")) {
						// A reply whose datas is the literal "[]" carries no user, so it is
						// skipped.
						if (result.getDatas() != null && !result.getDatas().equals("[]")) {
							WP_User wp_user = JSON.parseObject(result.getDatas(), WP_User.class);

							updateStatus(wp_user);
						}
					}
				}
			}
			// The refresh and load-more indicators stop for any reply that passed the success
			// check, even if success is false or metos matches no branch. A toast is shown only
			// for replies that fail the check.
			stopRefreshing();
		} else {
			stopRefreshing();
			showCustomToast();
		}
	}

	/**
	 * 关注后刷新
	 * 
	 * @param wp_user
	 */
	private void updateStatus(WP_User wp_user) {
		int status = wp_user.getStatus();
		for (int i = 0; i < offUsers.size(); i++) {
			// Only the first row with this id whose status differs is changed. If followUser
			// already flipped it to the same value, the list is left as is.
			if (offUsers.get(i).getId().equals(wp_user.getFriend_ID()) && status != offUsers.get(i).getStatus()) {
				offUsers.get(i).setStatus(status);
				adapter.setData(offUsers);
				break;
			}
		}
		// The broadcast goes out even when no local row changed.
		Intent intent = new Intent("public_attention");
		intent.putExtra("id", wp_user.getFriend_ID());
		intent.putExtra("status", wp_user.getStatus());
		sendBroadcast(intent);
	}

	@Override
	public void onDataError(String errorMsg) {
		super.onDataError(errorMsg);
		if (isFinishing()) {
			return;
		}
		stopRefreshing();
		showCustomToast();
	}

	public void followUser(int pos) {
		WP_User wp_user = new WP_User();
		wp_user.setAuth_token(AppState.currentUser.getAuth_token());
		wp_user.setUser_ID(AppState.currentUser.getUser_ID());
		// ID ==为 public_accounts id；
		wp_user.setFriend_ID(offUsers.get(pos).getId());
		// Sends type "2" when the row's status is 1 and "1" otherwise.
		if (offUsers.get(pos).getStatus() == 1) {
			wp_user.setType("2");
		} else {
			wp_user.setType("1");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", wp_user);
		params.put("metos", "business_following");
		
		postJson("/api/business_following", params, false);
		// The status is flipped before any reply arrives, so the button reacts at once. The
		// business_following reply later sets the final value through updateStatus.
		flipStatus(pos);
	}

	private void flipStatus(int pos) {
		// Status 1 becomes 2, and every other value, including 0, becomes 1.
		offUsers.get(pos).setStatus(offUsers.get(pos).getStatus() == 1 ? 2 : 1);
		adapter.setData(offUsers);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(attentionReceiver);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		titleText.setText(getString(R.string.public_number).toUpperCase());
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			hideLoading();
			stopRefreshing();
			return;
		}

		// Ends any running load-more, so its footer is not left spinning while the list reloads
		// from the start.
		listView.stopLoadMore();

		lastAtime = "0";
		loadMode = 0;
		loadList(false, loadMode);
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			hideLoading();
			stopRefreshing();
			return;
		}

		// Ends a running pull refresh, so both indicators are never active together.
		pullRefreshList.refreshComplete();
		listView.stopRefresh();

		loadMode = 1;
		loadList(false, loadMode);
	}

	private void stopRefreshing() {
		listView.stopRefresh();

		Handler handler = new Handler();
		handler.postDelayed(new OfficialAccountsListRefreshRunnable(this), 500);
		listView.stopLoadMore();
	}

	/**
	 * 关注刷新
	 */
	class AttentionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When this screen is the resumed one it ignores the broadcast, because updateStatus
			// has already changed its list before sending it.
			if (AppState.resumedActivityName.equals(getLocalClassName())) {

			} else {
				if (action.equals("public_attention")) {
					String id = intent.getStringExtra("id");
					// If the extra is missing, status defaults to 0. A row is then changed only if
					// its status is not already 0.
					int status = intent.getIntExtra("status", 0);
					if (offUsers != null) {
						for (int i = 0; i < offUsers.size(); i++) {
							if (offUsers.get(i).getId().equals(id) && status != offUsers.get(i).getStatus()) {
								offUsers.get(i).setStatus(status);
								adapter.setData(offUsers);
								break;
							}
						}
					}
				}
			}
		}
	}
}
