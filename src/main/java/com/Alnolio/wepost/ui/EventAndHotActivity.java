/*
 * Shows one of three ranked lists, chosen by the "type" intent extra: 1 for hot posts laid out
 * three per row, 2 for activity posters, and any other value for hot users. onCreate picks the
 * adapter and posts a delayed runnable. Pull-down refresh and load-more go through onRefresh and
 * onLoadMore, which send a request tagged with a metos string. onDataUpdated routes each reply by
 * that metos to replace or extend the matching list. One page counter serves whichever list is
 * shown, and followUser records the tapped row so its follow reply can be applied later.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ThreeItem;
import com.Alnolio.wepost.model.Tunxunactivity;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ActivityPosterAdapter;
import com.Alnolio.wepost.ui.adapter.FollowUserListAdapter;
import com.Alnolio.wepost.ui.adapter.ThreeItemAdapter;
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
 *
 * 近期活动和近期最热用户
 *
 */

public class EventAndHotActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Image loader shared by the hot-post and hot-user adapters; the activity-poster adapter
     * fetches its own from ImageLoader.getInstance().
     */
    private ImageLoader imageLoader2;
    /**
     * Load-more list whose listener is this activity; the pull-down refresh comes from ptrListView
     * instead.
     */
    private XListView listView;
    private ThreeItemAdapter hotPostAdapter;
    private FollowUserListAdapter hotUserAdapter;
    private ActivityPosterAdapter activityAdapter;
    private List<Post> posts;
    private List<WP_User> users;
    private List<Tunxunactivity> activities;
    private List<ThreeItem> threeItems;
    /**
     * Read once in onCreate from the "type" extra, defaulting to 1; initTitleBar, onRefresh and
     * onLoadMore all branch on 1, 2 or anything else.
     */
    private int listType;
    /**
     * Index into users of the row whose follow request is pending; set by followUser and read by
     * updateFollowStatus, so a second tap before the first reply arrives moves it.
     */
    private int selectedPosition;

    /**
     * Frame that delivers pull-down refresh to onRefresh, since this activity is registered as its
     * refresh listener.
     */
    PtrListView ptrListView;

	/**
	 * Next page to ask for. A refresh resets it to 1 and each successful list reply increments it, so a
	 * load-more asks for the page after the last one received.
	 */
	int page = 1;
    /**
     * Screen width from DisplayUtil, handed to ThreeItemAdapter for its row layout.
     */
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_hot);

        // Both lists must exist before the adapters below are built over them.
        this.posts = new ArrayList<>();
        this.users = new ArrayList<>();
        this.imageLoader2 = ImageLoader.getInstance();
        loadCurrentUser();

        screenWidth = DisplayUtil.getInstance().getScreenWidth(this);

        // listType must be set before initViews, because initTitleBar picks the title from it.
        listType = getIntent().getIntExtra("type", 1);
        initViews();
        if (listType == 1) {
            // posts is still empty here, so threeItems becomes an empty list rather than null
            // before the adapter receives it.
            buildThreeItems(posts);
            hotPostAdapter = new ThreeItemAdapter(threeItems, EventAndHotActivity.this, imageLoader2, screenWidth);
            listView.setAdapter(hotPostAdapter);
            // The first load is deferred 100 ms through a runnable that is given this activity;
            // each list type posts its own runnable.
            new Handler().postDelayed(new EventAndHotUserRefreshRunnable(this), 100);
        } else if (listType == 2) {
            // activities is only created for type 2, so the activity branches in onDataUpdated
            // rely on this being the chosen type.
            if (activities == null) {
                activities = new ArrayList<>();
            }
            activityAdapter = new ActivityPosterAdapter(activities, this, ImageLoader.getInstance(), DisplayUtil.getInstance().getScreenWidth(this));
            listView.setAdapter(activityAdapter);
            new Handler().postDelayed(new EventAndHotActivityRefreshRunnable(this), 100);
        } else {
            hotUserAdapter = new FollowUserListAdapter(users, this, this, imageLoader2);
            listView.setAdapter(hotUserAdapter);
            new Handler().postDelayed(new EventAndHotHotUserRefreshRunnable(this), 100);
        }
    }

    private void initViews() {
        initTitleBar();

        listView = (XListView) findViewById(R.id.lv_hot);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        ptrListView = (PtrListView) findViewById(R.id.pl_frame);
        ptrListView.setHeaderPadding(0, 10, 0, 10);
        ptrListView.setRefreshListener(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (listType == 1) {
            titleText.setText(R.string.hot_img);
        } else if(listType == 2){
            titleText.setText(R.string.hot_activity);
        }else {
            titleText.setText(R.string.hot_user);
        }
        // The right title button is hidden for all three list types.
        btnRight.setVisibility(View.GONE);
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
    public void onDataUpdated(String jsonData) {
        super.onDataUpdated(jsonData);
        // Replies that arrive after finish() are dropped, so the views of a closing screen are not
        // touched.
        if (!isFinishing()) {
            hideLoading();
            // Indicators are stopped before the success check, so a failed reply also ends the
            // spinner.
            stopRefreshing();
            if (!CommonHelper.getInstance().isSuccessResponse(jsonData)) {
                showCustomToast();
                return;
            }
            Result result = JSON.parseObject(jsonData, Result.class);
            if (result != null) {
                List<Post> listPost;
                List<WP_User> listUser;
                // Each branch matches a metos string sent by onRefresh, onLoadMore or followUser.
                // An unmatched metos, or empty datas, leaves both the lists and page unchanged.
                if (result.getMetos() != null && result.getSuccess()) {
					// A refresh empties activities before adding the parsed ones, and page moves
					// from 1 to 2, so the next load-more asks for page 2.
					if(result.getMetos().equals("activity_list_refresh") && !TextUtils.isEmpty(result.getDatas())){
						//近期活动刷新
						activities.clear();
						List<Tunxunactivity> tunxunactivities = JSON.parseArray(result.getDatas(),Tunxunactivity.class);
						activities.addAll(tunxunactivities);
						activityAdapter.setActivities(activities);
						page++;
					}else if (!TextUtils.isEmpty(result.getDatas()) && result.getMetos().equals("list_hot_refresh")) {
                        // 近期最热图文刷新
                        if (!TextUtils.isEmpty(result.getDatas())) {
                            listPost = JSON.parseArray(result.getDatas(), Post.class);
                            posts.clear();
                            posts.addAll(listPost);
                            // The rows are rebuilt from the whole posts list and the adapter is
                            // handed the new threeItems list.
                            buildThreeItems(posts);
                            hotPostAdapter.setItems(threeItems);
                            page++;
                        }
                    } else if (!TextUtils.isEmpty(result.getDatas()) && result.getMetos().equals("activity_list_loadmore")){
						//近期活动加载更多
						activities.addAll(JSON.parseArray(result.getDatas(),Tunxunactivity.class));
						activityAdapter.setActivities(activities);
						page++;
					} else if (!TextUtils.isEmpty(result.getDatas()) && result.getMetos().equals("list_hot_loadmore")) {
                        // 近期最热图文加载更多
                        listPost = JSON.parseArray(result.getDatas(), Post.class);
                        // Load-more appends and then regroups every post. For example, 5 posts
                        // plus 4 new ones give 9 posts in 3 full rows.
                        posts.addAll(listPost);
                        buildThreeItems(posts);
                        hotPostAdapter.setItems(threeItems);
                        page++;
                    } else if (result.getMetos().equals("set_following")) {
                        // 近期最热用户关注
                        if (!TextUtils.isEmpty(result.getDatas())) {
                            // The reply carries the followed user, whose status is copied into the
                            // tapped row.
                            WP_User user = JSON.parseObject(result.getDatas(), WP_User.class);
                            updateFollowStatus(user);
                            // page is left as is, since following someone does not change which
                            // list page comes next.
                        }
                    } else if (result.getMetos().equals("list_hot_user_refresh")) {
                        // 近期最热用户刷新
                        if (!TextUtils.isEmpty(result.getDatas())) {
                            listUser = JSON.parseArray(result.getDatas(), WP_User.class);
                            // A refresh swaps in the parsed list object instead of clearing the
                            // old one.
                            users = listUser;
                            hotUserAdapter.setUsers(users);
                            page++;
                        }
                    } else if (result.getMetos().equals("list_hot_user_more")) {
                        // 近期最热用户加载更多
                        if (!TextUtils.isEmpty(result.getDatas())) {
                            listUser = JSON.parseArray(result.getDatas(), WP_User.class);
                            // As in the other load-more branches, the adapter is told about the
                            // added users here.
                            users.addAll(listUser);
                            hotUserAdapter.setUsers(users);
                            page++;
                        }
                    }

                } else {
                    // vaildate error
                    if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
                        setUserAccount(result.getMsg_en());
                    } else {
                        setUserAccount(result.getMsg());
                    }
                }
            }
        }
    }

    @Override
    public void onDataError(String error) {
        super.onDataError(error);
        if (!isFinishing()) {
            // An error stops the indicators but leaves page alone, so a retried load-more asks for
            // the same page.
            stopRefreshing();
            showCustomToast();
        }
    }

    @Override
    public void onRefresh() {
        if (listType == 1) {
            // Every list type restarts from page 1 on refresh.
            page = 1;
            requestHotPosts(page, false, "list_hot_refresh");
        } else if(listType == 2){
            page = 1;
            // requestActivities reads the page field directly instead of taking it as an argument.
            requestActivities(false,"activity_list_refresh");
        }else {
            page = 1;
            requestHotUsers(page, "list_hot_user_refresh");
        }
    }

    @Override
    public void onLoadMore() {
    	// Marks the frame's refresh complete before a load-more starts.
    	ptrListView.refreshComplete();
		// With no network, no request is sent and the indicators are only stopped.
		if (!NetworkUtil.getInstance().isNetworkAvailable(EventAndHotActivity.this)) {
			hideLoading();
			stopRefreshing();
		} else {
			if (listType == 1) {
				// page already names the next page, because each successful list reply advanced
				// it.
				requestHotPosts(page, false, "list_hot_loadmore");
			}else if(listType == 2){
                requestActivities(false,"activity_list_loadmore");
            } else {
				requestHotUsers(page, "list_hot_user_more");
			}
		}

    }

    private void stopRefreshing() {
        listView.stopRefresh();
        // A runnable is posted 500 ms later. Load-more is also stopped, since either gesture may
        // be running.
        new Handler().postDelayed(new EventAndHotLoadRunnable(this), 500);
        listView.stopLoadMore();
    }

    /**
     * Builds the request body: userinfo, datas holding the current user's token, ID and page, and
     * metos. Needs AppState.currentUser, which onCreate loads through loadCurrentUser.
     */
    void requestHotPosts(int page, Boolean showProgress, String metos) {
        // 请求近期最热图文数据
        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());
        user.setPage(page);

        HashMap<String, Object> param = new HashMap<>();
        param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        param.put("datas", user);
        param.put("metos", metos);
        postJson("/api/list_hot_posts", param, showProgress);
    }

    void requestActivities(Boolean showProgress,String metos){

        WP_User wp_user = new WP_User();
        wp_user.setAuth_token(AppState.currentUser.getAuth_token());
        wp_user.setUser_ID(AppState.currentUser.getUser_ID());
        wp_user.setPage(page);

        HashMap<String, Object> param = new HashMap<>();
        param.put("userinfo", CommonHelper.getInstance().getUserInfo(EventAndHotActivity.this));
        param.put("datas", wp_user);
        param.put("metos", metos);
        // Same body shape as requestHotPosts, sent to the hot-activity endpoint.
        postJson("/api/hot_activity", param, showProgress);
    }



    void requestHotUsers(int page, String metos) {
        // 请求近期最热用户数据
        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());
        user.setPage(page);


        HashMap<String, Object> param = new HashMap<>();
        param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        param.put("datas", user);
        param.put("metos", metos);
        // Unlike the other two requests, this one always passes true for showProgress.
        postJson("/api/user_hot", param, true);
    }

    /**
     * Groups posts into rows of three, starting a row at each index divisible by 3. For example, 7
     * posts give rows [0,1,2], [3,4,5] and [6], and the last row's second and third posts stay
     * unset. A null list resets both posts and threeItems to empty lists.
     */
    private void buildThreeItems(List<Post> posts) {
        if (posts != null) {
            int size = posts.size();
            threeItems = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i % 3 == 0) {
                    ThreeItem threeItem = new ThreeItem();
                    threeItem.setFirstPost(posts.get(i));
                    if ((i + 1) < size) {
                        threeItem.setSecondPost(posts.get(i + 1));
                    }
                    if ((i + 2) < size) {
                        threeItem.setThirdPost(posts.get(i + 2));
                    }
                    threeItems.add(threeItem);
                }

            }
        } else {
            this.posts = new ArrayList<>();
            threeItems = new ArrayList<>();
        }
    }

    /**
     * Takes a row index into users. A user whose ID is "0" gets no request. Status 1 or 3 sends
     * type "2", and any other status sends "1".
     */
    public void followUser(int index) {
        selectedPosition = index;
        if (!users.get(index).getUser_ID().equals("0")) {
            WP_User wpUser = new WP_User();
            wpUser.setAuth_token(AppState.currentUser.getAuth_token());
            wpUser.setUser_ID(AppState.currentUser.getUser_ID());
            wpUser.setFriend_ID(users.get(index).getUser_ID());
            if (users.get(index).getStatus() == 1
                    || users.get(index).getStatus() == 3) {
                wpUser.setType("2");
            } else {
                wpUser.setType("1");
            }

            HashMap<String, Object> param = new HashMap<>();
            param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
            param.put("datas", wpUser);
            param.put("metos", "set_following");
            // The reply comes back to onDataUpdated under "set_following".
            postJson("/api/following", param, false);
        }
    }

    /**
     * Copies only the status from the reply into the row at selectedPosition, keeping that row's
     * other fields.
     */
    private void updateFollowStatus(WP_User user) {
        WP_User u = users.get(selectedPosition);
        u.setStatus(user.getStatus());
        users.set(selectedPosition, u);
        hotUserAdapter.setUsers(users);
    }
}
