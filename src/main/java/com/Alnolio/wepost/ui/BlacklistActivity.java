/*
 * Shows the user's blacklist and sends requests to block or unblock its entries, keeping the list
 * in the shared AppState.friendList. A delayed task started in onCreate begins the loading. Both
 * the fetch (metos "forbidden_list") and the toggle (metos "do_forbidden") post JSON through
 * postJson, and both responses come back to onDataUpdated. That method tells them apart by the
 * returned metos. A fetch replaces the list. Any other successful reply is applied to the entry
 * whose index toggleForbidden stored in selectedIndex. After each change, the list is saved to the
 * preference store as JSON and the view is redrawn.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Friend;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ForbiddenListAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单页面
 * 
 */
public class BlacklistActivity extends BaseActivity {
	private ListView blacklistView;
	private TextView emptyView;
	private ForbiddenListAdapter adapter;
	/**
	 * Index of the entry last passed to toggleForbidden. The asynchronous reply has no other way
	 * to find which row it belongs to.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.blacklist);
		initViews();
		// Posted instead of run inline, so the first load starts 10 ms later, after onCreate has
		// returned and the views are set up.
		new Handler().postDelayed(new BlacklistRefreshTask(this), 10);
	}

	protected void initViews() {
		initTitleBar();
		blacklistView = (ListView) findViewById(R.id.lv_blacklist);
		emptyView = (TextView) findViewById(R.id.tv_not_found);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.blacklist).toUpperCase());
		// Removes the button's image background and lets it size to its text, so the right button
		// shows as a text "add" button.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams btnRightLayoutParams = btnRight.getLayoutParams();
		btnRightLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(btnRightLayoutParams);
		btnRight.setText(R.string.add);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			openActivity(AddBlackListActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Returning from AddBlackListActivity goes through onRestart, so the list is redrawn from
		// AppState.friendList, which that screen may have changed.
		refreshList();//如果屏蔽数据有删减，返回前列表更新
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		if (isFinishing())
			return;
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
		} else {
			Result result = JSON.parseObject(data, Result.class);
			if (result != null) {
				if (result.getSuccess()) {
					// Only a reply tagged "forbidden_list" replaces the whole list. A successful
					// reply with any other metos, including a null one, is treated as the result
					// of the last toggle.
					if (result.getMetos() != null
							&& result.getMetos().equals("forbidden_list")) {
						if (!TextUtils.isEmpty(result.getDatas())) {
							List<Friend> friendList = JSON.parseArray(result.getDatas(), Friend.class);
							AppState.friendList = friendList;
							// The raw JSON array is stored as is, so the saved copy matches what
							// was just parsed into AppState.friendList.
							MyApplication.getInstance().getPreferenceStore().setBlacklist(result.getDatas());
						}else {
							// An empty datas string means the server has no blocked users. The
							// shared list is cleared in place rather than replaced.
							AppState.friendList.clear();
						}
						refreshList();
					} else {
						applyForbiddenResult();
					}
				} else {
					showToast(R.string.get_blacklist_fail);
				}
			}
		}
	}

	@Override
	public void onDataError(String data) {
		super.onDataError(data);
		if (isFinishing())
			return;
		showCustomToast();
	}

	private void refreshList() {
		// The adapter is created once, on the first refresh. Later calls only hand it the current
		// list through setFriends.
		if (adapter == null) {
			adapter = new ForbiddenListAdapter(this, AppState.friendList,imageLoader, this,null);
			blacklistView.setAdapter(adapter);
		}
		adapter.setFriends(AppState.friendList);
		// With no entries, the list is hidden and the "not found" text is shown in its place.
		if (AppState.friendList.size() == 0) {
			blacklistView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			blacklistView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void applyForbiddenResult() {
		if (selectedIndex > AppState.friendList.size() - 1)
			return;
		// Worked example: a list of 3 where index 1 has type 1. A confirmed toggle sets its type
		// to 2 and the list keeps 3 rows. If that entry had type 2 instead, it is removed and 2
		// rows remain.
		if (AppState.friendList.get(selectedIndex).getType() == 1) {// type值等于1时，屏蔽操作后将type改为2
			AppState.friendList.get(selectedIndex).setType(2);
		} else {
			AppState.friendList.remove(selectedIndex);
		}
		MyApplication.getInstance().getPreferenceStore().setBlacklist(JSON.toJSONString(AppState.friendList));
		refreshList();
	}

	/**
	 * 拉取黑名单
	 */
	final void requestForbiddenList() {
		WP_User user = new WP_User();
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",
				CommonHelper.getInstance().getUserInfo(BlacklistActivity.this));
		params.put("datas", user);
		params.put("metos", "forbidden_list");
		postJson("/api/forbidden_list", params, true);
	}

	/**
	 * 拉黑/解除拉黑
	 */
	public void toggleForbidden(int index) {
		selectedIndex = index;// 全局便于异步提交后回调到当前选择item
		// selectedIndex is stored before this bounds check. An out-of-range index therefore still
		// becomes the remembered selection, but no request is sent for it.
		if (index > AppState.friendList.size() - 1)
			return;// 防止下标越界
		Friend uUser = new Friend();
		uUser.setUser_ID(AppState.currentUser.getUser_ID());
		uUser.setFriend_ID(AppState.friendList.get(index).getUser_ID());
		// The requested type is the opposite of the entry's current one. The server is asked for 2
		// when the entry is 1, and for 1 otherwise.
		if (AppState.friendList.get(index).getType() == 1)
			uUser.setType(2);// 屏蔽操作
		else
			uUser.setType(1);// 解除屏蔽操作
		uUser.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",
				CommonHelper.getInstance().getUserInfo(BlacklistActivity.this));
		params.put("datas", uUser);
		params.put("metos", "do_forbidden");
		postJson("/api/do_forbidden", params, true);
	}
}
