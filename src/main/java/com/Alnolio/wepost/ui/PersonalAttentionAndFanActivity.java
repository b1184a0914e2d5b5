/*
 * Shows a paged list of users for one of three modes, read from the "Type" extra: followed users
 * ("ATTENTION"), fans ("FAN") or invited users ("INVITED"). The "user" extra says whose homepage
 * opened the page and picks the endpoint. loadData and loadMoreData post a request carrying a
 * "metos" name and the current atime cursor. onDataUpdated branches on the "metos" in the reply to
 * replace the list, append to it or reconcile one follow status. The activity owns the users list
 * and hands it to the adapter after each change. Follow changes are broadcast under
 * "peronal_attention_refresh" so that other open instances update the same user's status.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FollowUserListAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the list listener so that onRefresh and onLoadMore drive paging; the pull frame also
 * gets this activity as its refresh listener.
 */
public class PersonalAttentionAndFanActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
     PtrListView pullListView;
    private String friendId;

    /**
     * Single list instance shared with the adapter; it is cleared and refilled in place, never
     * replaced, so the adapter and the receiver see the same entries.
     */
    private List<WP_User> users = new ArrayList<WP_User>();
    private FollowUserListAdapter adapter;
    public Context mContext;

    private TextView noDataTip;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears follow changes only while
     * this activity exists.
     */
    private FollowStatusReceiver refreshReceiver = null;


    /**
     * Paging cursor sent as the request atime; "0" asks for the first page and later it holds the
     * atime of the last loaded user.
     */
    private String lastAtime = "0";

    /**
     * Mode from the "Type" extra; it selects the title and the endpoint family.
     */
    private String type;

    /**
     * Homepage kind from the "user" extra, defaulting to an empty string, so the equals calls
     * below can run on it.
     */
    private String pageType;
    private LinearLayout officialAccountsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is loaded first because each request reads its auth token and ID from
        // AppState.currentUser.
        loadCurrentUser();
        setContentView(R.layout.personal_attention);
        // The receiver is registered before the first load so that a broadcast sent during that
        // load is not missed.
        refreshReceiver = new FollowStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("peronal_attention_refresh");
        CommonHelper.getInstance().registerReceiver(this, refreshReceiver, filter);
        initViews();
        // Resetting the cursor makes the delayed first request fetch page one.
        lastAtime = "0";
        // The runnable is posted 100 ms later on a Handler bound to this thread, so it runs after
        // onCreate returns and the views are set up.
        new Handler().postDelayed(new AttentionRefreshRunnable(this), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    private void initViews() {
        Intent intent = getIntent();
        // Type is read without a default, so the intent has to carry it; initTitleBar and both
        // loaders call equals on it.
        type = intent.getExtras().getString("Type");
        officialAccountsLayout = (LinearLayout) findViewById(R.id.official_accounts);
        pageType = intent.getExtras().getString("user", "");
        // The friend ID is read only for another user's or an official homepage; on the current
        // user's own page it stays null and is never sent.
        if (pageType.equals("OTHER_USERS_HOMEPAGE") || pageType.equals("OFFICIAL_USERS_HOMEPAGE")) {
            friendId = intent.getExtras().getString("friendID");
            // 如果是其他用户的关注与粉丝页面，则不显示官方账号入口
            officialAccountsLayout.setVisibility(View.GONE);
        }

        // The listener is set even when the layout is hidden, since a hidden view gets no clicks.
        officialAccountsLayout.setOnClickListener(this);

        // Runs after type and officialAccountsLayout are set, because initTitleBar reads both.
        initTitleBar();

        mContext = getAppContext();

        noDataTip = (TextView) findViewById(R.id.tv_no_data_tip);
        listView = (XListView) findViewById(R.id.attention_listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        pullListView=(PtrListView)findViewById(R.id.pl_frame);
        pullListView.setHeaderPadding(0,10,0,10);
        pullListView.setRefreshListener(this);

        // The adapter gets this activity as well, presumably so that a row can call followUser
        // with its position.
        adapter = new FollowUserListAdapter(users, mContext, this, imageLoader);
        listView.setAdapter(adapter);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // For "FAN" and "INVITED" the title rule hides the official accounts entry; for
        // "ATTENTION" it shows it again, even where initViews hid it for another user's homepage.
        if (type.equals("FAN")) {// 粉丝
            titleText.setText(getString(R.string.fans).toUpperCase());
            officialAccountsLayout.setVisibility(View.GONE);
        } else if (type.equals("ATTENTION")) {// 我关注的

            titleText.setText(getString(R.string.my_attention).toUpperCase());
            officialAccountsLayout.setVisibility(View.VISIBLE);
        } else if (type.equals("INVITED")) {// 我邀请的Wep



            titleText.setText(getString(R.string.my_invite).toUpperCase());
            officialAccountsLayout.setVisibility(View.GONE);
        }
        // The right title button is hidden in every mode.
        btnRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.official_accounts:
                openActivity(OfficialAccountsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDataUpdated(String str) {
        super.onDataUpdated(str);
        // Replies that arrive while the activity is closing are dropped before any view is
        // touched.
        if (isFinishing())
            return;
        // Loading indicators stop on every reply, whether it succeeds or fails.
        stopLoading();
        if (!CommonHelper.getInstance().isSuccessResponse(str)) {
            showCustomToast();
            return;
        }
        // The "metos" name that was sent with the request comes back in the reply, which is how
        // each branch below knows which call it answers.
        Result result = JSON.parseObject(str, Result.class);

        if (result == null || result.getMetos() == null || !result.getSuccess()) {
            return;
        }

        // First-page replies replace the whole list through setUsers; the "_more" branch further
        // down appends instead.
        if (result.getMetos().equals("list_followings") || result.getMetos().equals("list_friend_followings") || result.getMetos().equals("list_followers") || result.getMetos().equals("list_friend_followers") || result.getMetos().equals("list_address") || result.getMetos().equals("list_business_followers") || result.getMetos().equals("user_code_list")) {// 我关注的/粉丝列表/邀请WEP的朋友
            if (!TextUtils.isEmpty(result.getDatas())) {

                List<WP_User> users = JSON.parseArray(result.getDatas(), WP_User.class);
                setUsers(users);

            } else {
                // An empty first-page reply shows the no-data tip and hides the list.
                noDataTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } else if (result.getMetos().equals("list_followings_more") || result.getMetos().equals("list_friend_followings_more") || result.getMetos().equals("list_followers_more") || result.getMetos().equals("list_friend_followers_more") || result.getMetos().equals("list_address_more") || result.getMetos().equals("list_business_followers_more") || result.getMetos().equals("user_code_list_more")) {// 更多我关注的/粉丝列表/邀请WEP的朋友

            // A non-empty page is appended; an empty one leaves the list as it is, so the earlier
            // pages stay visible.
            if (!TextUtils.isEmpty(result.getDatas())) {

                List<WP_User> users = JSON.parseArray(result.getDatas(), WP_User.class);
                appendUsers(users);

            } else if (this.users.isEmpty()) {
                // An empty "more" reply shows the no-data tip and hides the list only when no
                // earlier pages are loaded.
                noDataTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } else if (result.getMetos().equals("set_following")) {// 关注某人

            // The follow reply is used only to reconcile the status that followUser already set
            // locally.
            if (!TextUtils.isEmpty(result.getDatas())) {
                WP_User user = JSON.parseObject(result.getDatas(), WP_User.class);
                updateUserStatus(user);
            }

        }
    }

    @Override
    public void onDataError(String str) {
        super.onDataError(str);
        if (isFinishing())
            return;
        stopLoading();
        showCustomToast();
    }

    /**
     * Builds the first-page request from the current user, the lastAtime cursor and, for other or
     * official homepages, the friend ID.
     */
    void loadData(Boolean isShowLoading) {

        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());
        user.setAtime(lastAtime);
        if (pageType != null && pageType.equals("OTHER_USERS_HOMEPAGE") || pageType.equals("OFFICIAL_USERS_HOMEPAGE")) {
            user.setFriend_ID(friendId);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", user);

        // For a pair that matches no branch, such as "ATTENTION" on an official homepage, url
        // stays empty and no "metos" is added.
        String url = "";
        if (type.equals("ATTENTION")) {// 我关注的
            if (pageType != null && pageType.equals("CURRENT_USER_HOMEPAGE")) {
                params.put("metos", "list_followings");
                url = "/api/list_followings";
            } else if (pageType != null && pageType.equals("OTHER_USERS_HOMEPAGE")) {
                params.put("metos", "list_friend_followings");
                url = "/api/list_friend_followings";
            }
        } else if (type.equals("FAN")) {// 粉丝列表
            if (pageType != null && pageType.equals("CURRENT_USER_HOMEPAGE")) {
                params.put("metos", "list_followers");
                url = "/api/list_followers";
            } else if (pageType != null && pageType.equals("OTHER_USERS_HOMEPAGE")) {
                params.put("metos", "list_friend_followers");
                url = "/api/list_friend_followers";
            } else if (pageType != null && pageType.equals("OFFICIAL_USERS_HOMEPAGE")) {
                params.put("metos", "list_business_followers");
                url = "/api/list_business_followers";
            }

        } else if (type.equals("INVITED")) {// 邀请WEP的朋友
            // The invited list uses the same endpoint on every kind of homepage.
            params.put("metos", "user_code_list");
            url = "/user/user_code_list";
        }

        postJson(url, params, isShowLoading);
    }

    /**
     * Mirrors loadData on the same URLs but tags each "metos" with "_more", which sends the reply
     * to the append branch of onDataUpdated.
     */
    private void loadMoreData() {

        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());
        // lastAtime holds the atime of the last user loaded, so the server gets the cursor to
        // continue from.
        user.setAtime(lastAtime);
        if (pageType.equals("OTHER_USERS_HOMEPAGE") || pageType.equals("OFFICIAL_USERS_HOMEPAGE")) {
            user.setFriend_ID(friendId);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", user);

        String url = "";
        if (type.equals("ATTENTION")) {// 我关注的
            if (pageType.equals("CURRENT_USER_HOMEPAGE")) {
                params.put("metos", "list_followings_more");
                url = "/api/list_followings";
            } else if (pageType.equals("OTHER_USERS_HOMEPAGE")) {
                params.put("metos", "list_friend_followings_more");
                url = "/api/list_friend_followings";
            }
        } else if (type.equals("FAN")) {// 粉丝列表
            if (pageType.equals("CURRENT_USER_HOMEPAGE")) {
                params.put("metos", "list_followers_more");
                url = "/api/list_followers";
            } else if (pageType.equals("OTHER_USERS_HOMEPAGE")) {
                params.put("metos", "list_friend_followers_more");
                url = "/api/list_friend_followers";
            } else if (pageType.equals("OFFICIAL_USERS_HOMEPAGE")) {
                params.put("metos", "list_business_followers_more");
                url = "/api/list_business_followers";
            }

        } else if (type.equals("INVITED")) {// 邀请WEP的朋友
            params.put("metos", "user_code_list_more");
            url = "/user/user_code_list";
        }

        JSON.toJSONString(params);
        // Loading more never shows the blocking loading indicator.
        postJson(url, params, false);
    }

    /**
     * 关注或取消关注
     */
    public void followUser(int position) {
        if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
            return;
        }

        // Out-of-range positions and entries whose user ID is "0" are ignored.
        if (users == null || position >= users.size() || users.get(position).getUser_ID().equals("0"))
            return;

        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());
        user.setFriend_ID(users.get(position).getUser_ID());

        // The request type comes from the current status: status 1 or 3 sends type "2", any other
        // status sends type "1". For example, a row with status 3 sends "2" and toggleFollowStatus
        // then sets it to 2.
        if (users.get(position).getStatus() == 1 || users.get(position).getStatus() == 3) {
            user.setType("2");
        } else {
            user.setType("1");
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", user);
        params.put("metos", "set_following");

        postJson("/api/following", params, false);
        // The local flip happens right after the post, so the row changes before the reply comes;
        // updateUserStatus later brings it to the status the server returns.
        toggleFollowStatus(position);
    }

    /**
     * 改变关注状态并刷新
     */
    private void toggleFollowStatus(int position) {
        if (users.get(position).getStatus() == 1 || users.get(position).getStatus() == 3) {
            users.get(position).setStatus(2);
        } else {
            users.get(position).setStatus(1);
        }
        adapter.setUsers(users);
    }

    /**
     * Replaces the list contents and moves the cursor to the atime of the last entry; an empty
     * page changes neither the views nor the cursor.
     */
    private void setUsers(List<WP_User> users) {
        this.users.clear();
        this.users.addAll(users);
        adapter.setUsers(this.users);
        if (this.users != null && this.users.size() > 0) {
            noDataTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            lastAtime = this.users.get(this.users.size() - 1).getAtime();
        }
    }

    /**
     * Appends a page and moves the cursor to the new last entry's atime, so the next loadMoreData
     * continues after it.
     */
    private void appendUsers(List<WP_User> users) {
        this.users.addAll(users);
        adapter.setUsers(this.users);
        if (this.users != null && this.users.size() > 0) {
            lastAtime = this.users.get(this.users.size() - 1).getAtime();
        }
    }

    /**
     * Matches the reply's Friend_ID against each row's User_ID, since the reply names the followed
     * user as the friend.
     */
    private void updateUserStatus(WP_User user) {
        if (users == null || user == null)
            return;
        WP_User temp = null;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUser_ID().equals(user.getFriend_ID())) {
                temp = users.get(i);
                // The status is written and the adapter refreshed only when the values differ;
                // when they already match, the loop keeps scanning later rows.
                if (user.getStatus() != users.get(i).getStatus()) {
                    users.get(i).setStatus(user.getStatus());
                    adapter.setUsers(users);
                    break;
                }
            }
        }
        // The broadcast goes out whenever some list entry matches the reply, even when the
        // status was already set locally. This activity also receives its own
        // broadcast, which just sets the same status again.
        if (temp != null) {// 刷新另一个activity中的数据
            Intent intent = new Intent("peronal_attention_refresh");
            intent.putExtra("userid", user.getFriend_ID());
            intent.putExtra("attStatus", user.getStatus());
            sendBroadcast(intent);
        }
    }

    /**
     * Pull-to-refresh resets the cursor to "0" and reloads page one without the blocking
     * indicator; with no network it only stops the indicators.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
           hideLoading();
            stopLoading();
            return;
        }

        lastAtime = "0";
        loadData(false);
    }

    @Override
    public void onLoadMore() {//更多加载  显示底部的部分
        // The pull frame's refresh is ended first so that a pull and a load-more never show at the
        // same time.
        pullListView.refreshComplete();
        if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
            hideLoading();
            stopLoading();
            return;
        }
        loadMoreData();
    }

    /**
     * Ends both the refresh and the load-more state of the list; a runnable built with this
     * activity is also posted to run 500 ms later.
     */
    private void stopLoading() {
        listView.stopRefresh();
        new Handler().postDelayed(new AttentionListRefreshRunnable(this), 500);
        listView.stopLoadMore();
    }

    /**
     * Applies follow-status changes broadcast by updateUserStatus in this or another instance, so
     * that lists on several open pages agree.
     */
    class FollowStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Receiver body runs only when AppState.resumedActivityName differs from this activity's
            // local class name, so a page whose name matches that value ignores refresh
            // broadcasts. A status of 0 (the default when the extra is missing) is ignored, and
            // only the first user whose ID matches is updated.
            if (!AppState.resumedActivityName.equals(PersonalAttentionAndFanActivity.this.getLocalClassName()) && action.equals("peronal_attention_refresh")) {
                String userid = intent.getStringExtra("userid");
                // The status arrives as an int extra with a default of 0, which the check below
                // treats as no update.
                int attStatus = intent.getIntExtra("attStatus", 0);
                if (users == null || attStatus == 0)
                    return;
                int count = users.size();
                for (int i = 0; i < count; i++) {
                    if (userid.equals(users.get(i).getUser_ID())) {
                        users.get(i).setStatus(attStatus);
                        adapter.setUsers(users);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
    }

}
