/*
 * Runs a screen for finding accounts to follow and inviting other people. One shared result list
 * changes content with currentTab: 0 shows recommended users, 1 shows search results and 2 shows
 * phone contacts, while 3 to 5 show an invite panel that shares an invite code through
 * ShareHelper. Each user action builds a JSON body with userinfo, datas and a metos string and
 * sends it through postJson. onDataUpdated then branches on the metos of the parsed Result to fill
 * or patch the matching list and refresh userAdapter. Follow toggles are applied locally at once,
 * then corrected from the server reply and broadcast so AttentionReceiver can patch the same user
 * in all three lists.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Contact;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.SearchFriendsAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.ui.view.ClearEditText.ClearEditTextListener;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.ui.view.XListView.IXListViewListener;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendsActivity extends BaseActivity implements OnItemClickListener, ClearEditTextListener,
		IXListViewListener {

	/**
	 * Entry row that opens OfficialAccountsActivity; it is shown on tab 0 and hidden on the
	 * contacts tab.
	 */
	private LinearLayout publicNumLayout;

	/**
	 * Heading above the list; it switches between the recommended and invite-contacts strings and
	 * is hidden while search results are shown.
	 */
	private TextView introText;

	private TextView inviteText;

	ClearEditText searchInput;

	private Button searchButton;

	private ImageView searchIcon;

	private ImageView contactIcon;

	private ImageView wechatIcon;

	private ImageView qqIcon2;

	private ImageView weiboIcon;

	private RelativeLayout searchLayout;

	private RelativeLayout contactLayout;

	private RelativeLayout wechatLayout;

	private RelativeLayout weiboLayout;

	private RelativeLayout qqLayout;

	/**
	 * Loading overlay, shown before search and contact requests and hidden again by every reply or
	 * error.
	 */
	private RelativeLayout dialogLayout2;

	/**
	 * Pull-to-refresh frame whose listener is this activity; onLoadMore marks its refresh complete
	 * before acting.
	 */
	PtrListView refreshFrame;

	/**
	 * Page number sent with the hot-user request; a refresh resets it to 1 and each load more adds
	 * one, so two load-mores after a refresh request pages 2 and then 3.
	 */
	int pageIndex = 1;

	/**
	 * 0 tags the hot-user request as list_hot_user_refresh; any other value tags it as
	 * list_hot_user_loadmore.
	 */
	int loadMode;

	private LinearLayout searchListLayout;

	private LinearLayout inviteLayout;

	private XListView resultList;

	/**
	 * Adapter behind resultList; search and contact replies replace it with a new instance, and
	 * all other paths feed it a list through updateList.
	 */
	SearchFriendsAdapter userAdapter;

	/**
	 * Hot users for tab 0; a refresh reply replaces them and a load-more reply appends to them.
	 */
	private List<WP_User> recommendUsers = new ArrayList<WP_User>();

	private List<WP_User> searchResults = new ArrayList<WP_User>();

	/**
	 * Tab-2 rows: server accounts matched from the phone book, followed by local contacts with no
	 * account, which carry status 4.
	 */
	List<WP_User> contactUsers = new ArrayList<WP_User>();

	/**
	 * Status-4 entries built from unmatched contacts; rebuilt on each contact reply while tab 2 is
	 * showing.
	 */
	private List<WP_User> nonUserContacts = new ArrayList<WP_User>();

	/**
	 * Phone-book entries whose numbers are sent to list_user_address; null is treated as an empty
	 * list.
	 */
	List<Contact> localContacts = new ArrayList<Contact>();

	/**
	 * Working copy of localContacts, reduced to the numbers the server did not return.
	 */
	private List<Contact> contactsToInvite = new ArrayList<Contact>();

	/**
	 * 0 means recommended, 1 search, 2 contacts, and 3 to 5 the invite panels; the search icon is
	 * highlighted for both 0 and 1.
	 */
	int currentTab; // 当前列表

	/**
	 * Loads the current user before any request reads AppState.currentUser, starts a
	 * SearchFriendsLoadRunnable on a new thread, then builds the views and registers
	 * AttentionReceiver for peronal_attention_refresh, which onDestroy unregisters. With no
	 * network the overlay is hidden at once; otherwise a SearchFriendsRefreshRunnable is posted to
	 * run 100 ms later on this thread's looper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_search_friends);
		Thread thread = new Thread(new SearchFriendsLoadRunnable(this));
		thread.start();
		initViews();
		attentionReceiver = new AttentionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(this, attentionReceiver, filter);
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			dialogLayout2.setVisibility(View.GONE);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new SearchFriendsRefreshRunnable(this), 100);
		}
	}

	/**
	 * Binds views and listeners; userAdapter starts on recommendUsers, and selectTab(1) highlights
	 * the search icon to match the default currentTab of 0.
	 */
	private void initViews() {
		initTitleBar();
		userAdapter = new SearchFriendsAdapter(this, recommendUsers, imageLoader);
		findViewById(R.id.ry_title).setBackgroundColor(
				getResources().getColor(R.color.picture_title_color));
		publicNumLayout = (LinearLayout) findViewById(R.id.ll_public_num);
		introText = (TextView) findViewById(R.id.tv_content_introduce);
		introText.setText(R.string.recommend_users);
		inviteText = (TextView) findViewById(R.id.tv_invite);
		inviteText.setOnClickListener(this);
		searchInput = (ClearEditText) findViewById(R.id.edt_search);
		searchInput.addTextChangedListener(new SearchFriendsTextWatcher(this));
		searchInput.setClearEditTextListener(this);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchIcon = (ImageView) this.findViewById(R.id.iv_search);
		contactIcon = (ImageView) this.findViewById(R.id.iv_contact);
		wechatIcon = (ImageView) this.findViewById(R.id.iv_wechat);
		qqIcon2 = (ImageView) this.findViewById(R.id.iv_qq);
		weiboIcon = (ImageView) this.findViewById(R.id.iv_weibo);
		searchListLayout = (LinearLayout) findViewById(R.id.ll_search_list);
		inviteLayout = (LinearLayout) findViewById(R.id.ll_invite);
		resultList = (XListView) findViewById(R.id.lv_prtdata);
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(true);
		resultList.setXListViewListener(this);
		
		refreshFrame = (PtrListView) findViewById(R.id.pl_frame);
		refreshFrame.setHeaderPadding(0, 10, 0, 10);
		refreshFrame.setRefreshListener(this);
		resultList.setAdapter(userAdapter);

		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);
		wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
		weiboLayout = (RelativeLayout) findViewById(R.id.rl_weibo);
		qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
		dialogLayout2 = (RelativeLayout) findViewById(R.id.rl_dialog);

		searchLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		publicNumLayout.setOnClickListener(this);
		selectTab(1);
	}

	/**
	 * Item taps only dismiss the keyboard.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hideKeyboard();

	}

	/**
	 * Shows the screen title in upper case and hides the right-hand title button.
	 */
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.search_friends).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(attentionReceiver);
	}

	/**
	 * Sends every local contact number as mobilenums to list_user_address, keeping the contacts'
	 * order, so three contacts give a three-element array. The list_address branch of
	 * onDataUpdated handles the reply.
	 */
	private void requestContactAddresses() {
		WP_User param = new WP_User();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());

		Object[] phoneNums = new Object[localContacts == null ? 0
				: localContacts.size()];
		if (localContacts != null) {
			for (int i = 0; i < localContacts.size(); i++) {
				phoneNums[i] = localContacts.get(i).getNumber();
			}
		}
		param.setMobilenums(phoneNums);
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(SearchFriendsActivity.this));
		jsonParams.put("datas", param);
		jsonParams.put("metos", "list_address");
		postJson("/api/list_user_address", jsonParams, false);
	}

	/**
	 * Hides the keyboard and sends the keyword as a search_users request; the reply switches to
	 * tab 1 and shows the results.
	 */
	private void showPushMessageDialog(String keyword) {
		hideKeyboard();
		WP_User param = new WP_User();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setKeyword(keyword);
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		jsonParams.put("datas", param);
		jsonParams.put("metos", "search_users");
		postJson("/api/search_users", jsonParams, false);
	}

	/**
	 * Acts on the row at position in the current tab's list. A tab-2 row with status 4 has no
	 * account, so it opens an SMS invite instead. Any other row posts set_following and then flips
	 * the row's status locally without waiting for the reply.
	 */
	public void followUser(int position) {
		if (currentTab == 2 && contactUsers != null
				&& position < contactUsers.size()
				&& contactUsers.get(position).getStatus() == 4) {
			// targetPhone is stored before the code request because the user_code reply sends the
			// SMS from this field while currentTab is still 2.
			targetPhone = contactUsers.get(position).getUser_phone();
			if (!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
				sendInviteSms();
			} else {
				requestUserCode();
			}

		} else {
			WP_User param = new WP_User();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			switch (currentTab) {
			case 0:
				if (position < recommendUsers.size()) {
					param.setFriend_ID(recommendUsers.get(position).getUser_ID());
					// Status 1 or 3 sends type 2, and any other status sends type 1;
					// updateFollowStatus applies the matching local change.
					if (recommendUsers.get(position).getStatus() == 1
							|| recommendUsers.get(position).getStatus() == 3) {
						param.setType("2");
					} else {
						param.setType("1");
					}
				} else {
					// An out-of-range position returns before any request is sent.
					return;
				}
				break;

			case 1:
				if (position < searchResults.size()) {
					param.setFriend_ID(searchResults.get(position).getUser_ID());
					if (searchResults.get(position).getStatus() == 1
							|| searchResults.get(position).getStatus() == 3) {
						param.setType("2");
					} else {
						param.setType("1");
					}
				} else {
					return;
				}

				break;

			case 2:
				if (position < contactUsers.size()) {
					param.setFriend_ID(contactUsers.get(position).getUser_ID());
					if (contactUsers.get(position).getStatus() == 1
							|| contactUsers.get(position).getStatus() == 3) {
						param.setType("2");
					} else {
						param.setType("1");
					}
				} else {
					return;
				}

				break;

			default:
				break;

			}
			Map<String, Object> jsonParams = new HashMap<String, Object>();
			jsonParams.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			jsonParams.put("datas", param);
			jsonParams.put("metos", "set_following");
			postJson("/api/following", jsonParams, false);
			// The local flip is provisional; the set_following reply's status later overwrites it
			// through applyFollowResult.
			updateFollowStatus(position);
		}
	}

	/**
	 * Asks the server for the user's invite code. The user_code branch of onDataUpdated stores it
	 * and resumes the SMS or share step chosen by currentTab.
	 */
	private void requestUserCode() {
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		jsonParams.put("datas", param);
		jsonParams.put("metos", "user_code");
		postJson("/user/code", jsonParams, true);
	}

	private String targetPhone = "";

	/**
	 * Opens an SMS composer addressed to targetPhone. The body is send_msg1, the user's nickname,
	 * send_msg2, the invite_code string and the user's code, in that order. followUser checks for
	 * a code, or the user_code reply sets one, before this is called.
	 */
	private void sendInviteSms() {
		Uri smsToUri = Uri.parse("smsto:" + targetPhone);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra(
				"sms_body",
				getResources().getString(R.string.send_msg1)
						+ AppState.currentUser.getUser_nickname()
						+ getResources().getString(R.string.send_msg2)
						+ getString(R.string.invite_code)
						+ AppState.currentUser.getUser_code());
		startActivity(mIntent);
	}

	/**
	 * Flips the row at position in the current tab's list: status 1 or 3 becomes 2, and any other
	 * status becomes 1, so 3 becomes 2 and a second tap turns 2 into 1. Then the adapter is given
	 * that list. Out-of-range positions and tabs 3 to 5 change nothing.
	 */
	private void updateFollowStatus(int position) {
		switch (currentTab) {
		case 0:
			if (position < recommendUsers.size()) {
				if (recommendUsers.get(position).getStatus() == 1
						|| recommendUsers.get(position).getStatus() == 3) {
					recommendUsers.get(position).setStatus(2);
				} else {
					recommendUsers.get(position).setStatus(1);
				}
				userAdapter.updateList(recommendUsers);
			}
			break;
		case 1:
			if (position < searchResults.size()) {
				if (searchResults.get(position).getStatus() == 1
						|| searchResults.get(position).getStatus() == 3) {
					searchResults.get(position).setStatus(2);
				} else {
					searchResults.get(position).setStatus(1);
				}
				userAdapter.updateList(searchResults);
			}
			break;
		case 2:
			if (position < contactUsers.size()) {
				if (contactUsers.get(position).getStatus() == 1
						|| contactUsers.get(position).getStatus() == 3) {
					contactUsers.get(position).setStatus(2);
				} else {
					contactUsers.get(position).setStatus(1);
				}
				userAdapter.updateList(contactUsers);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Requests one page of hot users; loadMode picks the metos tag, which decides whether the
	 * reply replaces or extends recommendUsers.
	 */
	void requestHotUsers(int page, int loadMode) {
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setPage(page);
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("userinfo",
				CommonHelper.getInstance().getUserInfo(getApplicationContext()));
		jsonParams.put("datas", param);
		if (loadMode == 0) {
			jsonParams.put("metos", "list_hot_user_refresh");
		} else {
			jsonParams.put("metos", "list_hot_user_loadmore");
		}
		postJson("/api/user_hot", jsonParams, false);
	}

	/**
	 * Handles every postJson reply. The isFinishing check keeps a late reply from touching a
	 * finishing screen, and the spinners and overlay are then cleared whatever the outcome. A
	 * non-empty reply accepted by isSuccessResponse is parsed into a Result and dispatched on its
	 * metos, which matches the string the request set. A Result with no metos or with success
	 * false shows request_fail; a reply that fails the first check shows the custom toast.
	 */
	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		if (!isFinishing()) {
			stopRefreshing();
			hideLoading();
			dialogLayout2.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(response)
					&& CommonHelper.getInstance().isSuccessResponse(response)) {
				Result result = JSON.parseObject(response, Result.class);
				if (result != null) {
					
					
					if (result.getMetos() != null && result.getSuccess()) {
						// && binds before ||, so a refresh reply enters only with non-empty datas,
						// while a load-more reply enters with any datas.
						if ((!TextUtils.isEmpty(result.getDatas()) && result
								.getMetos().equals("list_hot_user_refresh"))
								|| result.getMetos().equals(
										"list_hot_user_loadmore")) {
							if (result.getMetos().equals(
									"list_hot_user_refresh")) {
								// A refresh replaces the list and a load more only appends, so
								// pages accumulate in the order they arrive.
								recommendUsers.clear();
							}
							List<WP_User> hotUsers = JSON.parseArray(
									result.getDatas(), WP_User.class);
							if (hotUsers != null) {
								recommendUsers.addAll(hotUsers);
							}
							// The list is always updated, but the adapter only while tab 0 is
							// showing, so a late reply does not overwrite another tab's rows.
							if (currentTab == 0) {

								userAdapter.updateList(recommendUsers);
							}
						} else if (result.getMetos().equals("set_following")) {
							if (!TextUtils.isEmpty(result.getDatas())) {
								WP_User attentionResult = JSON.parseObject(
										result.getDatas(), WP_User.class);
								// The reply patches the list of the tab showing when it arrives,
								// not necessarily the tab where the tap happened.
								switch (currentTab) {
								case 0:
									applyFollowResult(attentionResult,
											recommendUsers);
									break;
								case 1:
									applyFollowResult(attentionResult,
											searchResults);
									break;
								case 2:
									applyFollowResult(attentionResult,
											contactUsers);
									break;

								default:
									break;
								}

							}
						} else if (result.getMetos().equals("search_users")) {
							// A search reply always switches to tab 1, even if the user moved to
							// another tab while it was pending.
							currentTab = 1;
							if (!TextUtils.isEmpty(result.getDatas())) {
								if (currentTab != 2) {
									searchResults.clear();
									searchResults.addAll(JSON.parseArray(
											result.getDatas(), WP_User.class));
									// A fresh adapter bound to searchResults replaces the one in
									// use, and later updateList calls go to this new instance.
									userAdapter = new SearchFriendsAdapter(
											SearchFriendsActivity.this,
											searchResults, ImageLoader.getInstance());
									resultList.setAdapter(userAdapter);
								}
							} else {
								showToast(R.string.search_no_friend);
							}
							

						} else if (result.getMetos().equals("list_address")) {
							contactUsers.clear();
							if (!TextUtils.isEmpty(result.getDatas())) {
								// The parsed list replaces the field's instance rather than
								// filling the cleared one.
								contactUsers = JSON.parseArray(
										result.getDatas(), WP_User.class);
								List<String> phoneNumbers = new ArrayList<String>();
								for (int i = 0; i < contactUsers.size(); i++) {
									phoneNumbers.add(contactUsers.get(i)
											.getUser_phone());
								}
								
								
								// Unmatched contacts are merged in only while tab 2 is showing.
								// Otherwise contactUsers keeps just the server accounts, and
								// because the list is then not empty, the contacts tab later shows
								// it without another request.
								if (currentTab == 2) {
									contactsToInvite.clear();
									contactsToInvite.addAll(localContacts);
									nonUserContacts.clear();
									// Walks a copy of the phone book. Numbers the server returned
									// are removed, with i stepped back so the next entry is not
									// skipped, and every other contact becomes a status-4 WP_User
									// named after the contact. For example, local numbers A, B and
									// C with a reply holding only B leave A and C, and
									// contactUsers ends as B's account, then A, then C.
									for (int i = 0; i < contactsToInvite.size(); i++) {
										if (phoneNumbers.contains(contactsToInvite
												.get(i).getNumber())) {
											contactsToInvite.remove(i);
											i--;
										} else {
											WP_User contact = new WP_User();
											contact.setUser_nickname(contactsToInvite
													.get(i)
													.getContactName());
											contact.setUser_phone(contactsToInvite
													.get(i).getNumber());
											contact.setStatus(4);
											nonUserContacts.add(contact);
										}

									}
									contactUsers.addAll(nonUserContacts);
									userAdapter = new SearchFriendsAdapter(
											SearchFriendsActivity.this,
											contactUsers, ImageLoader.getInstance());
									resultList.setAdapter(userAdapter);
								}
							} else {
								// When datas is empty the cleared list is shown, so the tab becomes
								// empty.
								userAdapter.updateList(contactUsers);
							}
							

						} else if (result.getMetos().equals("user_code")) {
							// Stores the code on the current user and saves that user as JSON in
							// the preference store, then resumes the tab that asked. Tab 2 sends
							// the SMS to targetPhone, and tabs 3 to 5 share the invite through the
							// matching ShareHelper method; any other tab only keeps the code.
							if (!TextUtils.isEmpty(result.getDatas())) {
								WP_User usercodeResult = JSON.parseObject(
										result.getDatas(), WP_User.class);
								AppState.currentUser.setUser_code(usercodeResult
										.getCode());
								MyApplication
										.getInstance()
										.getPreferenceStore()
										.setUser(
												JSON.toJSONString(AppState.currentUser));
								switch (currentTab) {
								case 2:
									sendInviteSms();
									break;
								case 3:
									ShareHelper
											.getInstance()
											.shareToWeixinFriendWithImageId(
													SearchFriendsActivity.this,
													"",
													R.drawable.icon,
													getString(R.string.wepost_invite),
													getString(
															R.string.invite_code,
															AppState.currentUser
																	.getUser_code()),
													3,
													"https://dev.app.example/code/invite/"
															+ AppState.currentUser
																	.getUser_code());
									break;
								case 4:
									ShareHelper
											.getInstance()
											.shareToQQWithImageId(
													SearchFriendsActivity.this,
													"",
													R.drawable.icon,
													getString(R.string.wepost_invite),
													getString(
															R.string.invite_code,
															AppState.currentUser
																	.getUser_code()),
													3,
													"https://dev.app.example/code/invite/"
															+ AppState.currentUser
																	.getUser_code());
									break;
								case 5:
									ShareHelper
											.getInstance()
											.shareToSinaWeiboWithImageId(
													SearchFriendsActivity.this,
													"",
													R.drawable.icon,
													getString(R.string.wepost_invite),
													getString(
															R.string.invite_code,
															AppState.currentUser
																	.getUser_code()),
													3,
													"https://dev.app.example/code/invite/"
															+ AppState.currentUser
																	.getUser_code());
									break;

								default:
									break;
								}
							}
						}
					}else{
						showToast(R.string.request_fail);
					}
				}
			} else {
				showCustomToast();
			}
		}
	}

	/**
	 * Finds the first row whose user ID equals the reply's Friend_ID and whose status differs,
	 * sets the server's status and refreshes the adapter with that list; null rows and null IDs
	 * are skipped. The broadcast is sent whether or not a row changed, carrying the friend ID and
	 * status for AttentionReceiver.
	 */
	private void applyFollowResult(WP_User result, List<WP_User> resultList) {
		if (resultList != null) {
			for (int i = 0; i < resultList.size(); i++) {
				if (resultList.get(i) != null
						&& resultList.get(i).getUser_ID() != null) {
					if (resultList.get(i).getUser_ID()
							.equals(result.getFriend_ID())) {
						if (result.getStatus() != resultList.get(i)
								.getStatus()) {
							resultList.get(i).setStatus(result.getStatus());
							userAdapter.updateList(resultList);
							break;
						}
					}
				}
			}
		}
		Intent intent = new Intent("peronal_attention_refresh");
		intent.putExtra("userid", result.getFriend_ID());
		intent.putExtra("attStatus", result.getStatus());
		sendBroadcast(intent);
	}

	/**
	 * On a failed request, hides the overlay and shows the custom toast unless the activity is
	 * finishing.
	 */
	@Override
	public void onDataError(String errorMsg) {
		super.onDataError(errorMsg);
		if (!isFinishing()) {
			dialogLayout2.setVisibility(View.GONE);
			showCustomToast();
		}

	}

	/**
	 * Routes taps. The search and contact rows show the list panel and reset the search field. The
	 * three invite rows show the invite panel and set currentTab to 3, 4 or 5, and tv_invite
	 * shares for that tab, fetching the code first if the user has none.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_search:
			searchListLayout.setVisibility(View.VISIBLE);
			inviteLayout.setVisibility(View.GONE);
			selectTab(1);
			searchInput.setText("");
			searchInput.setHint(R.string.searchuser);
			searchButton.setVisibility(View.VISIBLE);
			// Pending refresh indicators from the contacts tab are stopped before switching to tab
			// 0.
			if (currentTab == 2) {
				stopRefreshing();
			}
			currentTab = 0;
			introText.setText(R.string.recommend_users);
			introText.setVisibility(View.VISIBLE);
			publicNumLayout.setVisibility(View.VISIBLE);
			userAdapter.updateList(recommendUsers);
			break;

		case R.id.rl_contact:
			searchListLayout.setVisibility(View.VISIBLE);
			inviteLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			searchInput.setText("");
			searchInput.setHint(R.string.search_contact);
			if (currentTab == 0) {
				stopRefreshing();
			}
			currentTab = 2;
			selectTab(2);
			introText.setText(R.string.invite_contacts);
			introText.setVisibility(View.VISIBLE);
			// Contacts are fetched only while the list is empty. With no network the break skips
			// hiding the public-number row, and the list keeps whatever the adapter held.
			if (contactUsers.size() == 0) {
				if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
					break;
				}
				dialogLayout2.setVisibility(View.VISIBLE);
				requestContactAddresses();
			} else {
				userAdapter.updateList(contactUsers);
			}
			publicNumLayout.setVisibility(View.GONE);
			break;

		case R.id.rl_wechat:
			inviteText.setText(R.string.invite_wechat_friend);
			searchListLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			currentTab = 3;
			selectTab(3);
			break;

		case R.id.rl_qq:
			inviteText.setText(R.string.invite_qq_friend);
			searchListLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			currentTab = 4;
			selectTab(4);
			break;

		case R.id.rl_weibo:
			inviteText.setText(R.string.invite_weibo_friend);
			searchListLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			currentTab = 5;
			selectTab(5);
			break;

		case R.id.btn_search:
			// A blank or whitespace-only query only shows a toast; with no network the tap does
			// nothing.
			String inputText = searchInput.getText().toString().trim();
			if (inputText.equals("")) {
				showToast(R.string.search_content_isEmptey);
				break;
			}
			if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
				// Tab 1 and the previous searchResults are shown at once, and the reply replaces
				// them.
				currentTab = 1;
				userAdapter.updateList(searchResults);
				introText.setVisibility(View.GONE);
				dialogLayout2.setVisibility(View.VISIBLE);
				showPushMessageDialog(inputText);
			}
			break;

		case R.id.ll_public_num:
			openActivity(OfficialAccountsActivity.class);
			break;

		case R.id.tv_invite:
			// Shares straight away when a code is already known; otherwise it requests the code,
			// and the user_code reply performs the same share for the current tab.
			switch (currentTab) {
			case 3:
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
					ShareHelper
							.getInstance()
							.shareToWeixinFriendWithImageId(
									SearchFriendsActivity.this,
									"",
									R.drawable.icon,
									getString(R.string.wepost_invite),
									getString(R.string.invite_code,
											AppState.currentUser.getUser_code()),
									3,
									"https://dev.app.example/code/invite/"
											+ AppState.currentUser
													.getUser_code());
				} else {
					requestUserCode();
				}
				break;

			case 4:
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
					ShareHelper
							.getInstance()
							.shareToQQWithImageId(
									SearchFriendsActivity.this,
									"",
									R.drawable.icon,
									getString(R.string.wepost_invite),
									getString(R.string.invite_code,
											AppState.currentUser.getUser_code()),
									3,
									"https://dev.app.example/code/invite/"
											+ AppState.currentUser
													.getUser_code());
				} else {
					requestUserCode();
				}
				break;

			case 5:
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
					ShareHelper
							.getInstance()
							.shareToSinaWeiboWithImageId(
									SearchFriendsActivity.this,
									"",
									R.drawable.icon,
									getString(R.string.wepost_invite),
									getString(R.string.invite_code,
											AppState.currentUser.getUser_code()),
									3,
									"https://dev.app.example/code/invite/"
											+ AppState.currentUser
													.getUser_code());
				} else {
					requestUserCode();
				}
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Resets all five icons to their normal drawables, then presses one: 1 to 5 press the search,
	 * contact and three invite icons in the order onClick passes them, and any other value leaves
	 * all of them unpressed.
	 */
	private void selectTab(int tab) {
		searchIcon.setBackgroundResource(R.drawable.find_friends_search);
		contactIcon.setBackgroundResource(R.drawable.find_friends_contact);
		wechatIcon.setBackgroundResource(R.drawable.find_friends_wechat);
		qqIcon2.setBackgroundResource(R.drawable.find_friends_qq);
		weiboIcon.setBackgroundResource(R.drawable.find_friends_weibo);

		switch (tab) {
		case 1:
			searchIcon
					.setBackgroundResource(R.drawable.find_friends_search_press);
			break;
		case 2:
			contactIcon
					.setBackgroundResource(R.drawable.find_friends_contact_press);
			break;
		case 3:
			wechatIcon
					.setBackgroundResource(R.drawable.find_friends_wechat_press);
			break;
		case 4:
			qqIcon2.setBackgroundResource(R.drawable.find_friends_qq_press);
			break;
		case 5:
			weiboIcon
					.setBackgroundResource(R.drawable.find_friends_weibo_press);
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-down handler. Tab 0 with network reloads page 1 of hot users, and tab 2 re-requests
	 * contacts, leaving the spinner running until onDataUpdated stops it. Tab 1 has nothing to
	 * reload and just stops; without network the spinner is stopped at once.
	 */
	@Override
	public void onRefresh() {
		switch (currentTab) {
		case 0:
			if (!NetworkUtil.getInstance().isNetworkAvailable(
					getApplicationContext())) {
				hideLoading();
				stopRefreshing();
			} else {
				resultList.stopRefresh();
				pageIndex = 1;
				loadMode = 0;
				requestHotUsers(pageIndex, loadMode);
			}

			break;

		case 1:
			stopRefreshing();
			break;
		case 2:
			if (!NetworkUtil.getInstance().isNetworkAvailable(
					getApplicationContext())) {
				hideLoading();
				stopRefreshing();
			} else {
				requestContactAddresses();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Load-more handler. It completes the frame's refresh first, then on tab 0 asks for the next
	 * page: pageIndex 1 becomes 2 with loadMode 1, so the reply is appended.
	 */
	@Override
	public void onLoadMore() {
		refreshFrame.refreshComplete();
		switch (currentTab) {
		case 0:
			if (!NetworkUtil.getInstance().isNetworkAvailable(
					getApplicationContext())) {
				hideLoading();
				stopRefreshing();
			} else {
				resultList.stopLoadMore();
				pageIndex++;
				loadMode = 1;
				requestHotUsers(pageIndex, loadMode);
			}

			break;

		case 1:
			stopRefreshing();
			break;
		case 2:
			resultList.stopRefresh();
			break;

		default:
			break;
		}

	}

	/**
	 * Stops both list indicators and posts a SearchFriendsUpdateRunnable to run 500 ms later on
	 * this thread's looper.
	 */
	private void stopRefreshing() {
		resultList.stopLoadMore();
		Handler handler = new Handler();
		handler.postDelayed(new SearchFriendsUpdateRunnable(this), 500);
		resultList.stopRefresh();
	}

	/**
	 * Created in onCreate and unregistered in onDestroy.
	 */
	private AttentionReceiver attentionReceiver = null;

	/**
	 * Applies a follow status sent by applyFollowResult to every list holding that user ID, so a
	 * change made on one tab also shows on the others; only the current tab's list is pushed to
	 * the adapter.
	 */
	class AttentionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts are ignored whenever AppState.resumedActivityName equals this activity's local
			// class name.
			if (AppState.resumedActivityName.equals(getLocalClassName())) {
				return;
			}

			if (action.equals("peronal_attention_refresh")) {
				String userId = intent.getStringExtra("userid");
				int attStatus = intent.getIntExtra("attStatus", 0);
				// A missing attStatus extra reads as 0, and the broadcast is dropped.
				if (attStatus == 0) {
					return;
				}
				if (recommendUsers != null) {
					// Each list stops at its first match, and entries with null IDs are skipped.
					for (int i = 0, size = recommendUsers.size(); i < size; i++) {
						if (recommendUsers.get(i).getUser_ID() != null
								&& recommendUsers.get(i).getUser_ID()
										.equals(userId)) {
							recommendUsers.get(i).setStatus(attStatus);
							if (currentTab == 0) {
								userAdapter
										.updateList(recommendUsers);
							}
							break;
						}
					}
				}
				if (searchResults != null) {
					for (int i = 0; i < searchResults.size(); i++) {
						if (searchResults.get(i).getUser_ID() != null
								&& searchResults.get(i).getUser_ID()
										.equals(userId)) {
							searchResults.get(i).setStatus(attStatus);
							if (currentTab == 1) {
								userAdapter.updateList(searchResults);
							}
							break;
						}
					}
				}
				if (contactUsers != null) {
					for (int i = 0, size = contactUsers.size(); i < size; i++) {
						if (contactUsers.get(i).getUser_ID() != null
								&& contactUsers.get(i).getUser_ID().equals(userId)) {
							contactUsers.get(i).setStatus(attStatus);
							if (currentTab == 2) {
								userAdapter.updateList(contactUsers);
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Called when the search field is cleared. On tabs 0 and 1 the search results are dropped and
	 * tab 0 returns with the recommended users; on tab 2 the full contacts list is shown again,
	 * and the invite tabs are left as they are.
	 */
	@Override
	public void onTextCleared() {
		if (currentTab == 0 || currentTab == 1) {
			searchResults.clear();
			currentTab = 0;
			introText.setText(R.string.recommend_users);
			introText.setVisibility(View.VISIBLE);
			userAdapter.updateList(recommendUsers);
		} else if (currentTab == 2) {
			userAdapter.updateList(contactUsers);
		}
	}

}
