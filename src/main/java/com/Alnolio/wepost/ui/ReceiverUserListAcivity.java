/*
 * Lets the user pick one recipient or several followers to share a phone number or WeChat ID with,
 * in a mode taken from the "type" extra. initViews sets up the list, search box and
 * pull-to-refresh, then posts a ReceiverUserLoader 100 ms later. Each request goes through
 * postJson with a "metos" tag. onDataUpdated switches on the tag echoed in the reply to rebuild or
 * extend allUsers and push it into either userAdapter or shareAdapter. The search box filters
 * allUsers into searchResults. Confirming, the left button and Back all finish with result code
 * 123 or 456, or open the private-letter screen.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhoneWei;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SharePhoneWeiUser;
import com.Alnolio.wepost.model.SharePublicUser;
import com.Alnolio.wepost.model.ShareUser;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.AskAdapter;
import com.Alnolio.wepost.ui.adapter.ReceiverListAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiverUserListAcivity extends BaseActivity implements
		XListView.IXListViewListener {
	ClearEditText searchEdit;

	/**
	 * Master list shown and searched. The list_followings reply replaces this object rather than
	 * refilling it, so hold no other reference to it across a reload.
	 */
	List<WP_User> allUsers = new ArrayList<WP_User>();
	/**
	 * Reused on every search and handed to the adapters directly, so each new search changes the
	 * list an adapter is already showing.
	 */
	List<WP_User> searchResults = new ArrayList<WP_User>();
	/**
	 * Starts as an empty user, never null, so confirmSelection relies on its click state equal to
	 * 1 to tell whether a real choice was made.
	 */
	WP_User selectedUser = new WP_User();

	 int pickedState;

	ReceiverListAdapter userAdapter;

	private XListView receiverListView;
	private TextView emptyView;

	int receiverType;// 1.type=1信 2.type=2给一个用户
	// 2.type 3.4分享
	private int shareType;// 1电话 2微信
	AskAdapter shareAdapter;
	/**
	 * Page counter for the paged requests. onRefresh sets it to 1, and each page reply adds one,
	 * so the next load-more asks for the following page.
	 */
	int pageNumber;
	PtrListView pullRefreshList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiver_list);
		loadCurrentUser();
		initViews();
	}

	private void initViews() {
		// getInt returns 0 when "type" is absent, which matches none of the mode branches.
		receiverType = getIntent().getExtras().getInt("type");
		initTitleBar();
		receiverListView = (XListView) this
				.findViewById(R.id.lv_receiver_listuser);
		pullRefreshList = (PtrListView) findViewById(R.id.pl_frame);
		pullRefreshList.setHeaderPadding(0, 10, 0, 10);
		pullRefreshList.setRefreshListener(this);
		searchEdit = (ClearEditText) findViewById(R.id.edt_search);

		// Only modes 3 and 4 read ShareType, so in modes 1 and 2 shareType stays 0.
		if (receiverType == 2) {
			searchEdit.setHint(getString(R.string.searching_user));
		} else if (receiverType == 3 || receiverType == 4) {
			searchEdit.setHint(getString(R.string.searching_user));
			shareType = getIntent().getExtras().getInt("ShareType");
		}
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		emptyView = (TextView) findViewById(R.id.tv_not_found);
		receiverListView.setOnItemClickListener(new ReceiverUserClickListener(
				ReceiverUserListAcivity.this));
		// The XListView's own pull refresh is off because refreshing goes through the PtrListView
		// listener. Load-more is enabled only in mode 4.
		receiverListView.setPullRefreshEnable(false);
		if (receiverType == 4) {
			receiverListView.setPullLoadEnable(true);
			receiverListView.setXListViewListener(this);
		}
		new Handler().postDelayed(new ReceiverUserLoader(this), 100);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		if (receiverType == 3 || receiverType == 4) {
			titleText.setText(getString(R.string.friend).toUpperCase());
		} else {
			titleText.setText(getString(R.string.select_receiver).toUpperCase());
		}
		// Drops the button background and lets its width wrap, so the confirm text is shown as a
		// plain label.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(layoutParams);
		btnRight.setText(R.string.confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Clears the click state before serializing, so mode 1 hands back the user marked as
			// unselected.
			selectedUser.setIsclickState(0);
			if (receiverType == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("acceptUser",
						JSON.toJSONString(selectedUser));
				Intent intent = new Intent();
				intent.setClass(ReceiverUserListAcivity.this,
						WriteFansLetterActivity.class);
				intent.putExtras(bundle);
				setResult(123, intent);
				finish();
			} else if (receiverType == 3 || receiverType == 4) {
				Intent intent = new Intent(ReceiverUserListAcivity.this,
						SharePhoneWeiXiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelectUser", false);
				intent.putExtras(bundle);
				if (receiverType == 3) {
					setResult(123, intent);
				} else if (receiverType == 4) {
					setResult(456, intent);
				}
				finish();
			} else if (receiverType == 2) {
				finish();
			}
			break;
		case R.id.btn_right:
			// Keyboard is hidden before confirming, since confirming may finish the activity or
			// show a prompt.
			hideKeyboard();
			if (receiverType == 1 || receiverType == 2) { // 选择收信人
				confirmSelection();
			} else if (receiverType == 3 || receiverType == 4) { // 选择分享
				confirmShare();

			}
			break;
		default:
			break;
		}
	}

	private void confirmSelection() {
		// A selection counts only when its click state is 1. Otherwise a prompt string goes to
		// setUserAccount and the screen stays open.
		if (selectedUser != null&&selectedUser.getIsclickState()==1) {
			if (receiverType == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("acceptUser", JSON.toJSONString(selectedUser));
				Intent intent = new Intent(ReceiverUserListAcivity.this,
						WriteFansLetterActivity.class);
				intent.putExtras(bundle);
				setResult(123, intent);
				finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("entrance", "PrivateHomePage");
				// The key here is "accepUser", unlike the "acceptUser" key used for the mode-1
				// result, so the receiving screen must read this spelling.
				bundle.putString("accepUser", JSON.toJSONString(selectedUser));
				openActivity(PrivateLetterDetailsActivity.class, bundle);
				finish();
			}

		} else {
			if (receiverType == 1) {
				setUserAccount(getString(R.string.select_receiver_tip));
			} else {
				setUserAccount(getString(R.string.select_you_choice));
			}

		}

	}

	private void confirmShare() {
		ArrayList<WP_User> users = new ArrayList<WP_User>();
		for (WP_User user : allUsers) {
			// Users pre-marked with published status 2 are included even without a click. The
			// published-list handlers also turn such users into click state 1.
			if (user.getIsclickState() == 1 || user.getPublished_status()==2) {
				users.add(user);

			}
		}
		if (users.size() == 0) {
			setUserAccount(getString(R.string.select_you_share));
		} else {
			// Sharing requires the current user's own contact of the matching kind: phone for 1,
			// WeChat for 2. Any other shareType sends nothing.
			if (shareType == 1) {
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_phonenum())) {
					publishUsers(users);
				} else {
					setUserAccount(getString(R.string.update_number_tip));
				}
			} else if (shareType == 2) {
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_wechat())) {
					publishUsers(users);
				} else {
					setUserAccount(getString(R.string.update_number_tip));
				}
			}
		}
	}

	private void publishUsers(ArrayList<WP_User> users) {
		ArrayList<String> userIds = new ArrayList<String>();
		for (WP_User u : users) {
			userIds.add(u.getUser_ID());
		}
		// For example, sharing to users A and B with shareType 2 sends cate 2 and ids [A, B]. The
		// "published" reply is handled at the end of onDataUpdated.
		PhoneWei phoneWei = new PhoneWei();
		phoneWei.setCate(shareType);
		phoneWei.setUser_ID(AppState.currentUser.getUser_ID());
		phoneWei.setAuth_token(AppState.currentUser.getAuth_token());
		phoneWei.setIds(userIds);
		/**
		 * 用户信息
		 */

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo",
				CommonHelper.getInstance().getUserInfo(ReceiverUserListAcivity.this));
		paramsMap.put("datas", phoneWei);
		paramsMap.put("metos", "published");
		postJson("/api/published", paramsMap, true);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets the selection marks on every loaded user as the screen goes away.
		for (WP_User user : allUsers) {
			user.setIsclickState(0);
		}
	}

	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		// Indicators are stopped before the isFinishing check, so they stop even when the reply is
		// otherwise ignored.
		finishLoading();
		if (isFinishing()) {
			return;
		}
		// Any reply that does not literally begin with {"success" is treated as an error and only
		// shows a toast.
		if (TextUtils.isEmpty(result) || !result.startsWith("{\"success\"")) {
			showCustomToast();
			return;
		}
		Result response = JSON.parseObject(result, Result.class);
		// Replies with success false fall through every branch and change nothing.
		if (response.getSuccess()) {
			if (!TextUtils.isEmpty(response.getDatas())
					&& response.getMetos().equals("list_followings")) {
				allUsers.clear();
				allUsers = JSON.parseArray(response.getDatas(),
						WP_User.class);
				updateUserAdapter();
				// The empty view is only ever turned on here, never hidden.
				if (allUsers.size() <= 0) {
					updateEmptyView();
				}
			} else if (response.getMetos().equals(
					"get_list_refresh")) {
				SharePhoneWeiUser user = JSON.parseObject(
						response.getDatas(), SharePhoneWeiUser.class);

				allUsers.clear();
				// Each ShareUser is flattened into a WP_User. The reason is copied only when
				// non-empty.
				for (ShareUser shareUser : user.getGet_data()) {

					WP_User allusers = new WP_User();
					allusers.setUser_ID(shareUser.getUser_ID());
					allusers.setUser_album_small(shareUser.getUserinfo().getUser_album_small());
					allusers.setUser_nickname(shareUser.getUserinfo().getUser_nickname());
					allusers.setAtime(shareUser.getAtime());
					if (!TextUtils.isEmpty(shareUser.getGet_reason())) {
						allusers.setGet_reason(shareUser.getGet_reason());
					}

					allUsers.add(allusers);
				}
				// The share adapter is created on the first refresh reply with the current
				// shareType and reused afterwards.
				if (shareAdapter == null) {
					shareAdapter = new AskAdapter(
							ReceiverUserListAcivity.this, allUsers,
							imageLoader, shareType);
					receiverListView.setAdapter(shareAdapter);

				} else {
					shareAdapter.updateList(allUsers);
				}
				// Trace: onRefresh sets 1 and requests page 1. This reply makes it 2, onLoadMore
				// then requests page 2, and its reply makes it 3.
				pageNumber++;
				if (allUsers.size() <= 0) {
					updateEmptyView();
				}
			}else if (response.getMetos().equals("get_list_loadmore")) {
				SharePhoneWeiUser user = JSON.parseObject(
						response.getDatas(), SharePhoneWeiUser.class);
				// Appends without clearing, copying only ID, thumbnail and nickname.
				for (ShareUser shareUser : user.getGet_data()) {

					WP_User allusers = new WP_User();
					allusers.setUser_ID(shareUser.getUser_ID());
					allusers.setUser_album_small(shareUser.getUserinfo().getUser_album_small());
					allusers.setUser_nickname(shareUser.getUserinfo().getUser_nickname());
				

					allUsers.add(allusers);
				}
				// The page advances only once the adapter exists, so load-more before any refresh
				// reply keeps asking for the same page.
				if (shareAdapter != null) {
					pageNumber++;
					shareAdapter.updateList(allUsers);
				}
			}else if (response.getMetos().equals("published_list_followings_refresh")) {
				SharePublicUser user = JSON.parseObject(response.getDatas(), SharePublicUser.class) ;
				allUsers.clear();
				for (WP_User allusers :user.getUser_list()) {
					// Already-published users come back pre-checked. Their status is moved to 3,
					// so confirmShare then counts them through the click state alone.
					if (allusers.getPublished_status()==2) {
						allusers.setIsclickState(1);
						allusers.setPublished_status(3);

					}
					allUsers.add(allusers);
				}
				updateUserAdapter();
				pageNumber++;
			}else if (response.getMetos().equals("published_list_followings_loadmore")) {
				SharePublicUser user = JSON.parseObject(response.getDatas(), SharePublicUser.class) ;
				for (WP_User allusers :user.getUser_list()) {
					if (allusers.getPublished_status()==2) {
						allusers.setIsclickState(1);
						allusers.setPublished_status(3);

					}
					allUsers.add(allusers);
				}
				updateUserAdapter();
				pageNumber++;
			}else if (response.getMetos().equals("published")) {
				// Success leaves with the same result the Back key gives in modes 3 and 4.
				setUserAccount(getString(R.string.share_succeess));
				Intent intent = new Intent(ReceiverUserListAcivity.this,
						SharePhoneWeiXiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelectUser", false);
				intent.putExtras(bundle);
				if (receiverType == 3) {
					setResult(123, intent);
				} else if (receiverType == 4) {
					setResult(456, intent);
				}
				finish();
			}
		}

	}

	@Override
	public void onDataError(String result) {
		super.onDataError(result);
		// Unlike onDataUpdated, a finishing activity skips stopping the indicators here.
		if (isFinishing()) {
			return;
		}
		finishLoading();
		hideLoading();
		showCustomToast();
	}

	
	/**
	 * Posts the current user's ID and token; the reply is handled by the list_followings branch.
	 */
	final void loadFollowings() {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		/**
		 * 用户信息
		 */
		paramsMap.put("userinfo",
				CommonHelper.getInstance().getUserInfo(ReceiverUserListAcivity.this));
		paramsMap.put("datas", user);
		paramsMap.put("metos", "list_followings");
		postJson("/api/list_followings", paramsMap, true);

	}
	
	/**
	 * Uses the pageNumber field rather than a parameter. isPull picks the refresh or loadmore tag,
	 * which decides whether the reply clears allUsers or appends to it. state is passed through to
	 * postJson.
	 */
	public void loadPublishedList(Boolean state,Boolean isPull) {
		PhoneWei phonewei = new PhoneWei();
		phonewei.setAuth_token(AppState.currentUser.getAuth_token());
		phonewei.setUser_ID(AppState.currentUser.getUser_ID());
		phonewei.setCate(shareType);
		phonewei.setPage(pageNumber);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo",
				CommonHelper.getInstance().getUserInfo(ReceiverUserListAcivity.this));
		paramsMap.put("datas", phonewei);
		if (isPull) {
			paramsMap.put("metos", "published_list_followings_refresh");
		}else {
			paramsMap.put("metos", "published_list_followings_loadmore");
		}
		
		postJson("/api/published_list_followings", paramsMap, state);

	}
	
	
	
	/**
	 * Same shape as loadPublishedList but against /api/get_list with an explicit page; the tag
	 * again selects replace versus append.
	 */
	void loadShareList(int page,Boolean state,Boolean isPull) {
		PhoneWei phonewei = new PhoneWei();
		phonewei.setAuth_token(AppState.currentUser.getAuth_token());
		phonewei.setUser_ID(AppState.currentUser.getUser_ID());
		phonewei.setCate(shareType);
		phonewei.setPage(page);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo",
				CommonHelper.getInstance().getUserInfo(ReceiverUserListAcivity.this));
		paramsMap.put("datas", phonewei);
		if (isPull) {
			paramsMap.put("metos", "get_list_refresh");
		}else {
			paramsMap.put("metos", "get_list_loadmore");
			

		}
		postJson("/api/get_list",paramsMap, state);

	}
	
	/**
	 * Shows either the not-found text or the list, never both.
	 */
	private void updateEmptyView() {
		if (allUsers.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.not_friend);
			receiverListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			receiverListView.setVisibility(View.VISIBLE);
		}
	}

	private void updateUserAdapter() {
		// Created lazily, then only fed new lists. It is set as the list adapter only on creation.
		if (userAdapter == null) {
			userAdapter = new ReceiverListAdapter(ReceiverUserListAcivity.this,
					allUsers, imageLoader);
			receiverListView.setAdapter(userAdapter);

		} else {
			userAdapter.updateUsers(allUsers);
		}
	}

	// Collects the users whose nickname contains the key into searchResults
	private void showPushMessageDialog(String key) {
		// Rebuilt from the full list on each call. The match is a case-sensitive substring, so key
		// "an" matches "Dan" but not "Anna".
		searchResults.clear();
		for (int i = 0; i < allUsers.size(); i++) {
			WP_User user = allUsers.get(i);
			if (user.getUser_nickname().contains(key)) {
				searchResults.add(user);
			}
		}

	}

	/**
	 * Filters on every edit but does nothing while allUsers is empty. The key is trimmed, so
	 * whitespace alone restores the full list. Mode 4 drives shareAdapter, other modes
	 * userAdapter.
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (allUsers.size() > 0) {
				String key = searchEdit.getText().toString().trim();
				if (key.length() > 0) {
					// A tracking event is logged for each non-empty edit, not once per search.
					EventTracker.getInstance().trackEvent(context, "searchAccepter");
					showPushMessageDialog(key);
					if (receiverType != 4) {
						if (userAdapter != null) {
							userAdapter.updateUsers(searchResults);
						}
					} else {
						if (shareAdapter != null) {
							shareAdapter.updateList(searchResults);
						}
					}
				} else {
					if (allUsers.size() > 0) {
						if (receiverType != 4) {
							if (userAdapter != null) {
								userAdapter.updateUsers(allUsers);
							}
						} else {
							if (shareAdapter != null) {
								shareAdapter.updateList(allUsers);
							}
						}
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first Back event, not auto-repeats. It returns the same results as the
		// left button, then consumes the key. Modes 2 and 0 finish without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (receiverType == 1) {
				Bundle bundle = new Bundle();
				selectedUser.setIsclickState(0);
				bundle.putString("acceptUser",
						JSON.toJSONString(selectedUser));
				Intent intent = new Intent();
				intent.setClass(ReceiverUserListAcivity.this,
						WriteFansLetterActivity.class);
				intent.putExtras(bundle);
				setResult(123, intent);
			} else if (receiverType == 3 || receiverType == 4) {
				Intent intent = new Intent(ReceiverUserListAcivity.this,
						SharePhoneWeiXiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelectUser", false);
				intent.putExtras(bundle);
				if (receiverType == 3) {
					setResult(123, intent);
				} else if (receiverType == 4) {
					setResult(456, intent);
				}
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onRefresh() {
		// Stops any load-more in progress first. When offline it only stops the indicators.
		receiverListView.stopLoadMore();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			if (receiverType == 4) {
				pageNumber = 1;
				loadShareList(pageNumber,false,true);
			}else if (receiverType == 3) {
				pageNumber = 1;
				loadPublishedList(false,true);
			}else {
				// Modes without paging just close the pull header.
				pullRefreshList.refreshComplete();
				finishLoading();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Closes any refresh header before loading. Load-more reuses the current pageNumber, which
		// only page replies advance.
		receiverListView.stopRefresh();
		pullRefreshList.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			if (receiverType == 4) {
				loadShareList(pageNumber,false,false);
			}else if (receiverType == 3) {
				loadPublishedList(false,false);
			}else {
				finishLoading();
			}
			
		}
	}
	private void finishLoading() {
		receiverListView.stopRefresh();
		// The refresh view is stopped immediately, and a ReceiverUserRefresher is posted to run
		// 500 ms later.
		new Handler().postDelayed(new ReceiverUserRefresher(this), 500);
		receiverListView.stopLoadMore();
	}

}
