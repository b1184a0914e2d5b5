/*
 * Shows a paged list of posts, three per row, in one of four modes chosen by the "selectWhat"
 * extra. The modes are posts under a hot label, posts of a given user, the current user's praise
 * list and the unpraise list. The mode selects the title, the endpoint and the "metos" tag of each
 * request. onDataUpdated matches the response's metos value against those tags to tell a refresh,
 * which replaces the list, from a load-more, which appends to it. The shared page counter is reset
 * to 1 on refresh and incremented after every successful batch.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ThreeItem;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ThreeItemAdapter;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewPhotoActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;

	private ThreeItemAdapter adapter;
	private List<ThreeItem> threeItems;
	private TextView emptyTipView;
	/**
	 * Holds every loaded post in order, and threeItems is rebuilt from it after each change.
	 */
	private List<Post> posts = new ArrayList<Post>();

	private ImageLoader imageLoader3 = ImageLoader.getInstance();
	private int screenWidth;

	private String selectWhat;

	private String title;

	private int hotId;

	private String userId;

	/**
	 * The next page number to request. It is 1 before the first load, and after n successful
	 * batches it is n + 1.
	 */
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadCurrentUser();

		setContentView(R.layout.have_you_photo);
		initView();

	}

	private void initView() {
		initTitleBar();
		listView = (XListView) findViewById(R.id.gridview);
		// Pull-up loading calls onLoadMore, and pull-down refresh calls onRefresh.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		emptyTipView = (TextView) findViewById(R.id.tv_no_data_tip);

		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		buildThreeItems();
		adapter = new ThreeItemAdapter(threeItems, this, imageLoader3, screenWidth);
		listView.setAdapter(adapter);

		page = 1;
		// The first load is deferred by 100 ms through GridViewPhotoRefreshRunnable, after page
		// has been set to 1.
		new Handler().postDelayed(new GridViewPhotoRefreshRunnable(this), 100);

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		Bundle bundle = getIntent().getExtras();
		// Each branch below reads only the extras its own mode needs.
		selectWhat = bundle.getString("selectWhat");
		if (selectWhat.equals("FILTRATE")) {
			hotId = bundle.getInt("hotID");
			title = bundle.getString("FiltrateTitle");
			// Strips one leading '#', so "#travel" is shown as "travel".
			if (title.startsWith("#")) {
				title = title.substring(1, title.length());
			}
			titleText.setText(title);
			btnRight.setVisibility(View.GONE);

		} else if (selectWhat.equals("HAVE_YOU_PHOTO")) {
			userId = bundle.getString("UseID");
			btnRight.setVisibility(View.GONE);

			AppState.currentUser.getUser_ID().equals(userId);

		} else if (selectWhat.equals("YOU_PRAISE")) {
			titleText.setText(R.string.youpraise);
			btnRight.setVisibility(View.GONE);

		} else if (selectWhat.equals("YOU_STAMP")) {
			titleText.setText(R.string.youpraise);
			btnRight.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
		}
	}

	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);

		// Once the activity is finishing, the views are no longer touched.
		if (isFinishing()) {
			return;
		}
		// Stops both the refresh and the load-more indicators, whichever one was running.
		stopLoading();

		// A failed response shows a toast and leaves the list and page unchanged.
		if (!CommonHelper.getInstance().isSuccessResponse(result)) {
			showCustomToast();
			return;
		}

		Result c = JSON.parseObject(result, Result.class);
		if (null != c && c.getSuccess()) {

			// Refresh tags replace the whole list. A response with empty datas matches neither
			// branch and changes nothing.
			if (!TextUtils.isEmpty(c.getDatas()) && (c.getMetos().equals("list_screening_posts_refresh")
					||c.getMetos().equals("sign_posts_refresh")
					||c.getMetos().equals("user_praise_list_refresh")
					||c.getMetos().equals("user_unpraise_list_refresh"))) {
				List<Post> resultTopics = JSON.parseArray(c.getDatas(), Post.class);
				posts.clear();
				posts.addAll(resultTopics);
				// After a refresh of page 1, page becomes 2, ready for the next load-more.
				page++;
				buildThreeItems();
				adapter.setItems(threeItems);

				// The empty-data tip is updated only on refresh, so load-more never hides or shows
				// it.
				if (posts.size() <= 0) {
					emptyTipView.setVisibility(View.VISIBLE);
				} else {
					emptyTipView.setVisibility(View.GONE);
				}

			} else if (!TextUtils.isEmpty(c.getDatas()) && (c.getMetos().equals("list_screening_posts_more")
					||c.getMetos().equals("sign_posts_more")
					||c.getMetos().equals("user_praise_list_more")
					||c.getMetos().equals("user_unpraise_list_more"))) {

				List<Post> resultTopics = JSON.parseArray(c.getDatas(), Post.class);
				// Load-more appends to the list, and all rows are rebuilt from the full list.
				posts.addAll(resultTopics);
				page++;
				buildThreeItems();
				adapter.setItems(threeItems);

			}
		}

	}

	@Override
	public void onDataError(String code) {
		super.onDataError(code);

		if (isFinishing()) {
			return;
		}

		stopLoading();
		showCustomToast();

	}

	/**
	 * Sends the first-page request for the current mode with a "_refresh" metos tag. The body
	 * carries userinfo, datas and metos. HAVE_YOU_PHOTO sends the viewed user's id, and the other
	 * modes send the current user's id.
	 */
	void loadPage(int page,Boolean showLoading) {

		if (selectWhat.equals("FILTRATE")) {

			Post wmPost = new Post();

			wmPost.setAuth_token(AppState.currentUser.getAuth_token());
			wmPost.setUser_ID(AppState.currentUser.getUser_ID());
			wmPost.setLabel_hot_ID(String.valueOf(hotId));
			wmPost.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wmPost);
			datas.put("metos", "list_screening_posts_refresh");

			JSON.toJSONString(datas);

			postJson("/api/list_screening_posts", datas,showLoading);

		} else if (selectWhat.equals("HAVE_YOU_PHOTO")) {
			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(userId);
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "sign_posts_refresh");

			postJson("/api/sign_posts", datas,showLoading);
		} else if (selectWhat.equals("YOU_PRAISE")) {

			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(AppState.currentUser.getUser_ID());
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "user_praise_list_refresh");

			postJson("/api/user_praise_list", datas,showLoading);

		} else if (selectWhat.equals("YOU_STAMP")) {

			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(AppState.currentUser.getUser_ID());
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "user_unpraise_list_refresh");

			JSON.toJSONString(datas);

			postJson("/api/user_unpraise_list", datas,showLoading);

		}

	}

	/**
	 * Mirrors loadPage but uses the "_more" tags, so responses are appended, and it never shows
	 * the loading indicator.
	 */
	private void loadMorePage(int page) {

		if (selectWhat.equals("FILTRATE")) {

			Post wmPost = new Post();

			wmPost.setAuth_token(AppState.currentUser.getAuth_token());
			wmPost.setUser_ID(AppState.currentUser.getUser_ID());
			wmPost.setLabel_hot_ID(String.valueOf(hotId));
			wmPost.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wmPost);
			datas.put("metos", "list_screening_posts_more");

			JSON.toJSONString(datas);

			postJson("/api/list_screening_posts", datas, false);

		} else if (selectWhat.equals("HAVE_YOU_PHOTO")) {
			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(userId);
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "sign_posts_more");

			postJson("/api/sign_posts", datas, false);
		} else if (selectWhat.equals("YOU_PRAISE")) {

			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(AppState.currentUser.getUser_ID());
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "user_praise_list_more");

			JSON.toJSONString(datas);

			postJson("/api/user_praise_list", datas, false);

		} else if (selectWhat.equals("YOU_STAMP")) {

			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(AppState.currentUser.getUser_ID());
			wpUser.setPage(page);

			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			datas.put("datas", wpUser);
			datas.put("metos", "user_unpraise_list_more");

			JSON.toJSONString(datas);

			postJson("/api/user_unpraise_list", datas, false);

		}

	}

	// groups the posts into rows of three for the grid-like list
	private void buildThreeItems() {
		// Rows are rebuilt into a new list each time, so the adapter always gets a fresh list
		// through setItems.
		if (posts == null) {
			return;
		}

		int size = posts.size();

		threeItems = new ArrayList<ThreeItem>();
		// Only indices 0, 3, 6 and so on start a row. With 7 posts the rows are [0,1,2], [3,4,5]
		// and [6], and the last row's second and third slots stay unset.
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0) {
				ThreeItem item = new ThreeItem();
				item.setFirstPost(posts.get(i));
				if (i + 1 < size) {
					item.setSecondPost(posts.get(i + 1));
				}
				if (i + 2 < size) {
					item.setThirdPost(posts.get(i + 2));
				}
				threeItems.add(item);
			}
		}
	}

	@Override
	public void onRefresh() {

		// Without a network the indicators are stopped and both the data and page are kept as they
		// are.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopLoading();
			return;
		}

		// Refresh always restarts from page 1, whatever was loaded before.
		page = 1;
		loadPage(page,false);

	}

	@Override
	public void onLoadMore() {

		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopLoading();
			return;
		}

		// This requests the current page, which onDataUpdated has already advanced past the last
		// loaded batch.
		loadMorePage(page);

	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
