/*
 * Lists nearby users in pages, optionally filtered by sex through a bottom popup. `requestUsers`
 * posts the page number, the filter's sex and a tag, and `onDataUpdated` uses the echoed tag
 * either to replace the list or to append to it. `page` counts the pages loaded: filter choices
 * and pull-to-refresh reset it to 0, and it advances only after a page arrives. The adapter is
 * created on the first full-list response, and `destroyed` makes responses that arrive after
 * `onDestroy` do nothing.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User_Location;
import com.Alnolio.wepost.ui.adapter.NearbyPeopleAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.SwipeMenuListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Tags echoed back by the server; they decide whether a response replaces or extends the list.
	 */
	private static final String LIST_USERS_TAG = "list_users";
	private static final String LIST_USERS_MORE_TAG = "list_users_more";
	private SwipeMenuListView listView;
	PtrListView ptrListView;

	private NearbyPeopleAdapter adapter;
	private List<WP_User_Location> users = new ArrayList<WP_User_Location>();
	private TextView emptyView;
	/**
	 * Next page to request; starts at 0 and advances after each page is applied.
	 */
	private int page;
	private Boolean destroyed = false;

	// click to open filter
	private PopupWindow settingsPopup;
	private View settingView;
	private LinearLayout selectAllLayout;
	private ImageView selectAllImage;
	private LinearLayout maleLayout;
	private ImageView maleImage;
	private LinearLayout femaleLayout;
	private ImageView femaleImage;
	private LinearLayout cancelLayout;
	private LinearLayout popupLayout2;
	private RelativeLayout popupRoot;

	// chosen filter result
	private SexFilter filter = new SexFilter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_people);
		loadCurrentUser();
		initViews();

	}

	private void initViews() {
		initTitleBar();
		listView = (SwipeMenuListView) findViewById(R.id.lv_nearby_people);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		emptyView = (TextView) findViewById(R.id.tv_no_msg_data);
		// The first page is requested with a progress tip; the empty view stays hidden until a
		// response decides.
		page = 0;

		requestUsers(page, true, LIST_USERS_TAG);

		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.nearby_people).toUpperCase());
		btnRight
				.setBackgroundResource(R.drawable.personalsystemset_press);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			showSettingPopup();
			break;
		// Each filter choice dismisses the popup and resets the marks and the sex value. It then
		// sets its own mark and value, which must happen after the reset, and reloads from page 0.
		case R.id.ll_select_all:
			settingsPopup.dismiss();
			resetSexSelection();
			selectAllImage.setVisibility(View.VISIBLE);
			page = 0;
			requestUsers(0, true, LIST_USERS_TAG);
			break;
		case R.id.ll_select_male:
			settingsPopup.dismiss();
			resetSexSelection();
			maleImage.setVisibility(View.VISIBLE);
			filter.sex = "1";
			page = 0;
			requestUsers(0, true, LIST_USERS_TAG);
			break;
		case R.id.ll_select_female:
			settingsPopup.dismiss();
			resetSexSelection();
			femaleImage.setVisibility(View.VISIBLE);
			filter.sex = "0";
			page = 0;
			requestUsers(0, true, LIST_USERS_TAG);
			break;
		// Cancel clears the filter without reloading, so the visible list keeps its old results
		// but the next request sends no sex.
		case R.id.ll_cancel:
			settingsPopup.dismiss();
			resetSexSelection();
			break;
		default:
			break;
		}

	}

	/**
	 * reset sex filter after closing the filter page.
	 */
	private void resetSexSelection() {
		selectAllImage.setVisibility(View.INVISIBLE);
		femaleImage.setVisibility(View.INVISIBLE);
		maleImage.setVisibility(View.INVISIBLE);

		filter.sex = null;
	}

	private void showSettingPopup() {
		// The popup views are inflated and wired once and reused; resetSexSelection relies on
		// them, and it is only reached from clicks inside this popup.
		if (settingView == null) {
			settingView = View.inflate(NearbyActivity.this,
					R.layout.nearby_setting, null);
			selectAllLayout = (LinearLayout) settingView
					.findViewById(R.id.ll_select_all);
			selectAllImage = (ImageView) settingView
					.findViewById(R.id.img_select_all);
			maleLayout = (LinearLayout) settingView
					.findViewById(R.id.ll_select_male);
			maleImage = (ImageView) settingView
					.findViewById(R.id.img_select_male);
			femaleLayout = (LinearLayout) settingView
					.findViewById(R.id.ll_select_female);
			femaleImage = (ImageView) settingView
					.findViewById(R.id.img_select_female);
			popupLayout2 = (LinearLayout) settingView
					.findViewById(R.id.ll_popup);
			popupRoot = (RelativeLayout) settingView
					.findViewById(R.id.rl_popup);
			cancelLayout = (LinearLayout) settingView
					.findViewById(R.id.ll_cancel);
			selectAllLayout.setOnClickListener(this);
			maleLayout.setOnClickListener(this);
			femaleLayout.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);
		}

		settingView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		popupLayout2.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		if (settingsPopup == null) {
			settingsPopup = new PopupWindow(this);
			settingsPopup.setWidth(LayoutParams.MATCH_PARENT);
			settingsPopup.setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set because PopupWindow needs one for outside touches and
			// the back key to dismiss it.
			settingsPopup.setBackgroundDrawable(new BitmapDrawable());
			settingsPopup.setFocusable(true);
			settingsPopup.setOutsideTouchable(true);
		}
		settingsPopup.setContentView(settingView);
		settingsPopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
		settingsPopup.update();
	}

	private void requestUsers(int page, final Boolean showTip,
			String requestTag) {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser
				.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		// A null sex, which is the state after any reset, stands for all users.
		if (filter != null) {
			param.setSex(filter.sex);
		}

		param.setPage(page);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userinfo", CommonHelper
				.getInstance().getUserInfo(this));
		paramsMap.put("datas", param);
		paramsMap.put("metos", requestTag);
		postJson("/nearby/list_users", paramsMap,
				showTip);
	}

	private class SexFilter {
		public String sex;

	}

	@Override
	public void onDataUpdated(String json) {

		super.onDataUpdated(json);
		if (!destroyed) {
			stopRefreshing();

			if (!CommonHelper.getInstance()
					.isSuccessResponse(json)) {
				showCustomToast();
			} else {
				Result r = JSON
						.parseObject(json, Result.class);
				if (r != null) {
					if (r.getMetos() != null && r.getSuccess()) {

						try {
							if (r.getMetos().equals(LIST_USERS_TAG)) {
								// The full-list branch replaces users with the parsed list. The
								// adapter and item listener are created on the first response, and
								// page becomes 1 so the next load-more asks for the second page.
								users.clear();
								users = JSON.parseArray(r.getDatas(),
										WP_User_Location.class);
								if (adapter == null) {
									adapter = new NearbyPeopleAdapter(users,
											this, imageLoader);
									listView.setAdapter(adapter);
									listView.setOnItemClickListener(new ItemClickListener());
									page++;
								} else {
									adapter.setLocations(users);
									page++;
								}

								// empty view
								if (users.size() <= 0) {
									emptyView.setVisibility(View.VISIBLE);
									emptyView
											.setText(getString(R.string.no_nearby_users));
								} else {
									emptyView.setVisibility(View.GONE);
								}

							} else if (r.getMetos().equals(LIST_USERS_MORE_TAG)) {
								List<WP_User_Location> moreUsers = JSON
										.parseArray(r.getDatas(),
												WP_User_Location.class);
								// More users are appended only when the page is non-empty, and
								// only then does page advance, so an empty reply makes the next
								// load-more ask for the same page.
								if (adapter != null && moreUsers != null
										&& moreUsers.size() > 0) {
									users.addAll(moreUsers);
									adapter.setLocations(users);
									page++;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showCustomToast();
						}

					} else {
						// A response that parsed but did not succeed is shown as the "no nearby
						// users" empty state.
						emptyView.setVisibility(View.VISIBLE);

						emptyView
								.setText(getString(R.string.no_nearby_users));

					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		if (!NetworkUtil.getInstance()
				.isNetworkAvailable(this)) {
			hideLoading();
			stopRefreshing();
		} else {
			// Pull-to-refresh restarts from page 0 with the current filter.
			page = 0;
			requestUsers(page, false, LIST_USERS_TAG);
		}
	}

	@Override
	public void onLoadMore() {

		listView.stopRefresh();
		ptrListView.refreshComplete();

		// Load-more requests the current page value with the more tag; unlike onRefresh, it has no
		// network check.
		requestUsers(page, false, LIST_USERS_MORE_TAG);

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The clicked user is read from the tag on the row's username view and opened in
			// PersonHomePageActivity by user ID; rows without that view or tag are ignored.
			if (view.findViewById(R.id.tv_username) != null) {
				WP_User_Location user = (WP_User_Location) view.findViewById(
						R.id.tv_username).getTag();
				if (user != null) {
					Intent intent = new Intent();
					intent.setClass(context, PersonHomePageActivity.class);
					intent.putExtra("userID", user.getUser_ID());
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * do stop refreshing.
	 * */
	private void stopRefreshing() {
		// The list's indicators stop at once, while the frame's completion is left to
		// NearbyRefreshRunnable after 500 ms.
		listView.stopRefresh();
		new Handler().postDelayed(
				new  NearbyRefreshRunnable(this),
				500);
		listView.stopLoadMore();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once set, both data callbacks skip all UI work for responses that arrive late.
		destroyed = true;
	}

	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		if (!destroyed) {
			stopRefreshing();
			showCustomToast();
		}
	}

}
