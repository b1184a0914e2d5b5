/*
 * Runs a search screen whose three bottom tabs (search, college, invite) are fragments shown
 * through a TabItemController set up in onCreate and switched from onClick. The search button
 * sends the trimmed keyword to one of three endpoints chosen by currentTab. Replies fill one of
 * three result fragments, and their index goes into pendingTypes so onTextCleared can empty just
 * those fragments. The paged default listing is driven by onRefresh and onLoadMore through
 * requestSearch. Each reply appends to posts, advances page and regroups posts into rows of three
 * for threeItemAdapter.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SearchDefault;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.TabItem;
import com.Alnolio.wepost.model.TabItemController;
import com.Alnolio.wepost.model.ThreeItem;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ThreeItemAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search screen with three bottom tabs (search, college, invite) driven by a TabItemController,
 * plus a paged default listing shown three posts to a row. Responses from every request arrive in
 * onDataUpdated and are routed by their "metos" value.
 */
public class SearchFriendAndArticleActivity extends BaseActivity implements View.OnClickListener,
		ClearEditText.ClearEditTextListener, XListView.IXListViewListener {

	private LinearLayout llSearchLayout;
	private RelativeLayout rlSearch;
	private RelativeLayout rlInvite;
	private RelativeLayout rlCollege;
	private ClearEditText etSearch;
	private Button btnSearch;

	RelativeLayout rlSearchUser;
	RelativeLayout rlSearchArticle;
	RelativeLayout rlSearchOfficialAccount;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private UserSearchFragment userAdapter;
	private ArticleSearchFragment articleAdapter;
	private OfficialAccountSearchFragment officialAccountAdapter;
	private TabItemController tabController;
	int currentTab;

	private LinearLayout resultLayout;
	private LinearLayout emptyLayout;
	PtrListView ptrListView;

	private XListView listView;

	private ThreeItemAdapter threeItemAdapter;

	private RoundImageView avatarFirst;
	private RoundImageView avatarSecond;
	private RoundImageView avatarThird;

	List<Fragment> fragments = new ArrayList<Fragment>();
	private int selectedType = -1;
	/**
	 * Indexes 0 (users), 1 (articles) and 2 (official accounts) of the result fragments that have
	 * received data since the last clear, each listed at most once.
	 */
	private List<Integer> pendingTypes = new ArrayList<Integer>();

	private List<Post> posts = new ArrayList<Post>();

	/**
	 * Next page number to ask for. It is set to 1 on refresh and raised by one after each
	 * default-listing reply is applied.
	 */
	private int page = 1;

	/**
	 * Replaced by a new list on every buildThreeItems call rather than changed in place.
	 */
	private List<ThreeItem> threeItems = new ArrayList<ThreeItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend_article);
		initTitleBar();
		// The controller must exist before initViews, because initViews selects the "search" tab
		// through it.
		tabController = new TabItemController(getSupportFragmentManager());
		tabController
				.addTabItem(new TabItem(this, "search", SearchTabFragment.class.getName()));
		tabController
				.addTabItem(new TabItem(this, "college", CollegeTabFragment.class.getName()));
		tabController
				.addTabItem(new TabItem(this, "invite", InviteTabFragment.class.getName()));
		initViews();
	}

	private void initViews() {
		initTitleBar();
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		rlInvite = (RelativeLayout) findViewById(R.id.rl_invite);
		rlCollege = (RelativeLayout) findViewById(R.id.rl_college);
		rlSearch.setOnClickListener(this);
		rlInvite.setOnClickListener(this);
		rlCollege.setOnClickListener(this);
		// Marks the search header as selected so the highlighted header matches the tab selected
		// on the next line.
		rlSearch.setSelected(true);
		tabController.selectTab("search");
	}

	private void initViewPager() {
		pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new SearchPageChangeListener(this));
	}

	/**
	 * The metos value is echoed back by the server and decides in onDataUpdated whether the page
	 * replaces or extends the list. The keyword is read from the search box at call time, trimmed.
	 */
	private void requestSearch(String metos, int page, boolean isAutoRefresh) {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setKeyword(etSearch.getText().toString().trim());
		user.setPage(page);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", user);
		params.put("metos", metos);
		postJson("/api/default_search_show", params, isAutoRefresh);
	}

	/**
	 * Clears the selected state on all three result-type headers so that the caller can select one
	 * of them afterwards.
	 */
	final void resetUserTabs() {
		rlSearchUser.setSelected(false);
		rlSearchArticle.setSelected(false);
		rlSearchOfficialAccount.setSelected(false);
	}

	private void resetTabs() {
		rlSearch.setSelected(false);
		rlInvite.setSelected(false);
		rlCollege.setSelected(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The title string is shown in upper case, and the right title button is hidden on this
		// screen.
		titleText.setText(getString(R.string.search_friends).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_search:
				resetTabs();
				rlSearch.setSelected(true);
				tabController.selectTab("search");
				break;
			case R.id.btn_search:
				hideKeyboard();
				// An empty or blank keyword sends no request. If results are on screen, it hides
				// them, shows the empty layout and resets the button label.
				if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
					if (resultLayout.isShown()) {
						emptyLayout.setVisibility(View.VISIBLE);
						resultLayout.setVisibility(View.GONE);
						btnSearch.setText(getString(R.string.search));
						etSearch.clearFocus();
					}
				} else {
					if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
						WP_User user = new WP_User();
						user.setAuth_token(AppState.currentUser.getAuth_token());
						user.setUser_ID(AppState.currentUser.getUser_ID());
						user.setKeyword(etSearch.getText().toString().trim());
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
						params.put("datas", user);
						// currentTab picks the endpoint, and the metos sent with it matches the
						// branch that handles the reply in onDataUpdated. Any value other than 0,
						// 1 or 2 sends nothing.
						switch (currentTab) {
							case 0:
								params.put("metos", "search_users");
								postJson("/api/search_users", params, false);
								break;
							case 1:
								params.put("metos", "search_business");
								postJson("/api/search_business", params, false);
								break;
							case 2:
								params.put("metos", "business_search");
								postJson("/api/business_search", params, false);
								break;
						}
					}
				}
				break;
			case R.id.rl_college:
				resetTabs();
				rlCollege.setSelected(true);
				tabController.selectTab("college");
				break;
			case R.id.rl_invite:
				resetTabs();
				rlInvite.setSelected(true);
				tabController.selectTab("invite");
				break;
			case R.id.ll_go_find_user:
				openActivity(DiscoverUserActivity.class);
				break;
			case R.id.rl_search_user:
				viewPager.setCurrentItem(0);
				rlSearchUser.setSelected(true);
				break;
			case R.id.rl_search_article:
				viewPager.setCurrentItem(1);
				rlSearchArticle.setSelected(true);
				break;
			case R.id.rl_search_official_account:
				viewPager.setCurrentItem(2);
				rlSearchOfficialAccount.setSelected(true);
				break;
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// A reply that arrives while the activity is finishing is dropped, so no views are
		// touched.
		if (isFinishing())
			return;
		// Only an empty or failed response shows the toast. A parsed Result with a null metos or
		// success false is ignored silently.
		if (!TextUtils.isEmpty(response) && CommonHelper.getInstance().isSuccessResponse(response)) {
			Result result = JSON.parseObject(response, Result.class);
			if (result != null && result.getMetos() != null && result.getSuccess()) {
				// Refresh and load-more replies share the same parsing. They differ only in
				// whether the old posts are dropped first.
				if (result.getMetos().equals("default_search_show_refresh") || result.getMetos().equals("default_search_show_loadmore")) {
					SearchDefault sd = JSON.parseObject(result.getDatas(), SearchDefault.class);
					if (result.getMetos().equals("default_search_show_refresh")) {
						// Indexes 0 to 2 are read only when the reply holds that many found users.
						List<?> foundUsers = sd.getFound_users();
						int foundCount = foundUsers == null ? 0 : foundUsers.size();
						if (foundCount > 0)
							loadImage(this, false, ((WP_User) foundUsers.get(0)).getUser_album_small(), avatarFirst);
						if (foundCount > 1)
							loadImage(this, false, ((WP_User) foundUsers.get(1)).getUser_album_small(), avatarSecond);
						if (foundCount > 2)
							loadImage(this, false, ((WP_User) foundUsers.get(2)).getUser_album_small(), avatarThird);
						posts.clear();
						// The page is reset to 1 here and raised on the append below, so after a
						// refresh the next load-more asks for page 2. For example, refresh sets
						// page 2, and a load-more reply for page 2 sets page 3.
						page = 1;
					}
					posts.addAll(sd.getPosts());
					page++;
					buildThreeItems();
					threeItemAdapter.setItems(threeItems);
				} else if (result.getMetos().equals("search_users")) {
					// The fragment gets the parsed list, and index 0 is recorded once so
					// onTextCleared knows to empty it.
					List<WP_User> users = JSON.parseArray(result.getDatas(), WP_User.class);
					userAdapter.setData(users);
					if (!pendingTypes.contains(0))
						pendingTypes.add(0);
				} else if (result.getMetos().equals("search_business")) {
					// This local list named posts hides the field of the same name, so the default
					// listing's posts are not changed here.
					List<SendPicture> posts = JSON.parseArray(result.getDatas(), SendPicture.class);
					articleAdapter.setData(posts);
					if (!pendingTypes.contains(1))
						pendingTypes.add(1);
				} else if (result.getMetos().equals("business_search")) {
					List<WP_User> users = JSON.parseArray(result.getDatas(), WP_User.class);
					officialAccountAdapter.setData(users);
					if (!pendingTypes.contains(2))
						pendingTypes.add(2);
				}
			}
		} else {
			showCustomToast();
		}
	}

	// Groups the posts into rows of three
	private void buildThreeItems() {
		// Walks the posts and starts a row at every index divisible by three, filling the second
		// and third slots only when those posts exist. For example, 7 posts give rows starting at
		// 0, 3 and 6, and the last row holds only its first post.
		if (posts != null) {
			int size = posts.size();
			threeItems = new ArrayList<ThreeItem>();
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
	}

	@Override
	public void onTextCleared() {
		// Empties only the fragments recorded in pendingTypes, then forgets them so a later clear
		// does nothing until new results arrive.
		for (int i = 0; i < pendingTypes.size(); i++) {
			int type = pendingTypes.get(i);
			if (type == 0)
				userAdapter.setData(null);
			else if (type == 1)
				articleAdapter.setData(null);
			else if (type == 2)
				officialAccountAdapter.setData(null);
		}
		pendingTypes.clear();
	}

	private void finishRefreshDelayed() {
		// Stops both list indicators and posts RefreshDelayRunnable to run 400 ms later on a
		// Handler bound to the calling thread's looper.
		listView.stopRefresh();
		Handler handler = new Handler();
		handler.postDelayed(new RefreshDelayRunnable(this), 400);
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// With no network it shows the toast and ends the indicators. Otherwise it stops any
		// load-more in progress and requests page 1 with the refresh metos, which makes the reply
		// replace the list.
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			showCustomToast();
			finishRefreshDelayed();
		} else {
			listView.stopLoadMore();
			page = 1;
			requestSearch("default_search_show_refresh", page, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
			showCustomToast();
			finishRefreshDelayed();
		} else {
			// Ends the pull-to-refresh indicators and requests the current page. page is only
			// raised once the reply arrives, so a failed request asks for the same page next time.
			ptrListView.refreshComplete();
			listView.stopRefresh();
			requestSearch("default_search_show_loadmore", page, false);
		}
	}
}
